package bzq.vnui.pccnth.update;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import app.family4.FamilyPresenter;
import app.family4.FamilyView;
import app.image.BasePresenter2;

import bzq.vnui.pccnth.R;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.MemberGroup;

import listener.ClickListener;

/**
 * 族长修改家族名称与公告
 */
public class FamilyUpdateWidget extends BaseWidget implements FamilyView {
    public FamilyPresenter presenter;
    public Family family;
    public EditText nameView;
    public EditText noticeView;

    public FamilyUpdateWidget(Context context) {
        super(context);
    }

    public FamilyUpdateWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FamilyUpdateWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new FamilyPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_family_update);
        nameView = findViewById(R.id.et_family_name);
        noticeView = findViewById(R.id.et_family_notice);
    }

    @Override
    public void onAfterCreate() {
        family = getParam();
        if (family == null) {
            finish();
            return;
        }
        presenter.setFamilyId(String.valueOf(family.getId()));
        nameView.setText(family.getName());
        noticeView.setText(family.getDescriptions());
        setViewOnClick(R.id.tv_save, new ClickListener() {
            @Override
            public void onNormalClick(View v) {
                String name = nameView.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToast(R.string.please_input_family_name);
                    return;
                }
                presenter.updateFamily(null, noticeView.getText().toString().trim(), name);
            }
        });
    }

    @Override
    public void onFamilyLoaded(Family family, boolean is_load_success) {
    }

    @Override
    public void onFamilyLoadFailed(Family family) {
    }

    @Override
    public void onMemberGroupChanged(MemberGroup member_group) {
    }

    @Override
    public void onMemberRemoved() {
    }

    @Override
    public void onFamilyJoined(Family family) {
    }

    @Override
    public void onQuitSuccess() {
    }
}
