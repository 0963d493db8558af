package base;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import app.dialog.CoreDialog;
import app.image.BasePresenter2;
import app.image.ImageLoader;

import com.app.model.form.VideoForm;

import xyz.doikki.videoplayer.player.VideoView;

/**
 * 自己设内容的对话框基类（视频通话框等）：给定主题，其余同 CoreDialog；
 * 第一次取 presenter 时由子类 createPresenter() 建出（CoreDialog 的构造里就会取）
 */
public class BaseDialog extends CoreDialog {
    // 以下字段不设初值：它们在父类构造期间（getController → createPresenter）就被赋值
    public BasePresenter2 presenter;
    public ImageLoader imageLoader;
    public VideoView videoPlayer;

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public BasePresenter2 getController() {
        if (presenter == null) {
            presenter = createPresenter();
        }
        return presenter;
    }

    public BasePresenter2 createPresenter() {
        return null;
    }

    /**
     * 在容器里循环静音播放背景视频
     */
    public void playVideo(ViewGroup container, VideoForm videoForm) {
        if (container == null || videoForm == null || TextUtils.isEmpty(videoForm.url)) {
            return;
        }
        if (videoPlayer == null) {
            videoPlayer = new VideoView(getContext());
            container.addView(videoPlayer, new ViewGroup.LayoutParams(-1, -1));
        }
        videoPlayer.setUrl(videoForm.url);
        videoPlayer.setLooping(true);
        videoPlayer.setMute(true);
        videoPlayer.start();
    }
}
