/*
 * Shows room-entry banners for arriving members one at a time. setData queues each MemberGroup,
 * and playNext starts the next one only while no banner is playing; onAnimationEnd clears the
 * playing flag and pulls the following entry. Senders above noble level 2 first download an entry
 * SVGA, whose callback moves to the main thread, binds the banner and plays the file as a
 * background before the slide-in. Other senders are bound and animated at once. inflateLayout
 * picks one of three layouts per sender and rebinds the shared view fields, so bindData must run
 * before showWithAnimation. Each SVGA view's tag holds a load state (1 loading, 2 cancelled by
 * hideAll, 0 finished), which load callbacks read.
 */
package com.bravatro.kiwi.view;

import app.image.ImageLoader;
import app.chat.widget.ChatViewUtils;
import download.DownloadResponse;
import executor.AppExecutors;
import com.opensource.svgaplayer.SVGACallback;
import weex.WeexCallback;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.braletia.shape.AnsenImageView;
import com.app.model.BaseRuntimeData;
import com.app.model.CustomerCallback;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.User;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.DownloadUtil;
import com.app.views.LevelView;
import com.bravatro.kiwi.R;

import java.util.LinkedList;

/**
 * 进场
 */

public class MemberComingView extends FrameLayout implements Animation.AnimationListener {

    /**
     * These view fields are reassigned by inflateLayout on every banner, so they always point into
     * the layout of the sender currently shown, or are null before the first bind.
     */
    public View infoView;
    public AnsenImageView avatarView;
    public TextView nicknameView;
    public TextView contentView;
    public ImageView nobleView;
    public ImageView mountView;
    public SVGAImageView mountSvgaView;
    public LevelView levelView;
    public SVGAImageView nameplateView;
    public View rootView;
    public ImageLoader imageLoader = new ImageLoader(-1);
    public SVGAImageView comingBgSvgaView;

    /**
     * Pending entries in arrival order; playNext polls from the head and hideAll empties it.
     */
    public LinkedList<MemberGroup> queue = new LinkedList<>();
    /**
     * Set while a banner is being bound or animated and cleared only in onAnimationEnd, so later
     * setData calls just queue instead of interrupting the current banner.
     */
    public boolean playing = false;


    public MemberComingView(Context context) {
        this(context, null);
    }

    public MemberComingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MemberComingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Entries without a sender are dropped here, which lets playNext and bindData read the sender
     * without null checks.
     */
    public void setData(MemberGroup memberGroup) {
        if (memberGroup == null || memberGroup.getSender() == null) {
            return;
        }
        queue.offer(memberGroup);
        playNext();
    }


    /**
     * Returns at once while a banner is playing, so at most one entry is in flight; onAnimationEnd
     * calls back here to drain the queue.
     */
    public final void playNext() {
        if (playing) {
            return;
        }
        playing = true;
        MemberGroup memberGroup = queue.poll();
        if (memberGroup == null) {
            return;
        }
        User user = memberGroup.getSender();
        // Noble levels 3 and up take the asynchronous path, and binding and animation wait for the
        // download callback; levels 0 to 2 show immediately.
        if (user.getNoble_level() > 2) {
            downloadEnterSvga(user, memberGroup);
        } else {
            bindData(user, memberGroup);
            showWithAnimation(user);
        }
    }

    /**
     * Hands the sender's entry SVGA URL to DownloadUtil; the result arrives in
     * EnterSvgaDownloadCallback, which keeps the user and group for that entry.
     */
    public final void downloadEnterSvga(User user, MemberGroup memberGroup) {
        DownloadUtil.load(user.getEnter_svga_url(), new EnterSvgaDownloadCallback(user, memberGroup));
    }

    /**
     * Carries one queued entry through the download; an empty id means the download failed,
     * otherwise the id is the local file path passed on to loadBgSvga.
     */
    public class EnterSvgaDownloadCallback implements WeexCallback {

        private final User user;
        private final MemberComingView view;
        private final MemberGroup memberGroup;

        EnterSvgaDownloadCallback(User user, MemberGroup memberGroup) {
            this.view = MemberComingView.this;
            this.user = user;
            this.memberGroup = memberGroup;
        }

        @Override
        public void weexCallback(String jsCallbackId, DownloadResponse response) {
            if (TextUtils.isEmpty(jsCallbackId)) {
                // 下载失败：不带背景照常播放，队列不卡住
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        bindData(user, memberGroup);
                        showWithAnimation(user);
                    }
                });
                return;
            }
            // The callback may not run on the UI thread, so view work is posted to the main
            // thread.
            PlayEnterSvgaTask task = new PlayEnterSvgaTask(jsCallbackId);
            AppExecutors.getInstance().mainThread().execute(task);
        }

        /**
         * Binds the banner and, when the chosen layout has a background SVGA view, hides the noble
         * icon and lets loadBgSvga start the slide-in once the file is parsed. Without that view
         * the banner animates straight away. The path here is never empty, because weexCallback
         * handled that case.
         */
        public class PlayEnterSvgaTask implements Runnable {

            private final EnterSvgaDownloadCallback callback;
            private final String path;

            PlayEnterSvgaTask(String path) {
                this.callback = EnterSvgaDownloadCallback.this;
                this.path = path;
            }

            @Override
            public void run() {
                callback.view.bindData(user, memberGroup);
                if (MemberComingView.this.getComingBgSvga() != null) {
                    MemberComingView.this.getNobleView().setVisibility(View.GONE);
                    view.loadBgSvga(MemberComingView.this.getComingBgSvga(), path, callback.user, callback.memberGroup);
                } else {
                    view.showWithAnimation(callback.user);
                }
            }
        }
    }

    /**
     * Only stops playback; tags, drawables and visibility are left as they are, unlike hideAll.
     */
    public void stopSvgas() {
        if (mountSvgaView != null) {
            mountSvgaView.stopAnimation();
        }
        if (comingBgSvgaView != null) {
            comingBgSvgaView.stopAnimation();
        }
    }


    /**
     * Inflates or reuses the layout for this sender, then fills the level, nickname and message.
     */
    public void bindData(User user, MemberGroup memberGroup) {
        inflateLayout(user);
        levelView.setLevel(user.getFortune_level_info());
        nicknameView.setText(user.getNickname());
        // Mount and noble layouts show the nickname separately, so only the content is used.
        // Otherwise the nickname is prefixed, e.g. nickname "Ann" and content "joined" give
        // "Ann:joined".
        if (user.getMount_info() != null || user.getNoble_level() > 2) {
            contentView.setText(memberGroup.getContent());
        } else {
            contentView.setText(String.format("%s:%s", user.getNickname(), memberGroup.getContent()));
        }
    }


    /**
     * The layout choice is noble level above 2 first, then a mount, else the no-mount layout. A
     * layout already added as a child is found by its root id and reused, so each of the three is
     * inflated at most once.
     */
    public final void inflateLayout(User user) {
        // Hides the previous banner's root, since a different layout may be chosen this time and
        // both stay attached.
        if (rootView != null) {
            rootView.setVisibility(GONE);
        }
        int layoutId = R.layout.layout_member_comming_no_mount;
        rootView = findViewById(R.id.cl_comming_no_mount);
        if (user.getNoble_level() > 2) {
            layoutId = R.layout.layout_noble_member_comming;
            rootView = findViewById(R.id.cl_noble_member_comming);
        } else if (user.getMount_info() != null) {
            layoutId = R.layout.layout_member_comming;
            rootView = findViewById(R.id.cl_member_comming);
        }
        // Not yet a child of this view, so it is inflated here and attached at the end of the
        // method.
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(layoutId, null);
        }
        // Kept hidden while fields are rebound; showWithAnimation makes it visible.
        rootView.setVisibility(GONE);
        // Every lookup is made on the chosen root, and views a layout lacks come back null, hence
        // the null checks further down.
        infoView = rootView.findViewById(R.id.rl_info);
        mountSvgaView = rootView.findViewById(R.id.iv_mount_svga);
        levelView = rootView.findViewById(R.id.lv_level);
        nicknameView = rootView.findViewById(R.id.tv_nickname);
        contentView = rootView.findViewById(R.id.tv_content);
        nobleView = rootView.findViewById(R.id.iv_noble);
        mountView = rootView.findViewById(R.id.iv_mount);
        avatarView = rootView.findViewById(R.id.iv_avatar);
        imageLoader.displayImageNoCallback(user.getAvatar_url(), avatarView);
        imageLoader.displayImageNoCallback(user.getNoble_icon_url(), nobleView);
        comingBgSvgaView = rootView.findViewById(R.id.iv_coming_bg_svga);

        // The noble icon is shown only when the sender has an icon URL.
        if (!TextUtils.isEmpty(user.getNoble_icon_url())) {
            nobleView.setVisibility(View.VISIBLE);
        } else {
            nobleView.setVisibility(GONE);
        }

        nameplateView = (SVGAImageView) rootView.findViewById(R.id.svga_nameplate_tag);

        if (nameplateView != null) {
            ChatViewUtils.showGiftMedia(nameplateView, user.getNameplate_url());
        }

        // The full-screen mount effect runs only when the current user's flag returns false, the
        // layout has a mount SVGA view and the sender's mount has a full SVGA URL.
        if (!BaseRuntimeData.getInstance().getUser().isMountSpecialEffectShieldingClose() && mountSvgaView != null && user.getMount_info() != null && user.getMount_info().getFull_svga_url() != null) {
            // Sizes the mount SVGA to the whole screen in pixels; it stays GONE until
            // playMountSvga reports a successful load.
            ViewGroup.LayoutParams params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.width = DisplayHelper.getWidthPixels();
            params.height = DisplayHelper.getHeightPixels();
            mountSvgaView.setLayoutParams(params);
            mountSvgaView.setVisibility(View.GONE);

            if (mountView != null) {
                mountView.setVisibility(View.VISIBLE);
            }

            imageLoader.displayImageNoCallback(user.getMount_info().getImage_url(), mountView);

            playMountSvga(mountSvgaView, user);
        } else {
            // No mount effect for this sender: any earlier mount animation is stopped and both
            // mount views are hidden, so nothing carries over from a previous banner.
            if (mountSvgaView != null) {
                mountSvgaView.setVisibility(GONE);
                mountSvgaView.stopAnimation(true);
                if (mountView != null) {
                    mountView.setVisibility(View.GONE);
                }
            }
        }

        // Only attach a freshly inflated root; a reused one already has this view as parent.
        if (rootView.getParent() == null) {
            addView(rootView);
        }
    }

    /**
     * Must follow bindData, which sets infoView and rootView.
     */
    public void showWithAnimation(User user) {
        int animResId = R.anim.vip_message_anim;
        // Senders with a full mount SVGA use a separate slide-in animation resource.
        if (user.getMount_info() != null && user.getMount_info().getFull_svga_url() != null) {
            animResId = R.anim.vip_message_anim_with_mount;
        }
        Animation animation = AnimationUtils.loadAnimation(getContext(), animResId);
        animation.setAnimationListener(this);
        // This view is the listener, so the end of this animation is what frees the queue for the
        // next entry.
        infoView.startAnimation(animation);
        rootView.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        setVisibility(VISIBLE);
    }

    /**
     * Hides the banner and, if entries are waiting, starts the next one right away.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        setVisibility(View.INVISIBLE);
        playing = false;
        if (queue.size() > 0) {
            playNext();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * 负责处理正常坐骑动画的加载、播放和结束后清理等工作。
     */
    public void playMountSvga(SVGAImageView svga, User user) {
        // Resets the view before loading, so a previous drawable or callback does not play again.
        // The single loop makes onFinished fire after one pass, where the frame is cleared and the
        // tag set back to 0.
        svga.stopAnimation(true);
        svga.setImageDrawable(null);
        svga.setLoops(1);
        svga.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                if (svga == null) {
                    return;
                }
                svga.setTag(0);
                svga.stopAnimation(true);
                svga.setImageDrawable(null);
            }

            /**
             * Ignore!
             */
            @Override
            public void onRepeat() {
                // 不支持
            }

            /**
             * Ignore!
             */
            @Override
            public void onStep(int i, double v) {
                // 不支持
            }

            /**
             * Ignore!
             */
            @Override
            public void onPause() {
                // 不支持
            }
        });
        // Tag 1 marks a load in progress; hideAll may switch it to 2 before the callback runs.
        svga.setTag(1);
        svga.loadUrl(user.getMount_info().getFull_svga_url(), new CustomerCallback() {
            @Override
            public void customerCallback(int code) {
                if (svga == null) {
                    return;
                }
                // A code of -1 is treated as a failed load: the tag is reset and the banner is
                // animated without the mount effect. Any other code reveals the SVGA view.
                if (code == -1) {
                    svga.setTag(0);
                    // 解析失败：不带背景照常播放
                    MemberComingView.this.showWithAnimation(user);
                } else {
                    svga.setVisibility(VISIBLE);
                }
                // 数据处理完成后检查是否被取消了
                if (svga.getTag() != null && (int) svga.getTag() == 2) {
                    svga.stopAnimation(true);// 重置动画，清理资源
                    svga.setImageDrawable(null);
                    svga.setTag(0);
                }
            }
        });
    }

    /**
     * 加载贵族入场动画
     */
    public void loadBgSvga(SVGAImageView svga, String jsCallbackId, User user, MemberGroup memberGroup) {
        // Plays the downloaded entry SVGA behind the banner and starts the banner animation once
        // loading is done, whether or not it succeeded.
        if (svga == null) {
            return;
        }
        // An empty path hides the background view and returns without animating the banner.
        if (TextUtils.isEmpty(jsCallbackId)) {
            svga.setVisibility(GONE);
            return;
        }
        // Clears any previous background animation before the new file is loaded.
        svga.stopAnimation(true);
        svga.setImageDrawable(null);
        svga.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                if (svga == null) {
                    return;
                }
                svga.stopAnimation(true);
                svga.setImageDrawable(null);
                svga.setTag(0);

            }

            /**
             * Ignore!
             */
            @Override
            public void onRepeat() {
                // 不支持
            }

            /**
             * Ignore!
             */
            @Override
            public void onPause() {
                // 不支持
            }

            /**
             * Ignore!
             */
            @Override
            public void onStep(int i, double v) {
                // 不支持
            }
        });
        // Same tag protocol as the mount SVGA: 1 while loading, 2 if hideAll cancels, 0 when done.
        svga.setTag(1);
        svga.loadFromFile(jsCallbackId, new CustomerCallback() {
            @Override
            public void customerCallback(int code) {
                if (svga == null) {
                    return;
                }
                // Both branches call showWithAnimation, so the banner still appears when the file
                // fails to parse; only the background's visibility differs.
                if (code == -1) {
                    svga.setTag(0);
                    // 解析失败：不带背景照常播放
                    MemberComingView.this.showWithAnimation(user);
                } else {
                    svga.setVisibility(VISIBLE);
                    MemberComingView.this.showWithAnimation(user);
                }
                // If hideAll ran while the file was loading, the finished result is discarded
                // here.
                if (svga.getTag() != null && (int) svga.getTag() == 2) {
                    svga.stopAnimation(true);
                    svga.setImageDrawable(null);
                    svga.setTag(0);
                }
            }
        });
    }

    /**
     * 隐藏入场动画，
     */
    public void hideAll() {
        // Clears an animation on this view itself; the banner's slide-in runs on infoView.
        this.clearAnimation();

        if (queue != null) {
            // Drops all pending entries, so nothing further plays after the current one.
            queue.clear();
        }

        if (mountSvgaView != null) {
            mountSvgaView.stopAnimation(true);
            mountSvgaView.setAnimation(null);
            mountSvgaView.setImageDrawable(null);
            // 标记为已取消，加载回调中会据此清理
            mountSvgaView.setTag(2);
            mountSvgaView.setVisibility(GONE);
            // After 100 ms the tag is reset to 0 on whatever view the field holds then, ending the
            // cancel window for later loads.
            mountSvgaView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (MemberComingView.this.getMountSvga() != null) {
                        MemberComingView.this.getMountSvga().setTag(0);
                    }
                }
            }, 100);
        }

        if (comingBgSvgaView != null) {
            comingBgSvgaView.stopAnimation(true);
            comingBgSvgaView.setAnimation(null);
            comingBgSvgaView.setImageDrawable(null);
            comingBgSvgaView.setTag(2);
            comingBgSvgaView.setVisibility(GONE);
            comingBgSvgaView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (MemberComingView.this.getComingBgSvga() != null) {
                        MemberComingView.this.getComingBgSvga().setTag(0);
                    }
                }
            }, 100);
        }
        // Hides the current banner root and this container; the next setData call binds again and
        // shows them through showWithAnimation.
        if (rootView != null) {
            rootView.setVisibility(GONE);
        }
        setVisibility(GONE);

    }

    /**
     * Used by PlayEnterSvgaTask to check whether the bound layout has a background SVGA view, and
     * by hideAll's delayed reset.
     */
    public SVGAImageView getComingBgSvga() {
        return comingBgSvgaView;
    }

    public SVGAImageView getMountSvga() {
        return mountSvgaView;
    }

    public ImageView getNobleView() {
        return nobleView;
    }

}
