package com.app.fragment;

import android.app.Dialog;

import androidx.fragment.app.DialogFragment;

/**
 * 对话框式的 Fragment 基类
 */
public class BaseDialogFragment extends DialogFragment {

    /**
     * 对话框是否正显示着
     */
    public boolean isShowing() {
        Dialog dialog = getDialog();
        return dialog != null && dialog.isShowing();
    }
}
