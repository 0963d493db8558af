/*
 * Shows queued VoiceRoom entry banners one at a time inside this FrameLayout. enqueueRoom adds a
 * room to pendingRooms and starts playback. startAnim takes the next room and builds its banner
 * with showRoomView. For noble level above 2 it downloads an entry SVGA first; otherwise it slides
 * the banner at once. The slide animation reports back to this view, and onAnimationEnd clears
 * playing and starts the next queued room. The SVGA views carry an Integer tag: 1 while loading or
 * playing, 0 when idle, and 2 for a short window after clearAll, which the load callbacks check.
 */
package com.module.lantaren.views;

import app.image.ImageLoader;

import android.content.Context;
import android.text.Html;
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

import app.chat.widget.ChatViewUtils;
import app.chat.widget.GiftComboUtils;

import com.app.model.BaseRuntimeData;
import com.app.model.CustomerCallback;
import com.app.model.protocol.bean.VoiceRoom;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.DownloadUtil;
import com.app.util.MLog;
import com.app.views.LevelView;
import com.module.lantaren.R;

import download.DownloadResponse;

import weex.WeexCallback;

import java.util.LinkedList;

import com.opensource.svgaplayer.SVGACallback;

public class LantaRenVipChatView extends FrameLayout implements Animation.AnimationListener {


    public SVGAImageView comingBgSvga;//进场svg背景
    public SVGAImageView nameplateSvga; //名牌
    /**
     * The banner currently attached to this container; showRoomView removes the previous one
     * before inflating a new one.
     */
    public View currentView;

    public TextView contentView;
    public ImageView nobleIconView;
    /**
     * Set by bindRoomInfo from whichever layout was inflated, so it stays null until a
     * non-noble-open banner has been shown.
     */
    public SVGAImageView mountSvga;
    public LevelView levelView;
    public TextView nicknameView;
    public ImageView mountView;
    public View infoView;
    public ImageView avatarView; //头像

    /**
     * FIFO queue of rooms waiting for display; offer in enqueueRoom, poll in startAnim.
     */
    public LinkedList<VoiceRoom> pendingRooms = new LinkedList<>();
    /**
     * Guards startAnim against starting a second banner; cleared in onAnimationEnd and
     * onDetachedFromWindow.
     */
    public boolean playing = false;
    public ImageLoader imageLoader = new ImageLoader(-1);

    public LantaRenVipChatView(Context context) {
        this(context, null);
    }

    public LantaRenVipChatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public LantaRenVipChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Picks one of four layouts: "open_noble" action, noble level above 2, a mount, or no mount.
     * It binds that layout's views into the fields and attaches it with the info block hidden, so
     * the caller must start the slide to show it.
     */
    public final void showRoomView(VoiceRoom lantaRen) {
        if (currentView != null) {
            removeView(currentView);
        }
        if (TextUtils.equals(lantaRen.getAction(), "open_noble")) { //开通贵族
            currentView = LayoutInflater.from(getContext()).inflate(R.layout.view_noble_open, null);
            contentView = currentView.findViewById(R.id.tv_content);
            nobleIconView = currentView.findViewById(R.id.iv_noble);
            imageLoader.displayImage(lantaRen.getNoble_icon_url(),nobleIconView);
            contentView.setText(Html.fromHtml(lantaRen.getContent()));
        } else {
            if (lantaRen.getNoble_level() > 2) {
                currentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_vip_chat_new, null);
                comingBgSvga = currentView.findViewById(R.id.iv_coming_bg_svga);
                nameplateSvga = currentView.findViewById(R.id.svga_nameplate_tag);
                bindRoomInfo(currentView, lantaRen);
            } else {
                if (lantaRen.getMount_info() != null) {  //坐骑座驾
                    currentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_vip_chat, null);
                    avatarView = currentView.findViewById(R.id.iv_avatar);
                    imageLoader.displayImage(lantaRen.getAvatar_url(), avatarView);
                    nameplateSvga = currentView.findViewById(R.id.svga_nameplate_tag);
                    bindRoomInfo(currentView, lantaRen);
                    // nobleIconView is only valid here because bindRoomInfo assigned it from the
                    // just-inflated layout one line earlier.
                    if (!TextUtils.isEmpty(lantaRen.getNoble_icon_url())) {
                        nobleIconView.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(lantaRen.getNoble_icon_url(), nobleIconView);
                    } else {
                        nobleIconView.setVisibility(View.GONE);
                    }
                } else {   //无坐骑
                    currentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_vip_chat_no_mount, null);
                    bindRoomInfo(currentView, lantaRen);
                    if (!TextUtils.isEmpty(lantaRen.getNoble_icon_url())) {
                        nobleIconView.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(lantaRen.getNoble_icon_url(), nobleIconView);
                    } else {
                        nobleIconView.setVisibility(View.GONE);
                    }
                }
            }
        }
        // Every layout is expected to contain rl_info; it stays GONE until playSlideAnim animates
        // it in.
        infoView = currentView.findViewById(R.id.rl_info);
        infoView.setVisibility(GONE);
        // The full-screen mount effect runs only when isMountSpecialEffectShieldingClose() is
        // false, a mount view was bound and the room has a full SVGA URL; this also guarantees
        // playMountSvga sees non-null mount info.
        if (!BaseRuntimeData.getInstance().getUser().isMountSpecialEffectShieldingClose() && mountSvga != null && lantaRen.getMount_info() != null && lantaRen.getMount_info().getFull_svga_url() != null) {
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The width and height fixed just above are overwritten with the screen size in
            // pixels, so the mount effect covers the whole display.
            layoutParams.width = DisplayHelper.getWidthPixels();
            layoutParams.height = DisplayHelper.getHeightPixels();
            mountSvga.setLayoutParams(layoutParams);
            imageLoader.displayImage(lantaRen.getMount_info().getImage_url(), mountView);
            playMountSvga(mountSvga, lantaRen);
        }
        if (nameplateSvga != null) {
            ChatViewUtils.showGiftMedia(nameplateSvga, lantaRen.getNameplate_url());
        }
        addView(currentView);
    }

    /**
     * Downloads the room's entry SVGA. The callback is posted to run only once this view is
     * attached, so the field lookups happen on the UI thread against the current banner.
     */
    public final void loadEnterSvga(VoiceRoom lantaRen) {
        DownloadUtil.load(lantaRen.getEnter_svga_url(), new WeexCallback() {
            @Override
            public void weexCallback(String url, DownloadResponse response) {
                GiftComboUtils.postWhenAttached(LantaRenVipChatView.this, new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A non-empty url is the downloaded file path handed to loadFromFile;
                            // hiding the noble icon keeps it from overlapping the background
                            // effect.
                            if (!TextUtils.isEmpty(url)) {
                                MLog.d("zalbert","下载svga");
                                if (comingBgSvga != null) {
                                    nobleIconView.setVisibility(View.GONE);
                                    playEnterSvga(comingBgSvga, url, lantaRen);
                                }
                            } else {
                                MLog.d("zalbert","下载svga uri 为空");
                                if (currentView != null) {
                                    currentView.setVisibility(View.GONE);
                                }
                                // 进场特效下载失败：照常滑过横幅，后面的横幅才接得上
                                playSlideAnim(lantaRen);
                            }
                        }catch (Exception e){
                            // Any exception here is logged and swallowed, so the queue does not
                            // advance for that banner.
                            MLog.d("zalbert","Exception");
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * 清除坐骑
     */
    public void clearAll(){
        clearAnimation();
        pendingRooms.clear();
        if (mountSvga != null) {
            mountSvga.stopAnimation(true);
            mountSvga.setAnimation(null);
            mountSvga.setImageDrawable(null);
            // Tag 2 marks a cleared view for 100 ms; a load callback arriving in that window stops
            // the animation it would otherwise show. For example, a callback 50 ms after clearAll
            // sees 2 and stops, while one at 150 ms sees 0 and does not.
            mountSvga.setTag(2);
            mountSvga.setVisibility(GONE);
            mountSvga.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mountSvga.setTag(0);
                }
            }, 100 );
        }
        if (comingBgSvga != null) {
            comingBgSvga.stopAnimation(true);
            comingBgSvga.setAnimation(null);
            comingBgSvga.setImageDrawable(null);
            comingBgSvga.setTag(2);
            comingBgSvga.setVisibility(GONE);
            comingBgSvga.postDelayed(new Runnable() {
                @Override
                public void run() {
                    comingBgSvga.setTag(0);
                }
            }, 100 );
        }
        if (currentView != null ) {
            removeView(currentView);
        }
        // clearAll empties the queue and hides the container but does not reset playing.
        setVisibility(GONE);
    }


    /**
     * 开启动画
     */
    public final void startAnim(){
        MLog.d("zalbert","startAnim");
        // playing is set before the poll, so an empty queue returns with playing still true until
        // onAnimationEnd or detachment resets it.
        if (playing) {
            MLog.d("zalbert","isStart");
            return; //正在播放
        }
        playing = true;
        VoiceRoom lantaRen = pendingRooms.poll();
        if (lantaRen == null) return;

        showRoomView(lantaRen);
        // Level above 2 waits for the entry SVGA download, which then starts the slide; lower
        // levels slide immediately.
        if (lantaRen.getNoble_level() > 2){
            MLog.d("zalbert","lantaRen.getNoble_level() > 2");
            loadEnterSvga(lantaRen);
        }else {
            MLog.d("zalbert","lantaRen.getNoble_level() <= 2");
            playSlideAnim(lantaRen);
        }
    }


    /**
     * 滑动动画
     */
    public void playSlideAnim(VoiceRoom lantaRen) {
        int animationRes = R.anim.vip_message_anim;
        boolean hasMount = true;
        // A mount counts only when both mount info and its full SVGA URL exist, matching the
        // condition showRoomView uses to play the mount effect.
        if (lantaRen.getMount_info() == null || lantaRen.getMount_info().getFull_svga_url() == null) {
            hasMount = false;
        }
        if (hasMount) {  //使用座驾
            animationRes = R.anim.vip_message_anim_with_mount;
        }
        Animation animation = AnimationUtils.loadAnimation(getContext(), animationRes);
        // Registering this view as listener ties container visibility and queue advancement to
        // this animation's start and end.
        animation.setAnimationListener(this);
        infoView.startAnimation(animation);
        infoView.setVisibility(View.VISIBLE);
    }

    /**
     * 绑定数据
     */
    public void bindRoomInfo(View v, VoiceRoom lantaRen) {
        contentView = v.findViewById(R.id.tv_content);
        nobleIconView = v.findViewById(R.id.iv_noble);
        mountSvga = v.findViewById(R.id.iv_mount_svga);
        levelView = v.findViewById(R.id.lv_level);
        nicknameView = v.findViewById(R.id.tv_nickname);
        mountView = v.findViewById(R.id.iv_mount);
        nicknameView.setTextColor(getContext().getResources().getColor(R.color.white_normal));
        contentView.setTextColor(getContext().getResources().getColor(R.color.white_normal));
        contentView.setText(lantaRen.getContent());
        nicknameView.setText(lantaRen.getNickname());
        levelView.setLevel(lantaRen.getFortune_level_info());
    }


    /**
     * Queues a room and tries to start playback; startAnim returns early if a banner is already
     * playing, so the room waits for onAnimationEnd.
     */
    public void enqueueRoom(VoiceRoom lantaRen) {
        pendingRooms.offer(lantaRen);
        MLog.d("zalbert","getAnimation：" + getAnimation());
        if (getAnimation()==null) {
            startAnim();
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The container is made visible only when a slide actually begins, so a banner waiting on
        // a download stays unseen.
        setVisibility(VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        playing = false;
        // INVISIBLE rather than GONE keeps the container's layout space between banners.
        setVisibility(INVISIBLE);
        if (pendingRooms.size() > 0) {
            // Banners play back to back: the end of one slide starts the next queued room without
            // a new enqueue call.
            startAnim();
        } else {
            if (currentView != null && currentView.getParent() != null) {
                removeView(currentView);
            }
        }
    }


    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mountSvga != null) {
            mountSvga.stopAnimation(true);
        }
        if (nameplateSvga != null) {
            nameplateSvga.stopAnimation(true);
        }
        if (comingBgSvga != null) {
            comingBgSvga.stopAnimation(true);
        }
        if (pendingRooms != null) pendingRooms.clear();
        // Resetting playing and the queue lets a later attach start fresh with enqueueRoom.
        playing = false;
        removeAllViews();
    }

    /**
     * 播放进场svg
     */
    public void playEnterSvga(SVGAImageView svgImageView, String url, VoiceRoom lantaRen) {
        // An empty path or missing view returns without starting the slide, so nothing advances
        // the queue for that banner.
        if (TextUtils.isEmpty(url)) return;
        if (svgImageView == null) return;
        svgImageView.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                svgImageView.setTag(0);
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int frame, double percentage) {

            }

            @Override
            public void onPause() {

            }
        });
        // Tag 1 marks the load as in progress; onFinished sets it back to 0.
        svgImageView.setTag(1);
        svgImageView.setImageDrawable(null);
        svgImageView.loadFromFile(url, new CustomerCallback() {
            @Override
            public void customerCallback(int code) {
                // Both success and failure (code -1) start the slide, so the banner still appears
                // when the SVGA cannot be parsed.
                if (code != -1) {
                    svgImageView.setVisibility(View.VISIBLE);
                    playSlideAnim(lantaRen);
                } else {
                    svgImageView.setTag(0);
                    playSlideAnim(lantaRen);
                }
                // Checked after the load completes: if clearAll ran meanwhile and the tag is still
                // 2, the just-loaded animation is stopped and the tag reset.
                if (svgImageView.getTag() != null && ((Integer) svgImageView.getTag()).intValue() == 2) {
                    svgImageView.stopAnimation(true);
                    svgImageView.setAnimation(null);
                    svgImageView.setTag(0);
                }
            }
        });
    }

    /**
     * 播放坐骑特效
     */
    public void playMountSvga(SVGAImageView svgImageView, VoiceRoom lantaRen) {
        // One loop only, so onFinished fires after a single play and resets the tag to 0.
        svgImageView.setLoops(1);
        svgImageView.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                svgImageView.setTag(0);
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int frame, double percentage) {

            }

            @Override
            public void onPause() {

            }
        });
        svgImageView.setTag(1);
        svgImageView.setImageDrawable(null);
        // Caller guarantees mount info and its full SVGA URL are non-null; this loads from the
        // URL, unlike playEnterSvga which loads a downloaded file.
        svgImageView.loadUrl(lantaRen.getMount_info().getFull_svga_url(), new CustomerCallback() {
            @Override
            public void customerCallback(int code) {
                // Only the failure code -1 calls playSlideAnim here; on success the mount effect
                // is just made visible.
                if (code != -1) {
                    svgImageView.setVisibility(View.VISIBLE);
                } else {
                    svgImageView.setTag(0);
                    playSlideAnim(lantaRen);
                }
                if (svgImageView.getTag() != null && ((Integer) svgImageView.getTag()).intValue() == 2) {
                    svgImageView.stopAnimation(true);
                    svgImageView.setAnimation(null);
                    svgImageView.setTag(0);
                }
            }
        });
    }
}
