package roommode;

import androidx.annotation.NonNull;

import com.app.model.protocol.bean.VoiceRoomModeP;

import app.view.BaseView;

/**
 * 房间背景弹窗：背景分类（已拥有/商城）到了
 */
public interface VoiceRoomModeView extends BaseView {
    void onTabsLoaded(@NonNull VoiceRoomModeP p);
}
