/*
 * Shows a full-screen popup that announces a family level upgrade, with the new level, a score
 * text, and daily and total rank labels. Back presses and outside touches do not close it; the
 * close button dismisses it. The caller passes the LevelUpgradeInfo through setUpgradeInfo before
 * the views are built, and initView then fills the views from it.
 */
package k.i.w.i.m.upgrade_remind;

import listener.ClickListener;

import app.dialog.BaseDialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.model.protocol.bean.LevelUpgradeInfo;
import com.app.util.BaseUtil;
import com.app.views.LevelView;

public final class FamilyUpgradeRemindDialog extends BaseDialog {

    public LevelUpgradeInfo upgradeInfo;
    public LevelView levelView;
    public TextView weekRankView;
    public TextView allRankView;
    public TextView activeValue;

    public FamilyUpgradeRemindDialog(Context context) {
        super(context, 0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 6, null);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public final void setUpgradeInfo(LevelUpgradeInfo upgradeInfo) {
        this.upgradeInfo = upgradeInfo;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_family_upgrade_remind;
    }

    @Override
    public void addViewAction() {
        super.addViewAction();

        setViewOnClick(findViewById(R.id.tv_close), new ClickListener() {
            @Override
            public void onNormalClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    @SuppressLint({"SetTextI18n"})
    public void initView() {
        super.initView();


        View view = findViewById(R.id.lv_family);
        levelView = (LevelView) view;

        view = findViewById(R.id.tv_week_rank);
        weekRankView = (TextView) view;

        view = findViewById(R.id.tv_all_rank);
        allRankView = (TextView) view;

        view = findViewById(R.id.tv_level_text_value);
        this.activeValue = (TextView) view;

        // Without upgrade info the views keep their layout defaults.
        if (upgradeInfo != null) {
            levelView.setLevel(upgradeInfo.getLevel_info());
            ((TextView) activeValue).setText(upgradeInfo.getDiffer_score_text());

            TextView textView = weekRankView;
            // Each rank label is the rank value, a line break, then the 日榜 or 总榜 caption, all
            // built by BaseUtil.getShipString. When the rank equals 未上榜 the value uses the muted
            // #D88E8E instead of #FF2929, and the caption uses #FB9D9D either way. For a day rank
            // of "12", the label shows 12 with 日榜 on the next line.
            textView.setText(BaseUtil.getShipString(upgradeInfo.getDay_rank() + "\n", "日榜", "未上榜".equals(upgradeInfo.getDay_rank()) ? "#D88E8E" : "#FF2929", "#FB9D9D", 25, 12, true, false));
            textView = allRankView;
            textView.setText(BaseUtil.getShipString(upgradeInfo.getTotal_rank() + "\n", "总榜", "未上榜".equals(upgradeInfo.getTotal_rank()) ? "#D88E8E" : "#FF2929", "#FB9D9D", 25, 12, true, false));
        }
    }

}
