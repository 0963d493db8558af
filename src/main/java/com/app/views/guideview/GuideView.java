package com.app.views.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import guide.GuideLayer;

/**
 * 新手引导的整屏蒙层（LightType.NOLIGHT，不挖高亮区域）：每个目标控件一层提示，提示里的指示视图对准目标控件中心；点任意处关闭
 */
public class GuideView extends FrameLayout {
    private static final int MASK_COLOR = Color.parseColor("#99000000");
    private final List<View> targets;
    private final List<View> layerViews = new ArrayList<>();
    private final List<GuideLayer> layers;
    private final OnDismissListener dismissListener;
    private boolean showing;

    GuideView(Context context, List<View> targets, List<GuideLayer> layers, OnDismissListener listener) {
        super(context);
        this.targets = new ArrayList<>(targets);
        this.layers = new ArrayList<>(layers);
        this.dismissListener = listener;
        setBackgroundColor(MASK_COLOR);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LayoutInflater inflater = LayoutInflater.from(context);
        for (GuideLayer layer : this.layers) {
            View view = inflater.inflate(layer.getLayoutId(), this, false);
            addView(view);
            layerViews.add(view);
        }
    }

    void show(Activity activity) {
        if (showing) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showing = true;
    }

    public boolean isShowing() {
        return showing;
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (dismissListener != null) {
            dismissListener.dismiss();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int[] self = new int[2];
        getLocationInWindow(self);
        for (int i = 0; i < layerViews.size(); i++) {
            placeLayer(layerViews.get(i), layers.get(i), targets.get(i), self);
        }
    }

    /**
     * 移动提示层，让它的指示视图中心落在目标控件中心；比蒙层小的提示层不移出屏幕
     */
    private void placeLayer(View layerView, GuideLayer layer, View target, int[] self) {
        int[] location = new int[2];
        target.getLocationInWindow(location);
        float targetX = location[0] - self[0] + target.getWidth() / 2f;
        float targetY = location[1] - self[1] + target.getHeight() / 2f;

        float pointX = layerView.getWidth() / 2f;
        float pointY = layerView.getHeight() / 2f;
        View point = layerView.findViewById(layer.getPointId());
        if (point != null && point != layerView && layerView instanceof ViewGroup) {
            Rect rect = new Rect(0, 0, point.getWidth(), point.getHeight());
            ((ViewGroup) layerView).offsetDescendantRectToMyCoords(point, rect);
            pointX = rect.exactCenterX();
            pointY = rect.exactCenterY();
        }
        float x = targetX - pointX;
        float y = targetY - pointY;
        if (layerView.getWidth() < getWidth()) {
            x = Math.max(0, Math.min(x, getWidth() - layerView.getWidth()));
        }
        if (layerView.getHeight() < getHeight()) {
            y = Math.max(0, Math.min(y, getHeight() - layerView.getHeight()));
        }
        layerView.setTranslationX(x - layerView.getLeft());
        layerView.setTranslationY(y - layerView.getTop());
    }

    /**
     * 引导关闭
     */
    public interface OnDismissListener {
        void dismiss();
    }
}
