/*
 * Collects a reason for deleting the account and forwards it as a route. Views are bound in
 * onCreateContent, and addViewAction then attaches the text watcher and click listener to them.
 * Each edit updates a length counter and enables the next button once the text reaches 10
 * characters. A valid click routes to the cancel URL and closes the widget.
 */
package peltelor;

import listener.ClickListener;

import app.image.BasePresenter2;

import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import deleteaccount.DeleteAccountPresenter;
import deleteaccount.DeleteAccountView;

import com.app.activity.BaseWidget;
import com.app.util.MLog;
import com.peltelor.delete.account.R;

public class DeleteAccountWidget extends BaseWidget implements DeleteAccountView {

    public EditText inputEdit;
    public TextView nextView;
    public TextView remainNumView;
    public DeleteAccountPresenter presenter;

    public DeleteAccountWidget(Context context) {
        super(context);
    }

    public DeleteAccountWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeleteAccountWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run before addViewAction, which attaches listeners to the fields assigned here.
     */
    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_delete_account);
        inputEdit = (EditText) findViewById(R.id.ed_input);
        nextView = (TextView) findViewById(R.id.tv_next);
        remainNumView = (TextView) findViewById(R.id.tv_remain_num);
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        inputEdit.addTextChangedListener(inputWatcher);
        nextView.setOnClickListener(nextClickListener);
    }

    /**
     * Builds the presenter on first call and caches it in the field, which the click handler later
     * reads directly.
     */
    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new DeleteAccountPresenter(this);
        }
        return presenter;
    }

    public TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Runs after every edit. For example, 9 characters shows "9/50" and leaves next disabled,
        // while 10 characters shows "10/50" and enables it.
        @Override
        public void afterTextChanged(Editable s) {
            String inputStr = inputEdit.getText().toString();
            if (TextUtils.isEmpty(inputStr)) {
                remainNumView.setText("0/50");
            } else {
                remainNumView.setText(inputStr.length() + "/50");
            }
            if (TextUtils.isEmpty(inputStr) || inputStr.length() < 10) {
                nextView.setClickable(false);
                nextView.setSelected(false);
            } else {
                nextView.setClickable(true);
                nextView.setSelected(true);
            }
        }

    };


    public ClickListener nextClickListener = new ClickListener() {
        @Override
        public void onNormalClick(View view) {
            String inputStr = inputEdit.getText().toString();
            // setOnClickListener makes the view clickable, so before the first edit the button can
            // be tapped with empty text. This re-check stops that case.
            if (TextUtils.isEmpty(inputStr) || inputStr.length() < 10) {
                MLog.d("注销账号之前必填原因");
            } else {
                // Uri.encode escapes spaces and characters such as '&' so the reason stays one
                // query value. For example, "too many ads" becomes "too%20many%20ads".
                presenter.getRouter().goUrl("url://m/users/cancel?reason=" + Uri.encode(inputStr), true);
                finish();
            }
        }
    };
}
