package c.m.m.activity;

import android.os.Bundle;

import c.m.m.module.speeddating.SpeedDatingWidgetCMM;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

//速配匹配中（参数：video / audio），返回键交给 widget 关闭匹配
public class SpeedDatingActivityCMM extends BaseActivity {
    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_speed_dating_cmm);
        super.onCreateContent(savedInstanceState);
        setNeedStatistical(false);
    }

    @Override
    public CoreWidget onCreateWidget() {
        SpeedDatingWidgetCMM widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
