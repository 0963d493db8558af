/*
 * Hosts a profile-editing widget and sets up the title bar according to whether the widget shows
 * another user. onCreateWidget stores the widget in a field. The back arrow, the save action, the
 * back press and the back key all reach that field, either directly or through getWidget, and each
 * checks it for null first. When getOtherUser returns null, the screen edits the current user and
 * gets a save action. Otherwise the title is that user's nickname and no save action is added.
 */
package c.m.m.activity;

import listener.ClickListener;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import c.m.editinfo.CMMEditInfoWidget;

import com.app.activity.BaseActivity;
import com.app.model.protocol.bean.User;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

public class EditInfoActivityCMM extends BaseActivity {

    public CMMEditInfoWidget widget;

    /**
     * Static accessor that lets the anonymous listeners below reach the activity's widget field.
     */
    public static CMMEditInfoWidget getWidget(EditInfoActivityCMM editInfoActivityCMM) {
        return editInfoActivityCMM.widget;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_editinfo_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        // Kept in a field because the title bar listeners and the back handling call into it after
        // creation.
        widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setLeftPic(R.mipmap.icon_back_black, new ClickListener() {
            @Override
            public void onNormalClick(View v) {
                if (null != getWidget(EditInfoActivityCMM.this)) {
                    getWidget(EditInfoActivityCMM.this).handleBack();
                }
            }
        });
        if (null != widget) {
            User user = widget.getOtherUser();
            // A null other user means the own profile is being edited, so only that case gets the
            // edit title and the save action on the right.
            if (user == null) {
                setTitle(R.string.title_edit_info);
                setRightText(R.string.title_edit_save, new ClickListener() {
                    @Override
                    public void onNormalClick(View v) {
                        if (null != getWidget(EditInfoActivityCMM.this)) {
                            getWidget(EditInfoActivityCMM.this).saveInfo();
                        }
                    }
                });
                setRightTextColor(getResources().getColor(R.color.main_button_bg_end), 14);
            } else {
                setTitle(user.getNickname());
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (null != widget) {
            // Saves before the base back handling runs, so leaving with a back press also stores
            // edits.
            widget.saveInfo();
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // handleBack runs only on the key-down action; a key-up event of the back key does
            // nothing here.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (null != widget) {
                    widget.handleBack();
                }
            }
        }
        // Returns false, leaving the key event unconsumed even after handleBack has run.
        return false;
    }
}
