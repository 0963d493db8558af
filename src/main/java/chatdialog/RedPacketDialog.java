package chatdialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RedPacket;
import com.app.util.MLog;
import com.bravatro.kiwi.R;

import app.bridge.ApiLocator;
import app.dialog.CoreDialog;
import app.image.ImageLoader;

/**
 * 抢红包弹窗（私聊、家族）：显示发红包的人与祝福语，点“开”向服务端领取，领到后显示钻石数
 */
public class RedPacketDialog extends CoreDialog {
    private static final String TAG = "RedPacketDialog";

    private RedPacket redPacket;
    private RedPacketDialogListener listener;
    private ImageLoader imageLoader;
    private boolean opening;

    private ImageView openButton;
    private TextView descriptionView;
    private TextView amountView;

    public RedPacketDialog(Context context, RedPacket redPacket) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_chat_red_packet);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        this.redPacket = redPacket;
        this.imageLoader = new ImageLoader();

        openButton = findViewById(R.id.iv_open);
        descriptionView = findViewById(R.id.tv_description);
        amountView = findViewById(R.id.tv_amount);
        openButton.setOnClickListener(clickListener);
        findViewById(R.id.iv_close).setOnClickListener(clickListener);
        bindRedPacket();
    }

    public RedPacketDialog setListener(RedPacketDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public RedPacketDialog setRedPacketListener(RedPacketDialogListener listener) {
        return setListener(listener);
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_open) {
                openRedPacket();
            } else if (v.getId() == R.id.iv_close) {
                dismiss();
            }
        }
    };

    private void bindRedPacket() {
        if (redPacket == null) {
            return;
        }
        if (!TextUtils.isEmpty(redPacket.getAvatar_url())) {
            imageLoader.displayImage(redPacket.getAvatar_url(), (ImageView) findViewById(R.id.iv_avatar));
        }
        if (!TextUtils.isEmpty(redPacket.getBg_url())) {
            imageLoader.displayImage(redPacket.getBg_url(), (ImageView) findViewById(R.id.iv_bg));
        }
        TextView nicknameView = findViewById(R.id.tv_nickname);
        nicknameView.setText(redPacket.getNickname());
        String title = !TextUtils.isEmpty(redPacket.getTitle()) ? redPacket.getTitle() : redPacket.getName();
        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText(TextUtils.isEmpty(title) ? getContext().getString(R.string.chat_red_packet_default_title) : title);
        descriptionView.setText(redPacket.getDescription());
        if (redPacket.isAvailable()) {
            openButton.setVisibility(View.VISIBLE);
        } else {
            showClosed(redPacket.getStatus_text());
        }
    }

    /**
     * 领取红包
     */
    private void openRedPacket() {
        if (opening || redPacket == null) {
            return;
        }
        opening = true;
        openButton.setEnabled(false);
        ApiLocator.getMediaApi().openRedPacket(String.valueOf(redPacket.getId()), new RequestDataCallback<RedPacket>() {
            @Override
            public void dataCallback(RedPacket result) {
                opening = false;
                if (!isShowing()) {
                    return;
                }
                if (result == null) {
                    openButton.setEnabled(true);
                    showToast(R.string.chat_red_packet_open_fail);
                    return;
                }
                if (result.isErrorNone()) {
                    MLog.i(TAG, "领取红包成功 " + result);
                    showOpened(result);
                    if (listener != null) {
                        listener.onRedPacketOpened(result);
                    }
                } else {
                    showClosed(result.getStatus_text());
                    String showType = result.getTip_popup() == null ? "" : result.getTip_popup().getStyle();
                    if (listener != null) {
                        listener.onError(result.getError(), result.getError_reason(), showType);
                    } else {
                        RedPacketDialogHelper.onError(null, result.getError(), result.getError_reason(), showType);
                    }
                }
            }
        });
    }

    private void showOpened(RedPacket result) {
        openButton.setVisibility(View.GONE);
        amountView.setVisibility(View.VISIBLE);
        amountView.setText(getContext().getString(R.string.chat_red_packet_amount, result.getAmount()));
        if (!TextUtils.isEmpty(result.getStatus_text())) {
            descriptionView.setText(result.getStatus_text());
        }
    }

    private void showClosed(String statusText) {
        openButton.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(statusText)) {
            descriptionView.setText(statusText);
        }
    }

    /**
     * 红包弹窗的回调：领到（三个名字是同一个回调）、给发红包的人送礼、领取失败
     */
    public interface RedPacketDialogListener {

        default void onRedPacketOpened(RedPacket redPacket) {
            onGrabbed(redPacket);
        }

        default void onGrabbed(RedPacket redPacket) {
            onOpen(redPacket);
        }

        default void onOpen(RedPacket redPacket) {
        }

        default void onSendGift(int userId, String nickname, String avatarUrl) {
        }

        /**
         * 领取失败：错误码、原因、提示方式；默认提示原因
         */
        default void onError(int code, String message, String showType) {
            RedPacketDialogHelper.onError(this, code, message, showType);
        }
    }
}
