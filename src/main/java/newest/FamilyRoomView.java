package newest;

import c.m.auth.recommend.R;

/**
 * 审核版“最新”列表，一列
 */
public class FamilyRoomView extends recommend.FamilyRoomView {

    public FamilyRoomView(NewsetPresenter presenter) {
        super(presenter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmm_item_newest_auth;
    }
}
