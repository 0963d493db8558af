package fullscreen;

import base.Presenter;

import app.view.BaseView;

/**
 * 全屏播放视频：页面离开前台时暂停播放
 */
public class FullScreenPlayPresenter extends Presenter {
    public BaseView view;

    public FullScreenPlayPresenter(BaseView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (view instanceof FullScreenView) {
            ((FullScreenView) view).pausePlayback();
        } else if (view instanceof FullScreenPlayView) {
            ((FullScreenPlayView) view).pauseVideo();
        }
    }
}
