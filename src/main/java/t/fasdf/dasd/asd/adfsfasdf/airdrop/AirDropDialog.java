package t.fasdf.dasd.asd.adfsfasdf.airdrop;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.model.protocol.bean.AirDropActivities;
import com.module.lantaren.R;

import app.dialog.BaseDialog;
import app.image.ImageLoader;

/**
 * 空投说明：当前进度，送礼物把进度攒满就能领取；关掉后去送礼
 */
public class AirDropDialog extends BaseDialog {
    // 私有：AirDropView 在 apply {} 里读它自己的 scene/sourceId/activities
    private String scene;
    private String sourceId;
    private AirDropActivities activities;
    private Callback callback;

    public AirDropDialog(Context context) {
        super(context, 0, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setData(String scene, String sourceId, AirDropActivities activities) {
        this.scene = scene;
        this.sourceId = sourceId;
        this.activities = activities;
        if (isShowing()) {
            bindData();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_air_drop;
    }

    @Override
    public void initView() {
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_send_gift).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        bindData();
    }

    public final void bindData() {
        if (activities == null) {
            return;
        }
        ((ProgressBar) findViewById(R.id.pb_airdrop)).setProgress(activities.getProgress_bar());
        ((TextView) findViewById(R.id.tv_progress)).setText(activities.getProgress_bar() + "%");
        new ImageLoader(-1).displayImage(activities.getLevel_icon_url(), (ImageView) findViewById(R.id.iv_airdrop));
    }

    public interface Callback {
        void onDismiss();
    }
}
