package c.m.m.activity;

import listener.ClickListener;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.CommentOptionListP;
import com.bravatro.assemble.R;

import app.bridge.ApiLocator;

/**
 * 通话结束后的评价页（参数：通话 id）：取评价项，选一项提交
 */
public class AnchorEvaluateActivityCMM extends BaseActivity {
    private ViewGroup optionsLayout;
    // 选中的评价项序号（从 1 起），0 为未选
    private int score;

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.anchor_evaluate);
        setLeftPic(R.mipmap.icon_back_black, new ClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
        optionsLayout = findViewById(R.id.ll_options);
        findViewById(R.id.tv_submit).setOnClickListener(new ClickListener() {
            @Override
            public void onNormalClick(View v) {
                submit();
            }
        });
        ApiLocator.getPaymentApi().requestCommentOptions(getParamStr(), new RequestDataCallback<CommentOptionListP>() {
            @Override
            public void dataCallback(CommentOptionListP p) {
                if (p == null || isFinishing()) {
                    return;
                }
                if (!p.isSuccess() || p.getOptions() == null) {
                    showToast(p.getError_reason());
                    return;
                }
                findViewById(R.id.tv_empty).setVisibility(View.GONE);
                for (String option : p.getOptions()) {
                    addOption(option);
                }
                findViewById(R.id.tv_submit).setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_anchor_evaluate_cmm);
        super.onCreateContent(savedInstanceState);
    }

    private void addOption(String option) {
        final int index = optionsLayout.getChildCount() + 1;
        TextView item = new TextView(this);
        item.setText(option);
        item.setTextSize(15);
        item.setPadding(40, 30, 40, 30);
        item.setOnClickListener(new ClickListener() {
            @Override
            public void onNormalClick(View v) {
                score = index;
                for (int i = 0; i < optionsLayout.getChildCount(); i++) {
                    TextView child = (TextView) optionsLayout.getChildAt(i);
                    child.setSelected(i + 1 == index);
                    child.setTextColor(i + 1 == index ? Color.parseColor("#FF4F7D") : Color.parseColor("#333333"));
                }
            }
        });
        optionsLayout.addView(item);
    }

    private void submit() {
        if (score == 0) {
            showToast(R.string.anchor_evaluate_choose);
            return;
        }
        ApiLocator.getPaymentApi().requestReportCall(getParamStr(), "comment", null, score, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol p) {
                if (p == null) {
                    return;
                }
                showToast(p.getError_reason());
                if (p.isSuccess()) {
                    finish();
                }
            }
        });
    }
}
