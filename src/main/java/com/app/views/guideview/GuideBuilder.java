package com.app.views.guideview;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import guide.GuideLayer;

/**
 * 新手引导：给若干控件各配一层提示，build 后 show 出一个整屏蒙层，点一下关闭
 */
public class GuideBuilder {
    private final Activity activity;
    private final List<View> targets = new ArrayList<>();
    private final List<GuideLayer> layers = new ArrayList<>();
    private LightType lightType = LightType.NOLIGHT;
    private GuideView.OnDismissListener dismissListener;
    private GuideView guideView;

    public GuideBuilder(Activity activity) {
        this.activity = activity;
    }

    /**
     * 给控件 target 加一层提示
     */
    public GuideBuilder addTarget(View target, GuideLayer layer) {
        if (target != null && layer != null) {
            targets.add(target);
            layers.add(layer);
        }
        return this;
    }

    public GuideBuilder setLightType(LightType lightType) {
        this.lightType = lightType;
        return this;
    }

    /**
     * 引导关闭时的回调
     */
    public GuideBuilder setOnDismissListener(GuideView.OnDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    public GuideView build() {
        if (guideView == null && activity != null) {
            guideView = new GuideView(activity, targets, layers, dismissListener);
        }
        return guideView;
    }

    public void show() {
        if (activity == null || activity.isFinishing() || targets.isEmpty()) {
            return;
        }
        build();
        guideView.show(activity);
    }

    public boolean isShowing() {
        return guideView != null && guideView.isShowing();
    }

    public void dismiss() {
        if (guideView != null) {
            guideView.dismiss();
        }
    }
}
