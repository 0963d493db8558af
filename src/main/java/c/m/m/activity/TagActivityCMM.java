/*
 * Tag screen whose back arrow and title both come from the tag widget: the arrow hands back
 * handling to the widget instead of finishing, and the title is read from the widget once creation
 * completes.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import c.m.subinfo.tag.CMMTagWidget;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

/**
 * 标签
 */
public class TagActivityCMM extends BaseActivity {

    public CMMTagWidget tagWidget;
    public View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // While no widget is stored, the click does nothing.
            if (null != tagWidget) {
                tagWidget.handleBack();
            }
        }
    };

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tag_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        setLeftPic(R.mipmap.icon_back_black, backClickListener);
    }

    @Override
    public CoreWidget onCreateWidget() {
        tagWidget = findViewById(R.id.widget);
        tagWidget.start(this);
        return tagWidget;
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // The title is set only if onCreateWidget has already assigned tagWidget; otherwise the
        // default title stays.
        if (null != tagWidget) {
            setTitle(tagWidget.getTagTitle());
        }
    }
}
