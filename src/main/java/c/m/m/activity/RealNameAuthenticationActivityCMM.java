/*
 * Shows the real-name authentication screen: it sets the title, adds a back icon that closes the
 * screen, loads the layout and returns the layout's started authentication widget to the base
 * class.
 */
package c.m.m.activity;

import listener.ClickListener;

import android.os.Bundle;
import android.view.View;

import ckw.kwlh.qskhvn.NeeyRealNameAuthenticationBaseActivity;
import ckw.kwlh.qskhvn.NeeyRealNameAuthenticationWidget;

import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

public class RealNameAuthenticationActivityCMM extends NeeyRealNameAuthenticationBaseActivity {

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);

        setTitle(R.string.real_name_authentication);
        // Tapping the back icon finishes this activity.
        setLeftPic(R.mipmap.icon_back_black, new ClickListener() {
            @Override
            public void onNormalClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before the super call so the view tree exists.
        setContentView(R.layout.activity_realname_authentication_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        // findViewById returns null if the layout lacks this id, and start would then throw.
        NeeyRealNameAuthenticationWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
