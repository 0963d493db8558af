package com.ixveto.giftrain;

import app.image.BasePresenter2;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.RedPacket;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.DownloadUtil;
import com.app.util.MLog;

import presenter.FamilyRoomView;
import presenter.RedpacketRainPresenter;

import redpacket.rain.RedPacketRain;

import executor.AppExecutors;

import com.opensource.svgaplayer.SVGACallback;

/**
 * desc   : tip：开始倒计时页面
 */
public class RedpacketRainWidget extends BaseWidget implements FamilyRoomView {

    /**
     * 倒计时图标
     */
    public AnsenTextView countDownText;
    public CountDownTimer countDownTimer;

    public RedPacketRain rainTimer;

    public SVGAImageView svgaView;


    public RedpacketRainPresenter presenter;

    public RedpacketRainWidget(Context context) {
        super(context);
    }

    public RedpacketRainWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RedpacketRainWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_kiwi_repacket_rain);
        countDownText = (AnsenTextView) findViewById(R.id.tv_time_down);
        svgaView = (SVGAImageView) findViewById(R.id.svga_start_red_rain);
    }


    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        final InterAction interAction = (InterAction) getParam();
        if (interAction == null) {
            finish();
            return;
        }
        presenter.requestRedPacket(String.valueOf(interAction.getRed_packet_id()));
        if (!TextUtils.isEmpty(interAction.getSvga_url())) {
            prepareStartSvga(interAction);
        } else {
            setVisibility(R.id.tv_time_down, View.VISIBLE);
            setVisibility(R.id.iv_top_bg, View.VISIBLE);
            startCountdown(interAction);
        }
    }

    /**
     * 启动svga动画
     */
    public final void prepareStartSvga(InterAction interAction) {
        if (svgaView == null || TextUtils.isEmpty(interAction.getSvga_url())) return;
        Size imageSize = BaseUtil.getImageSizeByUrl(interAction.getSvga_url());
        if (null != imageSize) {
            int dpWidth = DisplayHelper.dp2px(imageSize.getWidth());
            int dpHeight = DisplayHelper.dp2px(imageSize.getHeight());
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) svgaView.getLayoutParams();
            params.width = dpWidth;
            params.height = dpHeight;
            svgaView.setLayoutParams(params);
        }
        DownloadUtil.load(interAction.getSvga_url(), (url, response) -> AppExecutors.getInstance().mainThread().execute(() -> playSvgaThenCountdown(url, interAction)));
    }

    private void playSvgaThenCountdown(String url, InterAction interAction) {
        if (!TextUtils.isEmpty(url)) {
            playSvga(interAction, svgaView, url);
        } else {
            // 如果下载失败，也直接开始倒计时
            startCountdown(interAction);
        }
    }


    /**
     * 播放svga
     */
    public final void playSvga(InterAction interAction, final SVGAImageView svga, String url) {
        if (svga == null) {
            startCountdown(interAction);
            return;
        }
        svga.stopAnimation(true);
        svga.setImageDrawable(null);
        svga.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                svga.stopAnimation(true);
                svga.setImageDrawable(null);
                svga.setTag(0);
                startRedPacketRain(interAction);
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStep(int i, double v) {

            }
        });

        // 执行播放动画的逻辑
        svga.setTag(1);
        svga.setLoops(1);
        svga.loadFromFile(url, status -> onSvgaReady(svga, interAction, status));
    }


    private void onSvgaReady(SVGAImageView svga, InterAction interAction, int status) {
        if (status == -1) {
            svga.setTag(0);
            startCountdown(interAction);
        } else {
            svga.setVisibility(View.VISIBLE);
        }

        if (null != svga.getTag() && ((int) svga.getTag()) == 2) {
            svga.stopAnimation(true);
            svga.setImageDrawable(null);
            svga.setTag(0);
        }
    }

    /**
     * 开始倒计时
     */
    public final void startCountdown(InterAction interAction) {
        countDownTimer = new CountDownTimer((interAction.getReady_duration() + 1) * 1000, 1000) {
            @Override
            public void onFinish() {
                setVisibility(R.id.iv_top_bg, View.GONE);
                setVisibility(R.id.tv_time_down, View.GONE);
                startRedPacketRain(interAction);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                countDownText.setText(String.valueOf(millisUntilFinished / 1000));
                AnimatorSet animSet = new AnimatorSet();
                ObjectAnimator animScaleX = ObjectAnimator.ofFloat(countDownText, "scaleX", 0.0f, 4.0f);
                ObjectAnimator animScaleY = ObjectAnimator.ofFloat(countDownText, "scaleY", 0.0f, 4.0f);
                animSet.playTogether(animScaleX, animScaleY);
                animSet.setInterpolator(new DecelerateInterpolator());
                animSet.setDuration(500);
                animSet.start();
            }
        }.start();

    }


    public final void startRedPacketRain(InterAction interAction) {
        rainTimer = new RedPacketRain(mActivity);
        rainTimer.start(interAction.getRed_packet_duration(), new RedPacketRain.RainCallback() {
            @Override
            public void onReady() {
                presenter.onRainReady();
            }

            @Override
            public void onFinish() {
                presenter.onRainFinished();
            }
        });
    }

    @Override
    public void showResult(RedPacket redPacket) {
        if (redPacket == null) {
            MLog.i(mActivity.getClass().getSimpleName(), "showResult: 红包雨结束，接口异常，关闭页面");
            finish();
            return;
        }
        new RedPacketResultDialog(mActivity, redPacket, this::finish).show();
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new RedpacketRainPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (null != rainTimer) {
            rainTimer.close();
        }
    }

}
