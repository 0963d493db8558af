/*
 * Stand-in for AndroidPicker's SinglePicker (cn.qqtheme.framework.picker, not served here): a dialog at
 * the bottom of the screen with a cancel / confirm bar over a WheelView of the items; confirming calls
 * back the item in the middle of the wheel.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.widget.WheelView;

public class SinglePicker<T> {
    private final Activity activity;
    private final List<T> items = new ArrayList<>();
    private int selectedIndex;
    private float lineSpaceMultiplier = WheelView.LINE_SPACE_MULTIPLIER;
    private int textColorNormal = 0xff999999;
    private int textColorFocus = 0xff0288ce;
    private int cancelTextColor = Color.BLACK;
    private int submitTextColor = Color.BLACK;
    private boolean cancelVisible = true;
    private boolean topLineVisible = true;
    private int topLineColor = 0xffdddddd;
    private WheelView.DividerConfig dividerConfig = new WheelView.DividerConfig();
    private OnItemPickListener<T> onItemPickListener;
    private Dialog dialog;
    private WheelView wheelView;

    public SinglePicker(Activity activity, List<T> items) {
        this.activity = activity;
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public void setSelectedIndex(int index) {
        if (index >= 0 && index < items.size()) {
            selectedIndex = index;
        }
    }

    public void setLineSpaceMultiplier(float multiplier) {
        this.lineSpaceMultiplier = multiplier;
    }

    public void setDividerColor(int color) {
        dividerConfig.setVisible(true);
        dividerConfig.setColor(color);
    }

    public void setDividerConfig(WheelView.DividerConfig config) {
        if (config == null) {
            dividerConfig = new WheelView.DividerConfig();
            dividerConfig.setVisible(false);
        } else {
            dividerConfig = config;
        }
    }

    public void setCancelTextColor(int color) {
        this.cancelTextColor = color;
    }

    public void setCancelVisible(boolean visible) {
        this.cancelVisible = visible;
    }

    public void setSubmitTextColor(int color) {
        this.submitTextColor = color;
    }

    /**
     * 选中项的文字颜色
     */
    public void setTextColor(int color) {
        this.textColorFocus = color;
    }

    public void setTopLineVisible(boolean visible) {
        this.topLineVisible = visible;
    }

    public void setTopLineColor(int color) {
        this.topLineColor = color;
    }

    public void setOnItemPickListener(OnItemPickListener<T> listener) {
        this.onItemPickListener = listener;
    }

    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (dialog == null) {
            dialog = createDialog();
        }
        wheelView.setSelectedIndex(selectedIndex);
        dialog.show();
    }

    private Dialog createDialog() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        RelativeLayout header = new RelativeLayout(activity);
        int headerHeight = dp(40);
        TextView cancelView = makeButton("取消", cancelTextColor);
        cancelView.setVisibility(cancelVisible ? View.VISIBLE : View.GONE);
        RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, headerHeight);
        cancelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        header.addView(cancelView, cancelParams);
        TextView submitView = makeButton("确定", submitTextColor);
        RelativeLayout.LayoutParams submitParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, headerHeight);
        submitParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        header.addView(submitView, submitParams);
        root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));

        if (topLineVisible) {
            View topLine = new View(activity);
            topLine.setBackgroundColor(topLineColor);
            root.addView(topLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }

        wheelView = new WheelView(activity);
        List<String> texts = new ArrayList<>();
        for (T item : items) {
            texts.add(String.valueOf(item));
        }
        wheelView.setLineSpaceMultiplier(lineSpaceMultiplier);
        wheelView.setTextColor(textColorNormal, textColorFocus);
        wheelView.setDividerConfig(dividerConfig);
        wheelView.setItems(texts, selectedIndex);
        wheelView.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                selectedIndex = index;
            }
        });
        LinearLayout.LayoutParams wheelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        wheelParams.topMargin = dp(10);
        wheelParams.bottomMargin = dp(10);
        root.addView(wheelView, wheelParams);

        final Dialog pickerDialog = new Dialog(activity);
        pickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pickerDialog.setCanceledOnTouchOutside(true);
        pickerDialog.setContentView(root);
        Window window = pickerDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerDialog.dismiss();
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerDialog.dismiss();
                onSubmit();
            }
        });
        return pickerDialog;
    }

    private void onSubmit() {
        if (items.isEmpty()) {
            return;
        }
        selectedIndex = wheelView.getSelectedIndex();
        if (onItemPickListener != null) {
            onItemPickListener.onItemPicked(selectedIndex, items.get(selectedIndex));
        }
    }

    private TextView makeButton(String text, int color) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        button.setPadding(dp(15), 0, dp(15), 0);
        return button;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }

    public interface OnItemPickListener<T> {
        void onItemPicked(int index, T item);
    }
}
