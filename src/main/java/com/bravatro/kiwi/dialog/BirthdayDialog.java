package com.bravatro.kiwi.dialog;

import listener.ClickListener;

import app.dialog.CoreDialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.model.BaseRuntimeData;
import com.app.model.protocol.bean.User;
import com.bravatro.kiwi.R;

/**
 * 生日祝福弹窗（首页蛋糕图标打开）
 */
public class BirthdayDialog extends CoreDialog {

    public BirthdayDialog(Context context) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_birthday);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wl);
        }
        User user = BaseRuntimeData.getInstance().getUser();
        TextView nameText = findViewById(R.id.tv_birthday_name);
        if (user != null && !TextUtils.isEmpty(user.getNickname())) {
            nameText.setText(context.getString(R.string.birthday_wish_name, user.getNickname()));
        }
        findViewById(R.id.iv_close).setOnClickListener(clickListener);
        findViewById(R.id.tv_birthday_confirm).setOnClickListener(clickListener);
    }

    private final ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View v) {
            dismiss();
        }
    };
}
