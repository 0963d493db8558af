package c.m.m.activity;

import android.os.Bundle;

import c.m.m.watchertab.WatcherTabWidgetCMM;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

//访客：谁看过我 / 我看过谁（标题栏在 widget 里）
public class WatcherTabActivityCMM extends BaseActivity {
    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_watcher_tab_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        WatcherTabWidgetCMM widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
