/*
 * Shows a group member list whose title bar switches between a browse mode and a gift-sending
 * mode. One shared clickListener serves both sides of the title bar. It picks the action from the
 * clicked view id and from which controls are visible, so the visibility of ivLeft, btnLeft and
 * btnRight holds the mode state. The title bar views are looked up in onCreateContent after the
 * layout is inflated, and the widget in onCreateWidget.
 */
package c.m.m.activity;

import listener.ClickListener;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

import osb.yzxo.pnckmh.members.UuhgGroupMembersWidget;

public class GroupMembersActivityCMM extends BaseActivity {

    public UuhgGroupMembersWidget widget;
    public TextView btnLeft;
    public TextView btnRight;
    public View viewLeft;
    public View viewRight;
    public ImageView ivLeft;

    public ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View v) {
            // Left side: a visible back icon means browse mode, so the activity finishes.
            // Otherwise the screen is in gift mode and the click acts as cancel, restoring the
            // icon and right button and hiding gifts in the widget.
            if (v.getId() == R.id.view_top_left) {
                if (ivLeft.getVisibility() == View.VISIBLE) {
                    finish();
                } else {
                    btnLeft.setVisibility(View.GONE);
                    ivLeft.setVisibility(View.VISIBLE);
                    btnRight.setVisibility(View.VISIBLE);
                    widget.setGiftVisible(false);
                }
            } else if (v.getId() == R.id.view_top_right) {
                // The right side acts only while btnRight is visible, that is, in browse mode. It
                // enters gift mode by showing gifts, turning the left side into grey cancel text
                // and hiding the icon and right button, so a second right click does nothing.
                if (btnRight.getVisibility() == View.VISIBLE) {
                    widget.setGiftVisible(true);
                    btnLeft.setVisibility(View.VISIBLE);
                    btnLeft.setText("取消");
                    btnLeft.setTextColor(0xff999999);
                    ivLeft.setVisibility(View.GONE);
                    btnRight.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.members_list);
        // Both sides share the same listener, which tells them apart by view id.
        setLeftPic(R.mipmap.icon_back_black, clickListener);
        setRightText(R.string.send_gift, clickListener);
        setRightTextColor(getResources().getColor(R.color.confirm_button_color), 14);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_members_cmm);
        super.onCreateContent(savedInstanceState);
        setNeedStatistical(false);

        // These lookups come after setContentView; before it, findViewById would return null for
        // these ids.
        btnLeft = findViewById(R.id.btn_top_left);
        viewLeft = findViewById(R.id.view_top_left);
        ivLeft = findViewById(R.id.iv_top_left);
        btnRight = findViewById(R.id.btn_top_right);
        viewRight = findViewById(R.id.view_top_right);
    }

    /**
     * 标题栏右侧文字的颜色与字号（sp）
     */
    public void setRightTextColor(int color, int sizeSp) {
        // Looks up view_top_right as a TextView and changes nothing if it is absent; for example,
        // arguments (color, 14) set that colour and a 14 sp size.
        TextView right = findViewById(R.id.view_top_right);
        if (right != null) {
            right.setTextColor(color);
            right.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        }
    }

    @Override
    public CoreWidget onCreateWidget() {
        widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
