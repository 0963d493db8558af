package com.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.R;
import com.app.model.protocol.bean.AuthVersion;
import com.app.widget.CoreWidget;

import app.bridge.BridgeFactory;
import app.view.BaseView;

/**
 * 带标题栏与 widget 的页面：onCreateContent 里设内容并取得 widget，之后 addViewAction、onAfterCreate；
 * 生命周期转给 widget
 */
public class BaseActivity extends SimpleCoreActivity implements BaseView {
    public CoreWidget coreWidget;
    private boolean showAd = true;
    private boolean needStatistical = true;
    // 页面统计用的页面名
    public String className;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onBeforeCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        onCreateContent(savedInstanceState);
        addViewAction();
        onAfterCreate(savedInstanceState);
    }

    public void onCreateContent(Bundle savedInstanceState) {
        coreWidget = onCreateWidget();
    }

    public void onBeforeCreate(Bundle savedInstanceState) {
    }

    public CoreWidget onCreateWidget() {
        return null;
    }

    public void addViewAction() {
    }

    public void onAfterCreate(Bundle savedInstanceState) {
    }

    public void customBus(Object tag) {
    }

    /**
     * 审核地区：客户端配置里标出的地区用审核版界面
     */
    public boolean isAuthBlockDistrict() {
        AuthVersion authVersion = BridgeFactory.createAppHost().readStoredValue("auth_version", false);
        return authVersion != null && authVersion.isIs_auth_block_district();
    }

    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }

    public void setNeedStatistical(boolean needStatistical) {
        this.needStatistical = needStatistical;
    }

    public <T> T getParam() {
        return BridgeFactory.createAppHost().getIntentValue(getIntent());
    }

    public String getParamStr() {
        return BridgeFactory.createAppHost().readIntentString(getIntent());
    }

    public void setLeftPic(int resId, View.OnClickListener listener) {
        ImageView left = findViewById(R.id.view_top_left);
        if (left != null) {
            left.setImageResource(resId);
            left.setVisibility(View.VISIBLE);
            left.setOnClickListener(listener);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        TextView center = findViewById(R.id.txt_top_center);
        if (center != null) {
            center.setText(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getString(titleId));
    }

    public void setRightText(int resId, View.OnClickListener listener) {
        setRightText(getString(resId), listener);
    }

    public void setRightText(String text, View.OnClickListener listener) {
        TextView right = findViewById(R.id.view_top_right);
        if (right != null) {
            right.setText(text);
            right.setVisibility(View.VISIBLE);
            right.setOnClickListener(listener);
        }
    }

    //标题栏右边文字的颜色与字号（sp）
    public void setRightTextColor(int color, int textSizeSp) {
        TextView right = findViewById(R.id.view_top_right);
        if (right != null) {
            right.setTextColor(color);
            right.setTextSize(textSizeSp);
        }
    }

    /**
     * 点在输入框外时收起键盘；返回 false 则不收
     */
    public boolean hideKeyboard(View view, MotionEvent event) {
        if (view instanceof EditText) {
            int[] location = new int[2];
            view.getLocationInWindow(location);
            return event.getX() < location[0] || event.getX() > location[0] + view.getWidth()
                    || event.getY() < location[1] || event.getY() > location[1] + view.getHeight();
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View focus = getCurrentFocus();
            if (focus != null && hideKeyboard(focus, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (coreWidget != null) {
            coreWidget.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (coreWidget != null) {
            coreWidget.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        if (coreWidget != null) {
            coreWidget.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (coreWidget != null) {
            coreWidget.onNewIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (coreWidget != null) {
            coreWidget.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (onKeyDownWidget(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 按键先交给页面的 widget
    public boolean onKeyDownWidget(int keyCode, KeyEvent event) {
        return coreWidget != null && coreWidget.onKeyDown(keyCode, event);
    }
}
