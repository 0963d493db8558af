package app.videocall;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.bridge.ApiLocator;
import app.dialog.CoreDialog;

import com.app.calldialog.R;
import com.app.model.protocol.bean.ReportHeart;

import listener.ClickListener;

/**
 * 通话中余额不足的充值提醒框：提示文字，去充值 / 取消
 */
public class FamilyRoomView extends CoreDialog {
    public ReportHeart reportHeart;

    public FamilyRoomView(Activity activity, ReportHeart reportHeart) {
        super(activity, R.style.base_dialog);
        this.reportHeart = reportHeart;
        setContentView(R.layout.dialog_call_recharge);
        setCanceledOnTouchOutside(false);
        TextView contentText = (TextView) findViewById(R.id.tv_recharge_content);
        String remind = reportHeart == null ? null : reportHeart.getRemind();
        contentText.setText(TextUtils.isEmpty(remind) ? activity.getString(R.string.call_recharge_remind) : remind);
        findViewById(R.id.tv_recharge_cancel).setOnClickListener(clickListener);
        findViewById(R.id.tv_recharge_confirm).setOnClickListener(clickListener);
    }

    public ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View v) {
            dismiss();
            if (v.getId() == R.id.tv_recharge_confirm && reportHeart != null) {
                ApiLocator.getLocator().onRecharge(reportHeart.getRecharge());
            }
        }
    };
}
