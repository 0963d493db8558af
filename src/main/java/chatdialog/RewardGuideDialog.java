package chatdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.model.protocol.bean.ChatRewardGuide;
import com.app.util.Util;

import app.image.ImageLoader;

/**
 * 聊天奖励引导：说明图与当前进度（molecule/denominator）
 */
public class RewardGuideDialog extends Dialog {

    public RewardGuideDialog(Context context, ChatRewardGuide guide) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        int padding = Util.dip2px(16);
        root.setPadding(padding, padding, padding, padding);
        ImageView image = new ImageView(context);
        root.addView(image, new LinearLayout.LayoutParams(Util.dip2px(260), Util.dip2px(200)));
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        root.addView(progress, new LinearLayout.LayoutParams(Util.dip2px(240), Util.dip2px(12)));
        TextView text = new TextView(context);
        root.addView(text);
        if (guide != null) {
            new ImageLoader(-1).displayImage(guide.getImage_url(), image);
            progress.setMax(Math.max(guide.getDenominator(), 1));
            progress.setProgress(guide.getMolecule());
            text.setText(guide.getMolecule() + "/" + guide.getDenominator());
        }
        setContentView(root);
        setCanceledOnTouchOutside(true);
    }
}
