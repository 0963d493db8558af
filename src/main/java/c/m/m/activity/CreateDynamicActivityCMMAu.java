package c.m.m.activity;

import c.m.au.createdynamic.CMMCreateDynamicWidgetAuth;

import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

//发动态（审核版）：页面同 CreateDynamicActivityCMM，换审核版的布局与控件
public class CreateDynamicActivityCMMAu extends CreateDynamicActivityCMM {
    public CMMCreateDynamicWidgetAuth widget;

    @Override
    public void publish() {
        widget.publish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_dynamic_cmm_au;
    }

    @Override
    public CoreWidget onCreateWidget() {
        widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
