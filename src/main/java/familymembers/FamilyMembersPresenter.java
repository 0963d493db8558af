package familymembers;

import app.image.BasePresenter;
import app.view.BaseView;

/**
 * 家族成员页：是否有游客分类
 */
public class FamilyMembersPresenter extends BasePresenter {
    public FamilyRoomView view;

    public FamilyMembersPresenter(FamilyRoomView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * 客户端配置支持家族游客时才有游客成员分类
     */
    public boolean hasGuestMembers() {
        return isFamilyTouristSupported();
    }
}
