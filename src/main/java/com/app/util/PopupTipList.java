package com.app.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import menu.MenuItem;

/**
 * 长按消息弹出的横排气泡菜单（复制、撤回、举报……），显示在按下位置的上方，上方放不下时显示在下方
 */
public class PopupTipList {
    private final Context context;
    private PopupWindow popupWindow;

    public PopupTipList(Context context) {
        this.context = context;
    }

    /**
     * @param anchorView 被长按的视图
     * @param rawX       菜单水平中心（屏幕坐标）
     * @param rawY       菜单指向的位置（屏幕坐标）
     */
    public void showPopupListWindow(final View anchorView, float rawX, float rawY, final PopupListListener listener) {
        if (context == null || anchorView == null || listener == null) {
            return;
        }
        if (!listener.showPopupList(anchorView, anchorView, 0)) {
            return;
        }
        final List<MenuItem> items = listener.getTipMenuList();
        if (items == null || items.isEmpty()) {
            return;
        }
        hidePopupListWindow();

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(DisplayHelper.dp2px(5));
        content.setBackground(background);
        int paddingH = DisplayHelper.dp2px(14);
        int paddingV = DisplayHelper.dp2px(8);
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                View divider = new View(context);
                divider.setBackgroundColor(Color.parseColor("#66FFFFFF"));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.topMargin = paddingV;
                lp.bottomMargin = paddingV;
                content.addView(divider, lp);
            }
            final int position = i;
            final MenuItem item = items.get(i);
            TextView textView = new TextView(context);
            textView.setText(item.getTitle());
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(14);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(paddingH, paddingV, paddingH, paddingV);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hidePopupListWindow();
                    listener.onPopupListClick(anchorView, 0, position, item.getKey());
                }
            });
            content.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        int gap = DisplayHelper.dp2px(4);
        int screenWidth = DisplayHelper.getWidthPixels();
        int x = (int) rawX - width / 2;
        x = Math.max(0, Math.min(x, screenWidth - width));
        int y = (int) rawY - height - gap;
        if (y < DisplayHelper.getStatusBarHeight(context)) {
            y = (int) rawY + gap;
        }

        popupWindow = new PopupWindow(content, width, height, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y);
    }

    private void hidePopupListWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
    }

    public interface PopupListListener {

        /**
         * 是否弹出菜单
         */
        boolean showPopupList(View adapterView, View contextView, int contextPosition);

        /**
         * 点了第 position 项，key 为该项的动作
         */
        void onPopupListClick(View contextView, int contextPosition, int position, String key);

        List<MenuItem> getTipMenuList();
    }
}
