/*
 * Encounter screen built on the say-hello base class: it titles the page, adds a back arrow that
 * finishes, and takes its content from the say-hello widget in its layout. It also supplies how
 * styled text is shown in the top-right button.
 */
package c.m.m.activity;

import listener.ClickListener;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;

import c.m.m.module.sayhello.SayHelloBaseActivityCMM;
import c.m.m.module.sayhello.SayHelloWidgetCMM;

import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

/**
 * 遇见主界面页面
 */
public class SayHelloActivityCMM extends SayHelloBaseActivityCMM {

    @Override
    public void setTopRightText(SpannableString spannableString) {
        // btnRight is looked up lazily on first use, so this works even if it was not assigned
        // earlier, and later calls reuse it; the button is made visible each time text is set.
        if (btnRight == null)
            btnRight = findViewById(R.id.btn_top_right);
        btnRight.setText(spannableString);
        btnRight.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.encounter);
        setLeftPic(R.mipmap.icon_back_black, new ClickListener() {
            @Override
            public void onNormalClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_say_hello_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        SayHelloWidgetCMM widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
