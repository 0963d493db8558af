/*
 * Shows a full-screen, non-cancelable popup for a fortune or charm level upgrade: avatar,
 * background, a gradient LV label and a headline chosen by the kind of upgrade. setInterAction
 * must run before the views are built, because initView reads the isFortune and upgradeInfo values
 * it stores. Every dismiss, whether from the close button or a direct call, first sends a popup
 * upgrade request to the app host with upgradeCallback and then closes.
 */
package k.i.w.i.m.upgrade_remind;

import app.dialog.BaseDialog;

import app.image.ImageLoader;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.text.StringsKt;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.Level;
import com.app.model.protocol.bean.LevelUpgradeInfo;
import com.app.views.LevelView;

import listener.ClickListener;

import app.bridge.BridgeFactory;

public final class FortuneOrCharmUpgradeDialog extends BaseDialog {

    public LevelUpgradeInfo upgradeInfo;
    public LevelView levelView;
    public AnsenImageView avatarView;
    public AnsenTextView levelTextView;
    public ImageView bgView;
    public TextView contentView;

    /**
     * Defaults to fortune; setInterAction overwrites it from isFortuneUpgradePopup, and it picks
     * the headline text.
     */
    public boolean isFortune = true;
    public ImageLoader imageLoader;

    /**
     * One callback instance per dialog, reused for each dismiss request.
     */
    public final RequestDataCallback<GeneralResultP> upgradeCallback;

    public FortuneOrCharmUpgradeDialog(Context context) {
        super(context, 0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 6, null);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        imageLoader = new ImageLoader();
        upgradeCallback = new FortuneOrCharmUpgradeDialog$UpgradeCallback();
    }

    public final void setInterAction(InterAction interAction) {
        isFortune = interAction.isFortuneUpgradePopup();
        upgradeInfo = interAction.getUpgrade_info();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_fortune_upgrade_remind;
    }

    @Override
    public void addViewAction() {
        super.addViewAction();

        setViewOnClick(findViewById(R.id.iv_close), new ClickListener() {
            @Override
            public void onNormalClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // Sent before super.dismiss so that the host request goes out on every close path.
        BridgeFactory.createAppHost().requestWithParams("", "popup", "upgrade", 0, upgradeCallback);
        super.dismiss();
    }

    @Override
    public void initView() {
        super.initView();

        View view = findViewById(R.id.iv_avatar);
        avatarView = (AnsenImageView) view;

        view = findViewById(R.id.tv_level);
        levelTextView = (AnsenTextView) view;

        view = findViewById(R.id.lv_fortune_charm);
        levelView = (LevelView) view;

        view = findViewById(R.id.tv_content);
        contentView = (TextView) view;

        view = findViewById(R.id.iv_bg);
        bgView = (ImageView) view;

        if (upgradeInfo != null) {
            levelView.setLevel(upgradeInfo.getLevel_info());

            String avatar_url = upgradeInfo.getAvatar_url();
            // Server strings are used only when present, non-blank after trimming and not the
            // literal text null in any case. For example, " Null " and "   " are both skipped and
            // the layout default stays. When a value passes, the untrimmed string is the one
            // loaded.
            if (avatar_url != null && !StringsKt.equals(StringsKt.trim(avatar_url).toString(), "null", true) && StringsKt.trim(avatar_url).toString().length() > 0) {
                imageLoader.displayImageNoCallback(upgradeInfo.getAvatar_url(), avatarView);
            }

            String bg_url = upgradeInfo.getBg_url();
            if (bg_url != null && !StringsKt.equals(StringsKt.trim(bg_url).toString(), "null", true) && StringsKt.trim(bg_url).toString().length() > 0) {
                imageLoader.displayImageNoCallback(upgradeInfo.getBg_url(), bgView);
            }

            String fonts_color = upgradeInfo.getFonts_color();
            if (fonts_color != null && !StringsKt.equals(StringsKt.trim(fonts_color).toString(), "null", true) && StringsKt.trim(fonts_color).toString().length() > 0) {
                // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
                // fonts_color must be a valid color such as #RRGGBB.
                contentView.setTextColor(Color.parseColor(upgradeInfo.getFonts_color()));
            }

            // The headline reads 财富等级已升到 for a fortune upgrade and 魅力等级已升到 otherwise.
            contentView.setText(isFortune ? "财富等级已升到" : "魅力等级已升到");
            // The gradient needs two colors: entry 0 starts it and entry 1 ends it. Extra entries
            // are ignored, and with fewer than two the layout colors stay.
            if (upgradeInfo.getLevel_color().size() >= 2) {
                levelTextView.setStartColor(Color.parseColor((String) upgradeInfo.getLevel_color().get(0)));
                levelTextView.setEndColor(Color.parseColor((String) upgradeInfo.getLevel_color().get(1)));
            }
            Level level_info = upgradeInfo.getLevel_info();
            // For level 12 the label reads LV12.
            levelTextView.setText("LV" + (level_info != null ? Integer.valueOf(level_info.level) : null));
        }
        // The sparkle animation resource loads whether or not upgradeInfo was set.
        imageLoader.displayResourceNoCache(R.mipmap.anim_bulingbuling, (ImageView) findViewById(R.id.iv_bulingbuling));
    }
}
