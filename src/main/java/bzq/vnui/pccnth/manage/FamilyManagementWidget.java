package bzq.vnui.pccnth.manage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.bridge.ApiLocator;

import bzq.vnui.pccnth.R;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.Family;

import listener.ClickListener;

/**
 * 家族管理：资料修改、成员、入族审核、黑名单、入族条件
 */
public class FamilyManagementWidget extends BaseWidget {
    public Family family;

    public FamilyManagementWidget(Context context) {
        super(context);
    }

    public FamilyManagementWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FamilyManagementWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_family_management);
    }

    @Override
    public void onAfterCreate() {
        family = getParam();
        if (family == null) {
            finish();
            return;
        }
        setText(R.id.tv_family_name, family.getName());
        // 资料只有族长能改
        setVisibility(R.id.tv_update_family, family.isPatriarch());
        setViewOnClick(R.id.tv_update_family, clickListener);
        setViewOnClick(R.id.tv_members, clickListener);
        setViewOnClick(R.id.tv_apply, clickListener);
        setViewOnClick(R.id.tv_black_list, clickListener);
        setViewOnClick(R.id.tv_join_condition, clickListener);
    }

    public final ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View view) {
            int id = view.getId();
            String familyId = String.valueOf(family.getId());
            if (id == R.id.tv_update_family) {
                ApiLocator.getLocator().updateFamilyItem(family, 30);
            } else if (id == R.id.tv_members) {
                ApiLocator.getLocator().selectFamilyDetail(family);
            } else if (id == R.id.tv_apply) {
                ApiLocator.getLocator().setUserName(familyId);
            } else if (id == R.id.tv_black_list) {
                ApiLocator.getLocator().setHint(familyId);
            } else if (id == R.id.tv_join_condition) {
                ApiLocator.getLocator().bindFamilyDetail(family);
            }
        }
    };
}
