package c.m.m.feesetting;

import app.dialog.ConfirmDialog;
import app.dialog.setting.DialogSettingPresenter;
import app.dialog.setting.DialogSettingView;
import app.image.BasePresenter2;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import cn.qqtheme.framework.picker.SinglePicker;

import com.app.activity.BaseWidget;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.R;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话接听与收费设置：视频、语音接听开关与每分钟价格
 */
public class FeeSettingWidgetCMM extends BaseWidget implements DialogSettingView {
    public static final String TYPE_VIDEO_PRICE = "dialog_video_price";
    public static final String TYPE_AUDIO_PRICE = "dialog_audio_price";

    public DialogSettingPresenter presenter;
    public SwitchButton videoSwitch;
    public SwitchButton audioSwitch;

    public FeeSettingWidgetCMM(Context context) {
        super(context);
    }

    public FeeSettingWidgetCMM(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeeSettingWidgetCMM(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new DialogSettingPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_fee_setting_cmm);
        videoSwitch = (SwitchButton) findViewById(R.id.sb_video_dialog);
        audioSwitch = (SwitchButton) findViewById(R.id.sb_audio_dialog);
        showUser(BaseRuntimeData.getInstance().getUser());
    }

    public final void showUser(User user) {
        if (user == null) {
            return;
        }
        videoSwitch.setCheckedImmediatelyNoEvent(user.getDialog_video_status() == 1);
        audioSwitch.setCheckedImmediatelyNoEvent(user.getDialog_audio_status() == 1);
        setText(R.id.tv_video_fee, user.getDialog_video_price_text());
        setText(R.id.tv_audio_fee, user.getDialog_audio_price_text());
    }

    @Override
    public void addViewAction() {
        videoSwitch.setOnCheckedChangeListener(checkedChangeListener);
        audioSwitch.setOnCheckedChangeListener(checkedChangeListener);
        setViewOnClick(R.id.rl_video_fee, clickListener);
        setViewOnClick(R.id.rl_audio_fee, clickListener);
    }

    public CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getId() == R.id.sb_video_dialog) {
                presenter.updateVideoStatus(isChecked);
            } else if (buttonView.getId() == R.id.sb_audio_dialog) {
                presenter.updateAudioStatus(isChecked);
            }
        }
    };

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rl_video_fee) {
                presenter.loadPriceOptions(TYPE_VIDEO_PRICE);
            } else if (v.getId() == R.id.rl_audio_fee) {
                presenter.loadPriceOptions(TYPE_AUDIO_PRICE);
            }
        }
    };

    @Override
    public void showPriceOptions(final String type, final List<UserOptionP.Price> options) {
        if (options == null || options.isEmpty()) {
            return;
        }
        List<String> texts = new ArrayList<>();
        for (UserOptionP.Price price : options) {
            texts.add(price.getPrice_text());
        }
        SinglePicker<String> picker = new SinglePicker<>(mActivity, texts);
        picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                showPriceConfirm(type, options.get(index));
            }
        });
        picker.show();
    }

    public final void showPriceConfirm(final String type, final UserOptionP.Price price) {
        String name = TextUtils.equals(type, TYPE_AUDIO_PRICE) ? "语音" : "视频";
        String message = price.getPrice() == 0 ? name + "通话确定设置免费吗？" : name + "通话价格确定设置" + price.getPrice_text() + "吗？";
        new ConfirmDialog(mActivity, message, type, new ConfirmDialog.Callback() {
            @Override
            public void onConfirm(String tag, String content) {
                presenter.updatePrice(type, price);
            }
        }).show();
    }

    @Override
    public void showPriceUpdateResult(String type, User user) {
        if (user == null || !user.isSuccess()) {
            return;
        }
        if (TextUtils.equals(type, TYPE_AUDIO_PRICE)) {
            setText(R.id.tv_audio_fee, user.getDialog_audio_price_text());
        } else {
            setText(R.id.tv_video_fee, user.getDialog_video_price_text());
        }
    }

    @Override
    public void setAudioStatusFail(boolean state) {
        audioSwitch.setCheckedImmediatelyNoEvent(!state);
    }

    @Override
    public void setAudioStatusSuccess(boolean state) {
        audioSwitch.setCheckedImmediatelyNoEvent(state);
    }

    @Override
    public void setVideoStatusFail(boolean state) {
        videoSwitch.setCheckedImmediatelyNoEvent(!state);
    }

    @Override
    public void setVideoStatusSuccess(boolean state) {
        videoSwitch.setCheckedImmediatelyNoEvent(state);
    }
}
