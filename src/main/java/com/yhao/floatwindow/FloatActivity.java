package com.yhao.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import floatwindow.PermissionListener;
import floatwindow.PermissionUtil;

/**
 * 申请悬浮窗权限的透明页面：打开系统的悬浮窗授权设置，回来后把结果告诉所有等待的监听
 */
public class FloatActivity extends Activity {
    private static final int REQUEST_OVERLAY = 756232212;
    private static List<PermissionListener> permissionListeners;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + getPackageName()));
            try {
                startActivityForResult(intent, REQUEST_OVERLAY);
                return;
            } catch (Exception e) {
                // 没有授权设置页
            }
        }
        notifyResult(PermissionUtil.hasPermission(this));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_OVERLAY) {
            notifyResult(PermissionUtil.hasPermission(this));
        }
        finish();
    }

    private static synchronized void notifyResult(boolean granted) {
        if (permissionListeners == null) {
            return;
        }
        List<PermissionListener> listeners = permissionListeners;
        permissionListeners = null;
        for (PermissionListener listener : listeners) {
            if (granted) {
                listener.onSuccess();
            } else {
                listener.onFail();
            }
        }
    }

    /**
     * 已有权限直接成功；否则打开授权页，结果回调 listener
     */
    public static synchronized void request(Context context, PermissionListener listener) {
        if (PermissionUtil.hasPermission(context)) {
            listener.onSuccess();
            return;
        }
        if (permissionListeners == null) {
            permissionListeners = new ArrayList<>();
            Intent intent = new Intent(context, FloatActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        permissionListeners.add(listener);
    }
}
