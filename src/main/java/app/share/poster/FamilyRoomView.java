package app.share.poster;

import app.view.BaseView;

import com.app.model.protocol.InviteShareP;

/**
 * 海报分享弹窗：分享数据（海报、链接）拉到了
 */
public interface FamilyRoomView extends BaseView {
    void onShareDataLoaded(InviteShareP bean);
}
