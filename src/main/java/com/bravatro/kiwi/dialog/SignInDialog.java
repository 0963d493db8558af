/*
 * Centered daily sign-in dialog in which SignInPresenter loads the sign-in list, and
 * showSignInList then refreshes the grid, the HTML title and the sign button from the presenter's
 * signed state. Pressing the button calls presenter.signIn. showSignInResult then closes this
 * dialog, shows a LocalStore popup with the result on the current activity, and reloads the list.
 * Every dismiss destroys the presenter and sends a daily_bonus request to the app host.
 */
package com.bravatro.kiwi.dialog;

import listener.ClickListener;

import app.view.callback.SignInView;

import app.kiwi.adapter.SignInAdapter;

import popup.LocalStore;

import app.dialog.CoreDialog;

import app.image.BasePresenter2;

import app.bridge.BridgeFactory;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.kiwi.presenter.SignInPresenter;

import com.app.model.BaseRuntimeData;
import com.app.model.protocol.SignInListP;
import com.app.model.protocol.bean.SignIn;
import com.app.views.HtmlTextView;
import com.bravatro.kiwi.R;

public class SignInDialog extends CoreDialog implements SignInView {

    private SignInPresenter presenter;

    private RecyclerView signList;

    private SignInAdapter adapter;

    private TextView signButton;
    private HtmlTextView topTip;

    public SignInDialog(Context context) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_sign_in_layout);
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        // The presenter field is assigned only in getController, so this adapter and the
        // loadSignInList call below rely on it having run first.
        adapter = new SignInAdapter(presenter);
        signList = findViewById(R.id.recyclerview);
        signButton = findViewById(R.id.iv_sign);
        topTip = findViewById(R.id.tv_top_tip);
        signList.setAdapter(adapter);
        // Twelve columns, with the first six items spanning 3 and the rest spanning 6. Items 0 to
        // 3 fill row one, items 4 and 5 plus the 6-wide item 6 fill row two, and later items go
        // two per row.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 12);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position <= 5 ? 3 : 6;
            }
        });
        signList.setLayoutManager(layoutManager);
        findViewById(R.id.iv_close).setOnClickListener(clickListener);
        signButton.setOnClickListener(clickListener);
        presenter.loadSignInList();
    }

    private ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_close) {
                dismiss();
            } else if (id == R.id.iv_sign) {
                presenter.signIn();
            }
        }
    };

    @Override
    public BasePresenter2 getController() {
        if (null == presenter) {
            presenter = new SignInPresenter(this);
        }
        return presenter;
    }

    @Override
    public void showSignInList(SignInListP p) {
        // A null response leaves the current list, title and button untouched.
        if (p == null) {
            return;
        }
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
        // Every #ffffff colour code in the title HTML is swapped for #974B4B before the text is
        // rendered.
        topTip.setHtmlText(p.getTitle().replace("#ffffff", "#974B4B"));
        // Once the user has signed in, the button is selected, disabled and labelled as already
        // signed, so it cannot trigger a second sign-in.
        signButton.setSelected(presenter.isSigned());
        signButton.setEnabled(!presenter.isSigned());
        signButton.setText(presenter.isSigned() ? "已签到" : "点我签到");
    }

    @Override
    public synchronized void dismiss() {
        // The presenter is destroyed after the window closes, and the app host is then sent a
        // daily_bonus request with 0 and no extra data.
        super.dismiss();
        presenter.onDestroy();
        BridgeFactory.createAppHost().requestLegacy("daily_bonus", 0, null);
    }

    @Override
    public void showSignInResult(SignIn data) {
        // Closing first runs the dismiss teardown. The result popup opens only if a current
        // activity is recorded, and the list load is requested afterwards.
        dismiss();
        AppCompatActivity activity = BaseRuntimeData.getInstance()
                .getCurrentActivity();
        if (null != activity) {
            LocalStore dialog = new LocalStore(activity, data, this);
            dialog.show();
        }
        presenter.loadSignInList();
    }
}
