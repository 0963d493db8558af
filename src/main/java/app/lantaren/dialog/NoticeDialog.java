/*
 * Shows the given notice text in a full-screen window without dimming. The text scrolls inside its
 * TextView. The dialog closes through the close icon, the back key or a touch outside it.
 */
package app.lantaren.dialog;

import listener.ClickListener;

import app.dialog.CoreDialog;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.module.lantaren.R;

/**
 * describe：公告对话框
 */
public class NoticeDialog extends CoreDialog {
    public NoticeDialog(Context context, String content) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_voice_room_notice);
        Window mywindow = this.getWindow();
        WindowManager.LayoutParams lp = mywindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // MATCH_PARENT in both directions, so the layout fills the whole screen, unlike the input
        // dialog's wrapped height.
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0f;
        mywindow.setAttributes(lp);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        TextView contentView = findViewById(R.id.tv_content);
        findViewById(R.id.iv_close).setOnClickListener(closeListener);
        contentView.setText(content);
        // Lets a notice longer than the TextView scroll inside it rather than being cut off.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    public ClickListener closeListener = new ClickListener() {
        @Override
        public void onNormalClick(View v) {
            dismiss();
        }
    };
}
