package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.app.base.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * 带布局的对话框基类：构造时给定主题、位置与宽高（0 用缺省：base_dialog 主题、居中），
 * 第一次显示时设上 getLayoutId 的布局，再 initView、addViewAction
 */
public abstract class BaseDialog extends CoreDialog {
    public int gravity;
    public int width;
    public int height;

    public BaseDialog(Context context) {
        this(context, 0, 0, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public BaseDialog(Context context, int theme, int gravity, int width, int height) {
        super(context, theme == 0 ? R.style.base_dialog : theme);
        this.gravity = gravity == 0 ? Gravity.CENTER : gravity;
        this.width = width;
        this.height = height;
    }

    /**
     * 缺省参数的构造：mask 的 2、4、8、16 位分别让 theme、gravity、width、height 取缺省值
     */
    public BaseDialog(Context context, int theme, int gravity, int width, int height, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? 0 : theme, (mask & 4) != 0 ? 0 : gravity,
                (mask & 8) != 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : width,
                (mask & 16) != 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height);
    }

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = gravity;
            lp.width = width;
            lp.height = height;
            window.setAttributes(lp);
        }
        initView();
        addViewAction();
    }

    /**
     * 取控件、填数据
     */
    public void initView() {
    }

    /**
     * 设点击等监听
     */
    public void addViewAction() {
    }

    public void setViewOnClick(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }
}
