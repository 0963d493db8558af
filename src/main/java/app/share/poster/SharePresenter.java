package app.share.poster;

import app.bridge.ApiLocator;
import app.image.BasePresenter;
import app.view.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.InviteShareP;

/**
 * 邀请分享：拉海报（带二维码、邀请码）与分享链接
 */
public class SharePresenter extends BasePresenter {
    public FamilyRoomView view;

    public SharePresenter(FamilyRoomView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * @param shareId 分享类型，如 poster
     */
    public void loadShareData(String shareId) {
        ApiLocator.getMediaApi().loadInviteLink(shareId, "", new RequestDataCallback<InviteShareP>() {
            @Override
            public void dataCallback(InviteShareP p) {
                if (view == null) {
                    return;
                }
                view.hideProgress();
                if (checkProtocol(p, true)) {
                    if (p.getError() == 0) {
                        view.onShareDataLoaded(p);
                    } else {
                        view.showToast(p.getError_reason());
                    }
                }
            }
        });
    }
}
