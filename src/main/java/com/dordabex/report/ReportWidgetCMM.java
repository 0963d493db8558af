/*
 * Builds and runs a report form: a reason tag picker, an explanation box with a 50-character
 * counter, a four-column image grid, and a pull-black switch. The list data lives in the
 * presenter, which holds the reasons, the selected images and the user form. The widget inflates
 * views in onCreateContent and reads the UserForm parameter in onAfterCreate. Picker results come
 * back through onActivityResult, which appends them to the presenter's images and refreshes the
 * grid. Tapping tv_report sends the trimmed text and the switch state to the presenter, and
 * onReportSuccess closes the activity with RESULT_OK.
 */
package com.dordabex.report;

import app.image.BasePresenter2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import report.FamilyRoomView;
import report.ImageAdapter;
import report.ReasonItem;
import report.ReportPresenter;

import com.braletia.chatinput.tagflow.FlowLayout;
import com.braletia.chatinput.tagflow.TagAdapter;
import com.braletia.chatinput.tagflow.UsefulExpressionsLayout;
import com.app.activity.BaseWidget;
import com.app.model.form.UserForm;
import com.app.util.PictureSelectUtil;
import com.kyleduo.switchbutton.SwitchButton;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class ReportWidgetCMM extends BaseWidget implements FamilyRoomView, View.OnClickListener {
    public RecyclerView recyclerView;
    public ImageAdapter imageAdapter;
    public EditText explainInput;
    public TextView imageNumberText;
    public UsefulExpressionsLayout tagLayout;
    public SwitchButton pullBlackSwitch;
    public ReportPresenter presenter;

    public ReportWidgetCMM(Context context) {
        super(context);
    }

    public ReportWidgetCMM(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReportWidgetCMM(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter2 getPresenter() {
        // The presenter is created lazily, and this is the only place the presenter field is
        // assigned, so it must have been called before onCreateContent and onAfterCreate use
        // presenter.
        if (presenter == null) {
            presenter = new ReportPresenter(this);
        }
        return presenter;
    }

    /**
     * Only updates the counter label as "length/50", so typing "spam" shows "4/50", and empty or
     * null text shows "0/50". It does not limit the input itself.
     */
    public TextWatcher explainWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                setText(R.id.tv_explain_length, "0/50");
            } else {
                setText(R.id.tv_explain_length, s.length() + "/50");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void addViewAction() {
        setViewOnClick(R.id.tv_report, this);
        // explainInput is assigned in onCreateContent, so this must run after it or the listener
        // would be attached to null.
        explainInput.addTextChangedListener(explainWatcher);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_report) {
            submitReport();
        }
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // The widget needs a UserForm parameter; without one the screen closes before the
        // presenter is given a form or any view is set up.
        UserForm form = (UserForm) getParam();
        if (form == null) {
            finish();
            return;
        }
        presenter.setUserForm(form);
        // Shows "0/max" before any image is chosen. imageNumberText comes from onCreateContent, so
        // that method must already have run.
        setReportImageNumber(0);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),
                4, RecyclerView.VERTICAL, false));
        imageAdapter = new ImageAdapter(presenter);
        recyclerView.setAdapter(imageAdapter);
        // Reports coming from "report_family" hide the rl_black row, so the pull-black option is
        // not shown for them.
        if (TextUtils.equals(form.getFrom(), "report_family")) {
            setVisibility(R.id.rl_black, View.GONE);
        }
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.report_widget_cmm);
        explainInput = findViewById(R.id.et_explain);
        imageNumberText = findViewById(R.id.tv_report_image_number);
        pullBlackSwitch = findViewById(R.id.sb_meanwhile_pull_black);
        // Starts the switch checked without firing its change listener.
        pullBlackSwitch.setCheckedNoEvent(true);
        TextView reportExplain = findViewById(R.id.tv_report_explain);

        tagLayout = findViewById(R.id.tfl_tag_view);
        List<ReasonItem> list = presenter.getReasons();
        // Each tag is drawn from a ReasonItem, and its selected state mirrors isSelected, so the
        // presenter's list is the only source of which reasons are chosen.
        TagAdapter adapter = new TagAdapter<ReasonItem>(list) {
            @Override
            public View getView(FlowLayout parent, int position, ReasonItem o) {
                LinearLayout ta = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_report_reason, tagLayout, false);
                TextView content = ta.findViewById(R.id.tv_content);
                content.setText(o.getContent());
                content.setSelected(o.isSelected());
                return ta;
            }
        };

        tagLayout.setAdapter(adapter);
        tagLayout.setOnTagClickListener(new UsefulExpressionsLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Selection is stored in the presenter. notifyDataChanged rebuilds the tags so
                // getView re-reads isSelected, and returning true consumes the click.
                presenter.selectReason(position);
                adapter.notifyDataChanged();
                return true;
            }
        });

    }

    @Override
    public void onImageDeleted(int type) {
        // Once the last image is removed, the report button loses its selected state.
        if (presenter.getImages().isEmpty()) {
            findViewById(R.id.tv_report).setSelected(false);
        }
    }

    @Override
    public void onImageClick(int position) {
        // The cell just past the last image acts as the add tile. With 2 images, positions 0 and 1
        // open a preview and position 2 opens the picker.
        if (position == presenter.getImages().size()) {
            openImagePicker();
        } else {
            PictureSelectUtil.preview(position, presenter.getImages());
        }
    }

    @Override
    public void refreshImages(boolean isFinish) {
        if (imageAdapter != null) {
            imageAdapter.notifyDataSetChanged();
        }
        setReportImageNumber(presenter.getImages().size());
    }

    public final void openImagePicker() {
        // The picker is limited to the remaining slots. If the maximum were 6 and 2 images were
        // already chosen, it would allow 4 more.
        PictureSelectUtil.selectImage(presenter.getMaxImageCount() - presenter.getImages().size(), true, false);
    }


    public void setReportImageNumber(int number) {
        StringBuilder builder = new StringBuilder();
        // Builds the counter as "count/max", for example "3/6".
        builder.append(number).append("/").append(presenter.getMaxImageCount());
        imageNumberText.setText(builder);
    }

    @Override
    public void onReportSuccess() {
        // Waits 200 ms, then returns RESULT_OK so the calling screen knows the report went
        // through, and closes the activity.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mActivity.setResult(Activity.RESULT_OK);
                mActivity.finish();
            }
        }, 200);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results return early, so the grid and the counter are left
        // unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // 选择图片返回
        if (requestCode == 15) {
            List<LocalMedia> list = PictureSelectUtil.getSelectResult(data);
            for (LocalMedia media : list) {
                presenter.getImages().add(media);
            }
            presenter.updateImages(4);
        }
        // Refreshes both the grid and the counter for every OK result, whatever its request code.
        refreshImages(presenter.getImages().isEmpty());
    }

    public void submitReport() {
        // Leading and trailing spaces are dropped, and the switch is sent as 1 for checked or 0
        // for unchecked.
        String content = explainInput.getText().toString().trim();
        int isBlackPull = pullBlackSwitch.isChecked() ? 1 : 0;
        presenter.submit(content, isBlackPull);
    }
}
