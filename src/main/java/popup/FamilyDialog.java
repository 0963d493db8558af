package popup;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.base.R;
import com.app.model.protocol.bean.Button;
import com.app.model.protocol.bean.Family;

import app.bridge.ApiLocator;
import app.dialog.CoreDialog;

/**
 * 家族推荐弹窗：家族名与介绍，按钮打开家族的 client_url
 */
public class FamilyDialog extends CoreDialog {
    public Family family;

    public FamilyDialog(Activity activity, Family family) {
        super(activity, R.style.base_dialog);
        this.family = family;
        setContentView(R.layout.dialog_confirm);
        setCanceledOnTouchOutside(true);
        TextView confirm = findViewById(R.id.tv_confirm);
        TextView cancel = findViewById(R.id.tv_cancel);
        if (family != null) {
            ((TextView) findViewById(R.id.tv_title)).setText(family.getName());
            ((TextView) findViewById(R.id.tv_content)).setText(family.getDescriptions());
        }
        cancel.setText("取消");
        final Button button = family == null ? null : family.getButton_info();
        confirm.setText(button == null || TextUtils.isEmpty(button.getContent()) ? "去看看" : button.getContent());
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (button != null && !TextUtils.isEmpty(button.getClient_url())) {
                    ApiLocator.getLocator().openUrl(button.getClient_url());
                }
            }
        });
    }
}
