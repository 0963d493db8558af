/*
 * Shows a non-cancelable dialog announcing a level or medal upgrade, using a LevelUpgradeInfo.
 * initView reads levelUpgradeInfo, so setUpgradeInfo only affects the views if it runs before
 * initView. Without info, only the sparkle animation appears. Every dismissal, whether from the
 * close button or from code, sends a popup/upgrade request through the app host before the dialog
 * closes.
 */
package k.i.w.i.m.upgrade_remind;

import app.dialog.BaseDialog;

import app.image.ImageLoader;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.text.StringsKt;

import com.braletia.shape.AnsenTextView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.LevelUpgradeInfo;

import app.bridge.BridgeFactory;

import listener.ClickListener;

import kotlin.jvm.internal.Intrinsics;

public final class MedalLightUpRemindDialog extends BaseDialog {
    public LevelUpgradeInfo levelUpgradeInfo;
    public TextView tvContent;
    public AnsenTextView tvLevel;
    public ImageView ivMedal;
    public ImageLoader imageLoader = new ImageLoader();
    public final RequestDataCallback<GeneralResultP> requestCallback = new UpgradeRemindCallback();

    public MedalLightUpRemindDialog(Context context) {
        super(context, 0, 0, 0, 0, 30, null);
        Intrinsics.checkNotNullParameter(context, "context");
        // With both turned off, the back key and outside taps cannot close the dialog; only the
        // close button or a call to dismiss can.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public final void setUpgradeInfo(LevelUpgradeInfo mUpgradeInfo) {
        Intrinsics.checkNotNullParameter(mUpgradeInfo, "mUpgradeInfo");
        this.levelUpgradeInfo = mUpgradeInfo;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_medal_light_up_remind;
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        setViewOnClick(findViewById(R.id.iv_close), new ClickListener() {
            @Override
            public void onNormalClick(View view) {
                Intrinsics.checkNotNullParameter(view, "view");
                MedalLightUpRemindDialog.this.dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // Because the request sits in dismiss, every way of closing the dialog reports it. The
        // request goes out before super.dismiss.
        BridgeFactory.createAppHost().requestWithParams("", "popup", "upgrade", 0, this.requestCallback);
        super.dismiss();
    }

    @Override
    public void initView() {
        super.initView();
        View findViewById = findViewById(R.id.tv_content);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.tv_content)");
        this.tvContent = (TextView) findViewById;
        View findViewById2 = findViewById(R.id.iv_bg);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.iv_bg)");
        ImageView bg = (ImageView) findViewById2;
        View findViewById3 = findViewById(R.id.tv_level);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(R.id.tv_level)");
        this.tvLevel = (AnsenTextView) findViewById3;
        View findViewById4 = findViewById(R.id.iv_medal);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(R.id.iv_medal)");
        this.ivMedal = (ImageView) findViewById4;
        LevelUpgradeInfo levelUpgradeInfo = this.levelUpgradeInfo;
        if (levelUpgradeInfo != null) {
            String left_color = levelUpgradeInfo.getLeft_color();
            // A color is applied only when the value is non-null, not blank after trimming, and
            // not the word "null" in any case. For example, " NULL " and "" are skipped, while
            // "#FF8800" is applied. Color.parseColor throws on other malformed strings.
            if ((left_color == null || StringsKt.equals(StringsKt.trim(left_color).toString(), "null", true) || StringsKt.trim(left_color).toString().length() <= 0 ? 0 : 1) != 0) {
                TextView textView = this.tvContent;
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvContent");
                }
                textView.setTextColor(Color.parseColor(levelUpgradeInfo.getLeft_color()));
            }
            String right_color = levelUpgradeInfo.getRight_color();
            if ((right_color == null || StringsKt.equals(StringsKt.trim(right_color).toString(), "null", true) || StringsKt.trim(right_color).toString().length() <= 0 ? 0 : 1) != 0) {
                AnsenTextView ansenTextView = this.tvLevel;
                if (ansenTextView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvLevel");
                }
                ansenTextView.setTextColor(Color.parseColor(levelUpgradeInfo.getRight_color()));
            }
            String content_url = levelUpgradeInfo.getContent_url();
            // The medal image is loaded only under the same non-blank, not-"null" rule used for
            // the colors.
            if ((content_url == null || StringsKt.equals(StringsKt.trim(content_url).toString(), "null", true) || StringsKt.trim(content_url).toString().length() <= 0 ? 0 : 1) != 0) {
                ImageLoader imageLoader2 = this.imageLoader;
                String content_url2 = levelUpgradeInfo.getContent_url();
                ImageView imageView = this.ivMedal;
                if (imageView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("ivMedal");
                }
                imageLoader2.displayImage(content_url2, imageView);
            }
            AnsenTextView ansenTextView2 = this.tvLevel;
            if (ansenTextView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvLevel");
            }
            // The level name is set whether or not either color was applied.
            ansenTextView2.setText(levelUpgradeInfo.getName());
        }
        // The sparkle animation is shown whether or not upgrade info was set.
        this.imageLoader.displayResource(R.mipmap.anim_bulingbuling_star, (ImageView) findViewById(R.id.iv_bulingbuling));
    }
}
