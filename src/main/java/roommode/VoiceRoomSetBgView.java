package roommode;

import app.view.BaseView;

/**
 * 房间背景的一个分类页
 */
public interface VoiceRoomSetBgView extends BaseView {
    void onModesLoaded();

    // 换好背景后关掉弹窗
    void finishDelayed();
}
