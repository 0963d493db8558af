/*
 * Shows queued broadcast items one at a time in a banner that slides in, counts down, slides out
 * and then pulls the next item. enqueue adds to the LinkedList and calls showNext, which returns
 * while the showing flag is set, so an item waits until the previous exit animation ends and calls
 * showNext again. Headline items first download an SVGA background and appear only once it has
 * loaded, while other items appear at once. After the enter animation, the Handler ticks once per
 * second until seconds reaches zero, which starts the exit animation. Links in the text go to the
 * LinkActionListener or to the ApiLocator, and rapid repeat clicks are dropped.
 */
package com.bravatro.kiwi.view.news;

import weex.WeexCallback;

import android.content.Context;
import android.graphics.Outline;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.model.CustomerCallback;
import com.app.model.protocol.bean.ClientUrl;
import com.app.model.protocol.bean.Televisions;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.DownloadUtil;
import com.app.views.HtmlTextView;
import com.bravatro.kiwi.R;

import download.DownloadResponse;

import java.util.LinkedList;

import html.HtmlImageLoader;
import html.LinkMovementUtil;

import executor.AppExecutors;

import com.opensource.svgaplayer.SVGACallback;

import app.bridge.ApiLocator;

public class TVNewsView extends FrameLayout {
    /**
     * Items wait here until the current one has left the screen; showNext and the exit animation
     * poll from it in arrival order.
     */
    public LinkedList<Televisions> queue = new LinkedList<>();
    public Televisions current;
    /**
     * True from the moment showNext takes an item until its exit animation ends, covering the
     * download and the enter animation too, so a later enqueue cannot start a second banner on
     * top.
     */
    public boolean showing = false;
    public View rootView;
    public View infoContainer;
    public TextView countdownText;
    public ScrollTextView newsText, tvText;
    public SVGAImageView svgaView;
    /**
     * Remaining display time of the current item, reloaded from the item in showNext and
     * decremented by each Handler tick.
     */
    public int seconds;
    public LinkActionListener listener;

    /**
     * Showing starts at once only when nothing is on screen; otherwise the item stays queued until
     * the exit animation calls showNext.
     */
    public void enqueue(Televisions televisions) {
        queue.offer(televisions);
        showNext();
    }

    /**
     * The download callback hops to the main thread before touching views. An empty result skips
     * this item: the banner stays hidden, showing is reset and the next queued item is tried, so a
     * failed background never blocks the queue.
     */
    public final void loadBackground(Televisions televisions) {
        DownloadUtil.load(televisions.getBg_url(), new WeexCallback() {
            @Override
            public void weexCallback(final String svgaUrl, DownloadResponse downloadResponse) {
                if (!TextUtils.isEmpty(svgaUrl)) {
                    AppExecutors.getInstance().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (svgaView != null) {
                                svgaView.setVisibility(GONE);
                                playSvga(svgaView, svgaUrl);
                            }
                        }
                    });
                } else {
                    AppExecutors.getInstance().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (rootView != null) {
                                rootView.setVisibility(GONE);
                            }
                            showing = false;
                            showNext();
                        }
                    });
                }
            }
        });
    }

    /**
     * Uses the view tag as a small state marker: 1 while the file loads, 0 once playback finishes
     * or the load fails, and 2 when clear() ran during loading. An empty path returns before any
     * state changes, leaving the banner hidden.
     */
    public void playSvga(final SVGAImageView svga, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        svga.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
                svga.setTag(0);
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int i, double v) {

            }
        });
        svga.setTag(1);
        svga.setImageDrawable(null);
        // The banner and enter animation start whatever the load status is, so a status of -1
        // still shows the text, just without the SVGA layer.
        svga.loadFromFile(url, new CustomerCallback() {
            @Override
            public void customerCallback(int status) {
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (status == -1) {
                            svga.setTag(0);
                        } else {
                            svga.setVisibility(VISIBLE);
                        }
                        rootView.setVisibility(VISIBLE);
                        playEnterAnimation();
                        // tag 2 means clear() asked to stop while loading
                        if (svga.getTag() != null && (int) svga.getTag() == 2) {
                            svga.stopAnimation(true);
                            svga.setAnimation(null);
                            svga.setTag(0);
                        }
                    }
                });
            }
        });
    }

    /**
     * When the slide-out finishes, the banner is hidden and showing is reset before showNext, so
     * the next item passes showNext's guard.
     */
    public void playExitAnimation() {
        Animation exitAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.televisions_anim_out);
        exitAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rootView.setVisibility(GONE);
                showing = false;
                if (queue.size() > 0) {
                    showNext();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rootView.startAnimation(exitAnimation);
    }

    /**
     * Sets showing and clears any animation still attached to the root before sliding in. The
     * countdown starts only when the enter animation ends, so the item's seconds count visible
     * time after it has fully entered.
     */
    public void playEnterAnimation() {

        rootView.clearAnimation();
        showing = true;
        Animation enterAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.televisions_anim_enter);
        enterAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (handler == null) {
                    return;
                }
                // Headlines tick with message 1, which also updates the visible timer, and plain
                // items with message 0. The marquee starts 300 ms after entry, and the first tick
                // comes one second later.
                if (current.isHeadLines()) {
                    newsText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            newsText.startMarquee();
                        }
                    }, 300);
                    handler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    tvText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tvText.startMarquee();
                        }
                    }, 300);

                    handler.sendEmptyMessageDelayed(0, 1000);

                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rootView.startAnimation(enterAnimation);
    }

    // 0: countdown of a plain news item, 1: countdown of a headline with visible timer
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Example for a headline with seconds 3: the timer shows 3s, the first tick gives 2s,
            // the next 1s, and the third reaches 0, hides the timer and starts the exit. That is
            // about three seconds after entry.
            switch (msg.what) {
                case 0:
                    seconds--;
                    if (seconds == 0) {
                        // Removing queued messages of the same kind makes sure no stray tick keeps
                        // decrementing after the exit has started.
                        handler.removeMessages(0);
                        showing = false;
                        playExitAnimation();
                    } else {
                        handler.sendEmptyMessageDelayed(0, 1000);
                    }
                    break;
                case 1:
                    seconds--;
                    if (seconds == 0) {
                        countdownText.setText("0s");
                        countdownText.setVisibility(GONE);
                        handler.removeMessages(1);
                        showing = false;
                        playExitAnimation();
                    } else {
                        countdownText.setText(seconds + "s");
                        // Each tick schedules only the next one, so exactly one message is pending
                        // while the count runs.
                        Message message = handler.obtainMessage(1);
                        handler.sendMessageDelayed(message, 1000);
                    }
                    break;
            }
        }
    };

    public TVNewsView(Context context) {
        super(context);
    }

    public TVNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Drops all waiting items and stops the SVGA layer. Tag 2 tells an SVGA load still in flight
     * to stop its animation when the load ends. The tag returns to 0 after 100 ms.
     */
    public void clear() {
        queue.clear();
        if (svgaView != null) {
            svgaView.stopAnimation(true);
            svgaView.setAnimation(null);
            svgaView.setImageDrawable(null);
            svgaView.setTag(2);
            svgaView.setVisibility(GONE);
            svgaView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    svgaView.setTag(0);
                }
            }, 100);
        }
        removeAllViews();
    }

    /**
     * Views are built lazily on the first item and reused for later ones; every layer starts
     * hidden so that leftovers from the previous item do not show.
     */
    public void showNext() {
        if (showing) {
            return;
        }
        Televisions streamTelevisions = queue.poll();
        if (streamTelevisions == null) {
            return;
        }
        current = streamTelevisions;
        showing = true;
        initViews();
        seconds = streamTelevisions.getSeconds();
        rootView.setVisibility(GONE);
        newsText.setImageSize(21, 17);
        newsText.setDrawableOffsets(new int[]{0, -10, 5, -10}, new int[]{0, -12, 5, -10});
        tvText.setVisibility(GONE);
        newsText.setVisibility(GONE);
        svgaView.setVisibility(GONE);
        // The nickname and icon URL are HTML-escaped before going into the markup, while the
        // item's content is appended as HTML. Anonymous senders get a grey name without a profile
        // link, and others get a link carrying their user id.
        if (streamTelevisions.isHeadLines()) {
            String nickname = streamTelevisions.getNickname() == null ? null : TextUtils.htmlEncode(streamTelevisions.getNickname());
            String nobleIconUrl = streamTelevisions.getNoble_icon_url() == null ? null : TextUtils.htmlEncode(streamTelevisions.getNoble_icon_url());
            String content = streamTelevisions.isAnonymous() ? "<font color='#838383'>" + nickname + "</font>" + "<img src='" + nobleIconUrl + "'>" : "<font color='#9543FE'>" + "<a href='app://users/profile?user_id=" + streamTelevisions.getUser_id() + "'>" + nickname + " </font>" + " <img src='" + nobleIconUrl + "'>";
            content += streamTelevisions.getContent();
            newsText.setHtmlText(content);
            newsText.setVisibility(VISIBLE);
            countdownText.setVisibility(VISIBLE);
            countdownText.setText(seconds + "s");
            // For headlines the root stays hidden here; playSvga's load callback makes it visible
            // and starts the enter animation.
            loadBackground(streamTelevisions);
        } else {
            tvText.setVisibility(VISIBLE);
            tvText.setHtmlText(streamTelevisions.getContent());
            rootView.setVisibility(VISIBLE);
            playEnterAnimation();
        }
        // Without a link movement method the anchors in the HTML text would not respond to taps.
        tvText.setMovementMethod(LinkMovementUtil.get());
        newsText.setMovementMethod(LinkMovementUtil.get());
    }

    public void setCallBack(LinkActionListener listener) {
        this.listener = listener;
    }

    public HtmlTextView.UrlClickListener urlClickListener = new HtmlTextView.UrlClickListener() {
        @Override
        public void onUrlClick(View view, String url) {
            // Taps within 600 ms of the last accepted tap are ignored to avoid opening the same
            // target twice.
            if (!isDoubleClick()) {
                handleLink(url);
            }
        }

        @Override
        public void onEmptyUrlClick() {
            HtmlImageLoader.handleEmptyUrlClick(this);
        }
    };

    /**
     * Group and family links are routed by prefix to the listener with their ids taken from the
     * query string; if no listener is set they are dropped. Any other URL goes to the ApiLocator.
     */
    public void handleLink(String url) {
        if (url.startsWith("app://groups/enter")) {
            ClientUrl clientUrl = new ClientUrl(url);
            String groupId = clientUrl.getQuery("id");
            String redPacketId = clientUrl.getQuery("red_packet_id");
            if (listener != null) {
                listener.onGroupEnter(groupId, redPacketId);
            }
        } else if (url.startsWith("app://family/chats")) {
            ClientUrl clientUrl = new ClientUrl(url);
            // 接收家族id
            String familyId = clientUrl.getQuery("family_id");
            // 接收红包 id
            String redPacketId = clientUrl.getQuery("red_packet_id");
            if (listener != null) {
                listener.onFamilyChat(familyId, redPacketId);
            }
        } else {
            ApiLocator.getLocator().openUrl(url);
        }
    }

    /**
     * Static, so the click debounce window is shared by every instance of this view.
     */
    public static long lastClickTime;

    /**
     * The time is stored only when a click is accepted. Example: clicks at 1000, 1400 and 1700 ms;
     * 1400 is within 600 of 1000 and is ignored, and 1700 is 700 after 1000 and is accepted.
     */
    public boolean isDoubleClick() {
        long time = System.currentTimeMillis();
        long timeDelta = time - lastClickTime;
        if (timeDelta < 600) {
            return true;
        }
        lastClickTime = time;
        return false;
    }


    /**
     * Returns early once rootView exists, so inflating, wiring listeners and sizing happen only on
     * the first call.
     */
    public final void initViews() {
        if (rootView != null) {
            return;
        }
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_tv_news, null);
        infoContainer = rootView.findViewById(R.id.fl_info);
        svgaView = rootView.findViewById(R.id.iv_news_svga);
        countdownText = rootView.findViewById(R.id.tv_lock);
        tvText = rootView.findViewById(R.id.tv_tv_content);
        newsText = rootView.findViewById(R.id.tv_news_content);

        newsText.setCallback(urlClickListener);
        tvText.setCallback(urlClickListener);

        // The info bar and the SVGA layer both get a height of 32 dp and a width of the screen
        // width minus 30 dp, so the animation lines up exactly behind the text.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) infoContainer.getLayoutParams();
        params.height = DisplayHelper.dp2px(32);
        params.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(30));
        infoContainer.setLayoutParams(params);


        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) svgaView.getLayoutParams();
        params1.height = DisplayHelper.dp2px(32);
        params1.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(30));
        svgaView.setLayoutParams(params1);
        // The rounded outline with a 15 dp radius, together with setClipToOutline, clips the SVGA
        // animation to the bar's rounded shape.
        svgaView.post(new Runnable() {
            @Override
            public void run() {
                svgaView.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DisplayHelper.dp2px(15));
                    }
                });
            }
        });
        svgaView.setClipToOutline(true);
        addView(rootView);
    }

    /**
     * Receives in-app group and family links with their ids parsed from the URL; redPacketId is
     * null when the link has no such parameter.
     */
    public interface LinkActionListener {
        void onGroupEnter(String groupId, String redPacketId);

        void onFamilyChat(String familyId, String redPacketId);
    }
}
