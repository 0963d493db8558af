/*
 * Builds the about-me settings screen. It loads the layout, shows the app version, and asks the
 * presenter for service channels and update info. Those arrive back through showProductChannels
 * and showUpdate, which fill the support time, the phone label and the new-version dot. Row taps
 * open the agreement and privacy pages through the router or dial the shown service number. Three
 * quick taps on the app icon open a UID dialog: the presenter searches for the typed UID, and
 * onUserFound closes the dialog and opens that user's home page.
 */
package c.m.m.aboutme;

import listener.ClickListener;

import app.aboutme.AboutMeView;
import app.aboutme.FamilyRoomView;

import app.dialog.CreateFamilyDialog;

import app.image.BasePresenter2;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import c.m.m.mysetting.R;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.ProductChannels;
import com.app.model.protocol.bean.User;
import com.app.util.Util;

public class AboutMeWidgetCMM extends BaseWidget implements AboutMeView {

    public FamilyRoomView presenter;
    public AnsenTextView statusView;
    public CreateFamilyDialog uidDialog;

    public AboutMeWidgetCMM(Context context) {
        super(context);
    }

    public AboutMeWidgetCMM(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AboutMeWidgetCMM(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_about_me_cmm);
    }

    @Override
    public void addViewAction() {
        setViewOnClick(R.id.rl_version, this.itemClickListener);
        setViewOnClick(R.id.rl_user_agreement, this.itemClickListener);
        setViewOnClick(R.id.rl_privacy_policy, this.itemClickListener);
        setViewOnClick(R.id.rl_service_tel, this.itemClickListener);
        setViewOnClick(R.id.iv_app, this.iconClickListener);
    }

    @Override
    public BasePresenter2 getPresenter() {
        // Created once and reused. onAfterCreate and the click handlers read the field directly,
        // so they depend on this having run first.
        if (presenter == null) {
            presenter = new FamilyRoomView(this);
        }
        return presenter;
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        setText(R.id.tv_version, "V" + Util.getVersionName(getContext()));
        presenter.loadChannels();
        presenter.loadUpdateInfo();
        if (null != statusView) {
            // The status view is marked selected only when the user's status code is 5. Its text
            // is replaced only by a non-empty status text, so a blank one keeps the layout's text.
            statusView.setSelected(presenter.getUser().getStatus() == 5);
            if (!TextUtils.isEmpty(presenter.getUser().getStatus_text())) {
                statusView.setText(presenter.getUser().getStatus_text());
            }
        }
    }

    @Override
    public void showUpdate(UpdateP updateP) {
        // A non-empty download URL shows the red dot; otherwise the dot is set to GONE, which also
        // removes it from the layout.
        if (!TextUtils.isEmpty(updateP.file_url)) {
            setVisibility(R.id.iv_new_version_red, View.VISIBLE);
        } else {
            setVisibility(R.id.iv_new_version_red, View.GONE);
        }
    }

    /**
     * 点击跳转对应位置事件
     */
    public ClickListener itemClickListener = new ClickListener() {
        @Override
        public void onNormalClick(View view) {
            if (view.getId() == R.id.rl_user_agreement) {
                //用户协议
                presenter.getNavigator().getRouter().openUrl("url://m/product_channels/agree", true);
            } else if (view.getId() == R.id.rl_privacy_policy) {
                //隐私政策
                presenter.getNavigator().getRouter().openUrl("url://m/product_channels/privacy", true);
            } else if (view.getId() == R.id.rl_version) {
                //检查版本更新
                presenter.getNavigator().setLoading(true);
            } else if (view.getId() == R.id.rl_service_tel) {
                //客服电话
                String tel = ((TextView) findViewById(R.id.tv_service_tel)).getText().toString();
                // The number is read back from the label that showProductChannels fills, so an
                // empty label makes the tap do nothing.
                if (!TextUtils.isEmpty(tel)) {
                    presenter.getActions().callPhone(tel);
                }
            }
        }
    };

    @Override
    public void showProductChannels(ProductChannels channels) {
        setText(R.id.tv_work_time, channels.getService_time());
        setText(R.id.tv_service_tel, channels.getService_mobile());
    }

    /**
     * Holds the times of the last three icon taps, oldest first, and starts as zeros.
     */
    public long[] clickTimes = new long[3];
    public View.OnClickListener iconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_app) {
                recordClick();
            }
        }
    };

    // Opens the UID dialog when the last three clicks fall within 500 ms
    public final void recordClick() {
        // Each stored time moves one slot left, dropping the oldest, and the new tap goes last.
        // For taps at 1000, 1200 and 1400 ms the array is [1000, 1200, 1400], and 1000 >= 1400 -
        // 500 = 900, so the dialog opens. If the first and third taps are more than 500 ms apart,
        // nothing happens.
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
        clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();

        // The times are kept after a match, so one more quick tap matches again and calls show on
        // the same dialog.
        if (clickTimes[0] >= (clickTimes[clickTimes.length - 1] - 500L)) {
            showUidDialog();
        }
    }

    public final void showUidDialog() {
        // The dialog, its listener and its title are set up only once and reused on later opens.
        if (null == this.uidDialog) {
            uidDialog = new CreateFamilyDialog(getContext(), new CreateFamilyDialog.CreateFamilyDialogListener() {
                @Override
                public void onConfirm(String familyName) {
                    // Surrounding whitespace is trimmed from the typed text before the search; the
                    // result comes back through onUserFound.
                    presenter.searchUser(familyName.trim());
                }

                @Override
                public void onCancel(String text) {

                }
            });
            uidDialog.setTitle("\u8bf7\u8f93\u5165UID");
        }
        uidDialog.show();
    }

    @Override
    public void onUserFound(User u) {
        // Closes the search dialog if one was ever created, then opens the found user's home page
        // by id.
        if (uidDialog != null) {
            uidDialog.dismiss();
        }
        this.presenter.getActions().openUserHome(u.getId());
    }
}
