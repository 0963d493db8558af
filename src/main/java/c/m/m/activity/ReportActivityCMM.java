/*
 * Report screen: sets the name "ReportActivity", a report title and a back arrow that finishes,
 * then builds its content from the report widget in its layout, started with this activity.
 */
package c.m.m.activity;

import listener.ClickListener;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.dordabex.report.ReportWidgetCMM;
import com.bravatro.assemble.R;

public class ReportActivityCMM extends BaseActivity {

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        // Assigned before super.onAfterCreate so it is set while the base method runs.
        className = "ReportActivity";
        super.onAfterCreate(savedInstanceState);

        setTitle(R.string.report);
        setLeftPic(R.mipmap.icon_back_black, new ClickListener() {
            @Override
            public void onNormalClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_report_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        ReportWidgetCMM widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
