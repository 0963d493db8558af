package app.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 自定义布局的 Toast：布局里的文字控件显示内容，可带左右图标；新的提示替换上一条
 */
public class ToastUtil {
    private static ToastUtil instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Toast toast;

    public static synchronized ToastUtil getInstance() {
        if (instance == null) {
            instance = new ToastUtil();
        }
        return instance;
    }

    /**
     * @param layoutId       Toast 的布局
     * @param textViewId     布局里显示文字的控件
     * @param gravity        显示位置
     * @param leftIconResId  文字左边的图标，-1 不显示
     * @param rightIconResId 文字右边的图标，-1 不显示
     */
    public void showToast(final Context context, final String text, final int layoutId, final int textViewId,
                          final int gravity, final int leftIconResId, final int rightIconResId) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showToast(context, text, layoutId, textViewId, gravity, leftIconResId, rightIconResId);
                }
            });
            return;
        }
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        View view = LayoutInflater.from(appContext).inflate(layoutId, null);
        TextView textView = view.findViewById(textViewId);
        textView.setText(text);
        textView.setCompoundDrawablesWithIntrinsicBounds(leftIconResId > 0 ? leftIconResId : 0, 0,
                rightIconResId > 0 ? rightIconResId : 0, 0);
        if (toast != null) {
            toast.cancel();
        }
        toast = new Toast(appContext);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }
}
