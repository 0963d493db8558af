package com.app.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.core.R$string;
import com.app.model.RuntimeData;

import java.util.HashSet;
import java.util.Set;

/**
 * 页面基类：登记为当前页面，提供进度框与提示，页面销毁时关闭绑定的对话框
 */
public class CoreActivity extends AppCompatActivity {
    private ProgressDialog progressDialog;
    private final Set<Dialog> dialogs = new HashSet<>();

    @Override
    protected void onResume() {
        super.onResume();
        RuntimeData.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        hideProgress();
        for (Dialog dialog : new HashSet<>(dialogs)) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        dialogs.clear();
        if (RuntimeData.getInstance().getCurrentActivity() == this) {
            RuntimeData.getInstance().setCurrentActivity(null);
        }
        super.onDestroy();
    }

    public void showProgress() {
        showProgress(getString(R$string.loading));
    }

    public void showProgress(String message) {
        showProgress(message, true, false);
    }

    public void showProgress(String message, boolean cancelable) {
        showProgress(message, cancelable, false);
    }

    public void showProgress(int resId, boolean cancelable, boolean cancelOnTouchOutside) {
        showProgress(getString(resId), cancelable, cancelOnTouchOutside);
    }

    public void showProgress(String message, boolean cancelable, boolean cancelOnTouchOutside) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void netUnable() {
        showToast(R$string.net_unable_prompt);
    }

    public void bindDialog(Dialog dialog) {
        dialogs.add(dialog);
    }

    public void unBindDialog(Dialog dialog) {
        dialogs.remove(dialog);
    }
}
