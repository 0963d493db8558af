package c.m.m.activity;

import android.os.Bundle;

import c.m.dynamicdetail.CMMDynamicDetailWidget;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

//动态详情
public class DynamicDetailActivityCMM extends BaseActivity {

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dynamic_detail_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        CMMDynamicDetailWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
