package fullscreen;

import app.view.BaseView;

/**
 * 全屏播放视频页（审核版）
 */
public interface FullScreenPlayView extends BaseView {
    void pauseVideo();
}
