package com.bravatro.kiwi.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bravatro.kiwi.R;

import app.dialog.CoreDialog;

/**
 * 点赞催促：提醒男用户给喜欢的动态点赞（只弹一次）
 */
public class LikeDynamicRemindDialog extends CoreDialog {

    public LikeDynamicRemindDialog(Activity activity) {
        super(activity, R.style.base_dialog);
        setContentView(R.layout.dialog_confirm);
        setCanceledOnTouchOutside(true);
        ((TextView) findViewById(R.id.tv_title)).setText("温馨提示");
        ((TextView) findViewById(R.id.tv_content)).setText("给喜欢的动态点个赞，让TA注意到你吧");
        TextView confirm = findViewById(R.id.tv_confirm);
        confirm.setText("知道了");
        findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
