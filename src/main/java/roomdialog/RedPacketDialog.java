package roomdialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.protocol.bean.RedPacket;
import com.module.lantaren.R;

import app.dialog.BaseDialog;
import app.image.ImageLoader;

/**
 * 语音房里收到的用户红包：开红包、给发红包的人送礼感谢
 */
public class RedPacketDialog extends BaseDialog {
    public RedPacket redPacket;
    public RedPacketDialogListener callback;

    public RedPacketDialog(Activity activity, RedPacket redPacket) {
        super(activity, 0, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.redPacket = redPacket;
    }

    public void setCallback(RedPacketDialogListener callback) {
        this.callback = callback;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_voice_room_red_packet;
    }

    @Override
    public void initView() {
        RedPacketDialogHelper.showingDialog = this;
        new ImageLoader(-1).displayImage(redPacket.getAvatar_url(), (ImageView) findViewById(R.id.iv_avatar));
        ((TextView) findViewById(R.id.tv_nickname)).setText(redPacket.getNickname());
        ((TextView) findViewById(R.id.tv_content)).setText(redPacket.getDescription());
        findViewById(R.id.tv_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setEnabled(false);
                if (callback != null) {
                    callback.onRedPacket(redPacket);
                }
            }
        });
        findViewById(R.id.tv_thanks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onSent(redPacket.getUser_id(), redPacket.getNickname(), redPacket.getAvatar_url());
                }
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    // 开过之后显示结果
    public void showResult(RedPacket result) {
        ((TextView) findViewById(R.id.tv_content)).setText(result.getStatus_text());
        TextView amountView = findViewById(R.id.tv_amount);
        amountView.setText(result.getAmount());
        amountView.setVisibility(View.VISIBLE);
        findViewById(R.id.tv_open).setVisibility(View.GONE);
        findViewById(R.id.tv_thanks).setVisibility(View.VISIBLE);
    }

    public interface RedPacketDialogListener {
        void onSent(int red_packet_id, String nickname, String avatar_url);

        void onRedPacket(RedPacket redPacket);
    }
}
