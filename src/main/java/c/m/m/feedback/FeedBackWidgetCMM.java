package c.m.m.feedback;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.app.activity.BaseWidget;
import com.bravatro.assemble.R;

import app.feedback.FeedbackPresenter;
import app.feedback.FeedbackView;
import app.image.BasePresenter2;
import listener.ClickListener;

/**
 * 意见反馈：输入内容（最多 200 字）提交
 */
public class FeedBackWidgetCMM extends BaseWidget implements FeedbackView {
    public FeedbackPresenter presenter;
    public EditText contentEdit;

    public FeedBackWidgetCMM(Context context) {
        super(context);
    }

    public FeedBackWidgetCMM(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedBackWidgetCMM(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new FeedbackPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_feedback);
        contentEdit = (EditText) findViewById(R.id.et_feedback_content);
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setText(R.id.tv_feedback_count, s.length() + "/200");
            }
        });
        setViewOnClick(R.id.tv_feedback_commit, new ClickListener() {
            @Override
            public void onNormalClick(View view) {
                String content = contentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showToast("请输入反馈内容");
                    return;
                }
                presenter.sendFeedback(content);
            }
        });
    }

    @Override
    public void refreshData() {
        contentEdit.setText("");
        finish();
    }
}
