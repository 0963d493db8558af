/*
 * Plays one video full screen from the VideoForm passed in as the widget's parameter.
 * onCreateContent checks the form and finishes the activity if the form or its url is missing.
 * Otherwise it builds an IjkVideoView, decides from the url scheme whether to cache, inflates the
 * layout and attaches a controller built around the layout's TikTokView. It then starts looping
 * playback. The thumbnail view taken from that TikTokView is filled in onAfterCreate using the
 * imageLoader that getPresenter creates. pausePlayback, onPause and onDestroy pause or release the
 * player when one exists.
 */
package c.m.fullscreenplay;

import app.image.ImageLoader;
import base.Presenter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.activity.BaseWidget;
import com.app.model.form.VideoForm;
import com.app.player.MyVideoController;
import com.app.player.TikTokView;
import com.app.player.ikj.IjkVideoView;
import com.app.util.StatusBarHelper;
import xyz.doikki.videoplayer.controller.BaseVideoController;
import xyz.doikki.videoplayer.player.VideoView;
import com.module.dynamiclist.R;

import fullscreen.FullScreenPlayPresenter;
import fullscreen.FullScreenView;

public class CMMFullScreenPlayWidget extends BaseWidget implements FullScreenView {

    public VideoForm videoForm;
    public IjkVideoView player;
    public ImageView thumbView;
    
    public ImageLoader imageLoader;
    public FullScreenPlayPresenter presenter;

    public CMMFullScreenPlayWidget(Context context) {
        super(context);
    }

    public CMMFullScreenPlayWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMMFullScreenPlayWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addViewAction() {
        // Intentionally empty
    }

    @Override
    public void pausePlayback() {
        // player is still null when onCreateContent finished the activity early, so the check
        // avoids calling pause on nothing.
        VideoView videoView = player;
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public Presenter getPresenter() {
        // imageLoader is only created here, so the displayImage call in onAfterCreate relies on
        // getPresenter having run first.
        if (this.imageLoader == null) {
            this.imageLoader = new ImageLoader(-1);
        }
        if(this.presenter==null){
            this.presenter = new FullScreenPlayPresenter(this);
        }
        return this.presenter;
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        final ImageView imageView = thumbView;
        // thumbView is set only near the end of onCreateContent, so after an early exit there the
        // thumbnail load is skipped.
        if (imageView == null) {
            return;
        }
        imageLoader.displayImage(videoForm.thumbUrl, imageView);
    }

    @Override
    public void onCreateContent() {
        videoForm = (VideoForm) getParam();
        // A missing form or empty url closes the screen before the player or thumbView exist,
        // which is why every later use of them checks for null.
        if (videoForm == null || TextUtils.isEmpty(videoForm.url)) {
            getActivity().finish();
            return;
        }

        StatusBarHelper.setStatusBarColor(getActivity(), android.R.color.transparent);
        player = new IjkVideoView(getContext());

        final Uri uri = Uri.parse(videoForm.url);
        // Uri.getScheme() returns the scheme without "://"
        if (TextUtils.isEmpty(uri.getScheme()) || TextUtils.equals("file", uri.getScheme())) {
            player.setCanCache(false);
        } else {
            player.setCanCache(true);
        }

        final View root = LayoutInflater.from(getContext()).inflate(R.layout.cmm_widget_full_screen_play, this);
        root.findViewById(R.id.iv_back).setOnClickListener(backClickListener);
        final ViewGroup playerContainer = (ViewGroup) root.findViewById(R.id.player_container);
        // The player is given its container before the url, controller and start call are applied.
        player.setRootView(playerContainer);
        player.setUrl(videoForm.url);

        final BaseVideoController controller = new MyVideoController(getContext());
        TikTokView tikTokView = (TikTokView) root.findViewById(R.id.tiktok_view);
        // The thumbnail view comes from the TikTokView in the layout, and onAfterCreate later
        // loads videoForm.thumbUrl into it.
        thumbView = tikTokView.getThumbView();
        controller.addControlComponent(tikTokView, true);
        player.setVideoController(controller);

        // Playback repeats at the default scale and starts at once, during content creation.
        player.setLooping(true);
        player.setScreenScaleType(VideoView.SCREEN_SCALE_DEFAULT);
        player.start();
    }

    public View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // This listener is attached only to iv_back, so the id check always passes for that
            // button.
            if (v.getId() == R.id.iv_back) {
                getActivity().finish();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards the case where onCreateContent returned before creating the player.
        if (player != null) {
            player.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.pause();
        }
    }
}
