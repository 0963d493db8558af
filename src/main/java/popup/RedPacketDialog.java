package popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.bridge.ApiLocator;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RedPacket;
import com.bravatro.kiwi.R;

import listener.ClickListener;

/**
 * 红包弹窗：别人发的红包点“开”领取；礼物面板里的红包礼物（send_redpacket）则是发红包表单
 * （钻石总数、个数、祝福语），发到当前场景
 */
public class RedPacketDialog extends chatdialog.RedPacketDialog {
    public RedPacket sendInfo;
    public EditText amountEdit, numEdit, titleEdit;
    public boolean sending;

    public RedPacketDialog(Context context, RedPacket redPacket) {
        super(context, redPacket);
        if (redPacket != null && redPacket.isSendRedPacket()) {
            sendInfo = redPacket;
            setContentView(R.layout.dialog_send_red_packet);
            amountEdit = findViewById(R.id.et_amount);
            numEdit = findViewById(R.id.et_num);
            titleEdit = findViewById(R.id.et_title);
            findViewById(R.id.tv_send).setOnClickListener(sendClickListener);
            findViewById(R.id.iv_close).setOnClickListener(sendClickListener);
        }
    }

    public ClickListener sendClickListener = new ClickListener() {
        @Override
        public void onNormalClick(View view) {
            if (view.getId() == R.id.iv_close) {
                dismiss();
            } else if (view.getId() == R.id.tv_send) {
                send();
            }
        }
    };

    public final void send() {
        if (sending) {
            return;
        }
        String amount = amountEdit.getText().toString().trim();
        String num = numEdit.getText().toString().trim();
        if (TextUtils.isEmpty(amount) || TextUtils.isEmpty(num) || "0".equals(amount) || "0".equals(num)) {
            showToast(R.string.red_packet_input_tip);
            return;
        }
        String title = titleEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            title = getContext().getString(R.string.red_packet_default_blessing);
        }
        sending = true;
        ApiLocator.getMediaApi().sendRedPacket(sendInfo.getScene(), sendInfo.getScene_id(), amount, num, title, "", 0,
                new RequestDataCallback<RedPacket>() {
                    @Override
                    public void dataCallback(RedPacket result) {
                        sending = false;
                        if (result == null) {
                            return;
                        }
                        if (result.isErrorNone()) {
                            showToast(R.string.red_packet_sent);
                            dismiss();
                        } else {
                            showToast(result.getError_reason());
                        }
                    }
                });
    }
}
