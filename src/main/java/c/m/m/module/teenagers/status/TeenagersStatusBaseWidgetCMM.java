/*
 * Shows whether teenager mode is on for the current user and sends taps to the password dialog.
 * The mode is read from SPManager under a key built from the user id plus a fixed suffix. That
 * read happens both when onAfterCreate draws the state and when the switch is tapped.
 * onCreateContent has to run first, because it binds the four views that addViewAction and
 * onAfterCreate use. getPresenter creates the presenter that these paths take the user and router
 * from.
 */
package c.m.m.module.teenagers.status;

import listener.ClickListener;

import app.view.BaseView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.BaseWidget;
import com.app.util.SPManager;
import com.module.teenages.R;

import teenagerpwd.TeenagersPwdParams;
import teenagerstatus.TeenagersStatusPageView;
import teenagerstatus.TeenagersStatusPresenter;
import teenagerstatus.TeenagersStatusWidgetView;

public class TeenagersStatusBaseWidgetCMM extends BaseWidget implements TeenagersStatusWidgetView {

    /**
     * Filled in by setWidgetView through a cast, so a view that does not implement
     * TeenagersStatusPageView throws ClassCastException there.
     */
    public TeenagersStatusPageView widgetView;
    public TeenagersStatusPresenter presenter;
    public ImageView statusIcon;
    public TextView statusText;
    public TextView switchView;
    public TextView editPwdView;


    public TeenagersStatusBaseWidgetCMM(Context context) {
        super(context);
    }

    public TeenagersStatusBaseWidgetCMM(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TeenagersStatusBaseWidgetCMM(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addViewAction() {
        switchView.setOnClickListener(clickListener);
        editPwdView.setOnClickListener(clickListener);
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // A saved password means teenager mode is on
        String key = presenter.getUser().getId() + "teenages_pwd_key";
        // TextUtils.isEmpty is true for both null and "", so a missing entry and an empty stored
        // string both count as off.
        if (TextUtils.isEmpty(SPManager.getInstance().getString(key))) {
            statusIcon.setImageResource(R.mipmap.icon_teenagers_status_no_cmm);
            statusText.setText(R.string.teenagers_status_no);
            switchView.setText(R.string.teenagers_status_open);
            // INVISIBLE hides the edit link but keeps its space in the layout, unlike GONE.
            editPwdView.setVisibility(INVISIBLE);
            // The selected state tracks the mode and is true only in the branch where a password
            // is stored.
            switchView.setSelected(false);
        } else {
            statusIcon.setImageResource(R.mipmap.icon_teenagers_status_yes_cmm);
            statusText.setText(R.string.teenagers_status_yes);
            switchView.setText(R.string.teenagers_status_close);
            editPwdView.setVisibility(VISIBLE);
            switchView.setSelected(true);
        }
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.teenagers_status_widget_cmm);
        statusIcon = findViewById(R.id.iv_teenagers_status);
        statusText = findViewById(R.id.tv_teenagers_status);
        switchView = findViewById(R.id.tv_teenagers_status_switch);
        editPwdView = findViewById(R.id.tv_edit_pwd);
    }

    @Override
    public void setWidgetView(BaseView view) {
        super.setWidgetView(view);
        this.widgetView = (TeenagersStatusPageView) view;
    }

    @Override
    public TeenagersStatusPresenter getPresenter() {
        if (presenter == null) {
            presenter = new TeenagersStatusPresenter(this);
        }
        return presenter;
    }

    /**
     * A switch tap opens the dialog in SET_PWD mode when no password is stored and in VERIFY_PWD
     * mode when one is; an edit tap opens it in EDIT_PWD mode.
     */
    public OnClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.tv_teenagers_status_switch) {
                TeenagersPwdParams params = new TeenagersPwdParams();
                // Storage is read again at tap time instead of from the switch's selected state,
                // so a password saved after onAfterCreate still leads to VERIFY_PWD.
                String key = presenter.getUser().getId() + "teenages_pwd_key";
                if (TextUtils.isEmpty(SPManager.getInstance().getString(key))) {
                    params.setMode(TeenagersPwdParams.SET_PWD);
                } else {
                    params.setMode(TeenagersPwdParams.VERIFY_PWD);
                }
                presenter.getRouter().openDialog(params);
            } else if (v.getId() == R.id.tv_edit_pwd) {
                TeenagersPwdParams params = new TeenagersPwdParams();
                params.setMode(TeenagersPwdParams.EDIT_PWD);
                presenter.getRouter().openDialog(params);
            }
        }
    };
}
