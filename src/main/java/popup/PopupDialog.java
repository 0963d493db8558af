package popup;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.base.R;
import com.app.model.protocol.bean.Button;
import com.app.model.protocol.bean.TipPopup;

import java.util.List;

import app.bridge.ApiLocator;
import app.dialog.CoreDialog;

/**
 * 服务端下发的提示弹窗：标题、内容与按钮，按钮打开各自的 client_url
 */
public class PopupDialog extends CoreDialog {
    public TipPopup tipPopup;
    public View parentView;
    public LinearLayout buttonLayout;

    public PopupDialog(Activity activity, TipPopup tipPopup) {
        super(activity, R.style.base_dialog);
        this.tipPopup = tipPopup;
        setContentView(R.layout.dialog_tip_popup);
        setCanceledOnTouchOutside(true);
        buttonLayout = findViewById(R.id.ll_buttons);
        TextView title = findViewById(R.id.tv_title);
        TextView content = findViewById(R.id.tv_content);
        if (tipPopup == null) return;
        title.setText(tipPopup.getTitle());
        setViewVisible(title, !TextUtils.isEmpty(tipPopup.getTitle()));
        content.setText(tipPopup.getContent());
        setViewVisible(content, !TextUtils.isEmpty(tipPopup.getContent()));
        List<Button> buttons = tipPopup.getButtons();
        if (buttons == null || buttons.isEmpty()) {
            addButton("确定", tipPopup.getClient_url(), null);
        } else {
            for (Button button : buttons) {
                addButton(button.getContent(), button.getClient_url(), button.getColor());
            }
        }
    }

    public final void addButton(String text, final String clientUrl, String color) {
        TextView view = new TextView(getContext());
        view.setText(TextUtils.isEmpty(text) ? "确定" : text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(16);
        int textColor = Color.parseColor("#333333");
        if (!TextUtils.isEmpty(color)) {
            try {
                textColor = Color.parseColor(color);
            } catch (IllegalArgumentException ignored) {
            }
        }
        view.setTextColor(textColor);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (!TextUtils.isEmpty(clientUrl)) {
                    ApiLocator.getLocator().openUrl(clientUrl);
                }
            }
        });
        buttonLayout.addView(view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
    }

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }
}
