package common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.util.Util;

/**
 * 底部选项弹窗：一列选项加“取消”
 */
public class BaseOptionDialog extends Dialog {
    public final LinearLayout container;

    /** 选项的结果：onSuccess(动作, 选项文字)，onFailure(原因) */
    public interface ApiCallback {
        void onSuccess(String action, String title);

        void onFailure(String reason);
    }

    public BaseOptionDialog(Context context) {
        super(context);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.WHITE);
        setContentView(container);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setCanceledOnTouchOutside(true);
    }

    /** 加一个选项，点了先关弹窗再回调 */
    public TextView addOption(String title, final View.OnClickListener listener) {
        TextView option = new TextView(getContext());
        option.setText(title);
        option.setGravity(Gravity.CENTER);
        option.setTextSize(16);
        option.setTextColor(Color.parseColor("#333333"));
        container.addView(option, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dip2px(50)));
        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return option;
    }

    public void addCancel() {
        addOption("取消", null);
    }
}
