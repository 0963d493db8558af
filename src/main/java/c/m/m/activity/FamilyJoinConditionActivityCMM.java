/*
 * Hosts the family join-condition editor and guards against losing edits. Both the title bar back
 * arrow (through promptExit) and the system back press go to showExitDialog, which asks the widget
 * whether anything changed. If nothing changed, the activity finishes at once. If something
 * changed, a confirm dialog opens whose confirm callback finishes the activity, and cancelling
 * leaves the screen open.
 */
package c.m.m.activity;

import listener.ClickListener;
import listener.ConfirmCallback;

import app.dialog.TipDialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.c.m.m.familyjoincondition.FamilyJoinConditionWidget;
import com.bravatro.assemble.R;

public class FamilyJoinConditionActivityCMM extends BaseActivity {
    /**
     * Set in onCreateWidget and read by showExitDialog, so it must be assigned before any back
     * action arrives.
     */
    public FamilyJoinConditionWidget widget;


    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.className = "FamilyJoinConditionActivity";
        super.onAfterCreate(savedInstanceState);
        setTitle("更改家族条件");
        setLeftPic(R.mipmap.icon_back_black, new ClickListener() {
            @Override
            public void onNormalClick(View v) {
                promptExit(FamilyJoinConditionActivityCMM.this);
            }
        });
    }


    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cmm_family_join_condition);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }


    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour entirely; the base method is never called, so the
        // screen closes only through showExitDialog.
        showExitDialog();
    }

    public static void promptExit(FamilyJoinConditionActivityCMM activity) {
        activity.showExitDialog();
    }

    // Asks for confirmation before discarding unsaved changes
    public final void showExitDialog() {
        // For example, with one changed condition isModified is true and the dialog is shown; with
        // no changes finish runs directly.
        if (widget.isModified()) {
            TipDialog dialog = new TipDialog(this, "退出更改家族加入条件", "确认放弃对家族加入条件的修改吗？");
            dialog.setCancelText(R.string.cancel);
            dialog.setConfirmText(getString(R.string.confirm));
            dialog.setConfirmCallback(confirmListener);
            dialog.show();
        } else {
            finish();
        }
    }

    /**
     * Handler for the discard dialog; confirming finishes the activity.
     */
    public ConfirmCallback confirmListener = new ConfirmCallback() {
        @Override
        public void confirm(Dialog dialog) {
            finish();
        }
    };
}
