package fullscreen;

import app.view.BaseView;

/**
 * 全屏播放视频页
 */
public interface FullScreenView extends BaseView {
    void pausePlayback();
}
