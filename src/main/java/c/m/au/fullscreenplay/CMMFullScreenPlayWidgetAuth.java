/*
 * Plays one video full screen from a VideoForm passed in as the widget's parameter.
 * onCreateContent checks the form, builds an IjkVideoView with a MyVideoController and a
 * TikTokView overlay, and starts looping playback. onAfterCreate then loads the thumbnail into the
 * overlay's thumb image, using the imageLoader that is created only in getPresenter. The pause and
 * destroy hooks pause and release the player, and the back button finishes the host activity.
 */
package c.m.au.fullscreenplay;

import c.m.au.dynamiclist.R;
import fullscreen.FullScreenPlayPresenter;
import fullscreen.FullScreenPlayView;

import app.image.BasePresenter2;
import app.image.ImageLoader;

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

public class CMMFullScreenPlayWidgetAuth extends BaseWidget implements FullScreenPlayView {

    public        IjkVideoView        videoView;
    public FullScreenPlayPresenter presenter;
    public VideoForm                  videoForm;
    public ImageLoader                 imageLoader;
    public ImageView                  thumbView;

    public CMMFullScreenPlayWidgetAuth(Context context) {
        super(context);
    }

    public CMMFullScreenPlayWidgetAuth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMMFullScreenPlayWidgetAuth(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void pauseVideo() {
        if (videoView != null) videoView.pause();
    }

    @Override
    public void addViewAction() {

    }

    /**
     * Reacts only to the view with id iv_back and ignores any other view it is attached to.
     */
    public OnClickListener backClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_back) {
                getActivity().finish();
            }
        }
    };

    @Override
    public BasePresenter2 getPresenter() {
        if (imageLoader == null) imageLoader = new ImageLoader(-1);
        if (presenter == null) presenter = new FullScreenPlayPresenter(this);
        return presenter;
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // thumbView stays null when onCreateContent returned early, so no thumbnail is loaded in
        // that case.
        if (thumbView == null) return;
        imageLoader.displayImage(videoForm.thumbUrl, thumbView);
    }

    @Override
    public void onCreateContent() {
        // A missing form or empty URL closes the activity and leaves videoView null, which the
        // null checks in the pause and destroy hooks allow for.
        videoForm = (VideoForm) getParam();
        if (videoForm == null || TextUtils.isEmpty(videoForm.url)) {
            getActivity().finish();
            return;
        }
        StatusBarHelper.setStatusBarColor(getActivity(), android.R.color.transparent);
        videoView = new IjkVideoView(getContext());
        // A plain path such as /sdcard/a.mp4 has no scheme, so caching is off; a URL with an http
        // scheme turns caching on.
        Uri uri = Uri.parse(videoForm.url);
        // local files are played directly without the cache
        if (TextUtils.isEmpty(uri.getScheme()) || TextUtils.equals("file", uri.getScheme())) {
            videoView.setCanCache(false);
        } else {
            videoView.setCanCache(true);
        }
        // The layout is inflated straight into this widget.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.cmm_widget_full_screen_play_auth, this);
        view.findViewById(R.id.iv_back).setOnClickListener(backClickListener);
        final ViewGroup root = (ViewGroup) view.findViewById(R.id.player_container);
        videoView.setRootView(root);
        videoView.setUrl(videoForm.url);
        BaseVideoController controller = new MyVideoController(getContext());
        TikTokView tikTokView = (TikTokView) view.findViewById(R.id.tiktok_view);
        // The thumbnail target comes from the overlay, which the controller shows over the video.
        thumbView = tikTokView.getThumbView();
        controller.addControlComponent(tikTokView, true);
        videoView.setVideoController(controller);
        // Looping restarts the clip at its end, and the default scale type keeps the video's
        // aspect ratio.
        videoView.setLooping(true);
        videoView.setScreenScaleType(IjkVideoView.SCREEN_SCALE_DEFAULT);
        videoView.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released after the base cleanup, and only if setup reached the point of
        // creating it.
        if (videoView != null) videoView.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) videoView.pause();
    }
}
