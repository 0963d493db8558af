/*
 * Shows a non-cancelable popup for a live level upgrade with a background image, colored content
 * text and a gradient level number. upgradeInfo has no setter here, so it must be assigned to the
 * public field before initView builds the views. Every dismiss sends a popup upgrade request to
 * the app host before the dialog closes.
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
import com.app.model.protocol.bean.Level;
import com.app.model.protocol.bean.LevelUpgradeInfo;

import listener.ClickListener;

import app.bridge.BridgeFactory;

public final class LiveUpgradeRemindDialog extends BaseDialog {
    public LevelUpgradeInfo upgradeInfo;

    public AnsenTextView levelTextView;

    public ImageView bgView;
    public TextView contentView;

    public ImageLoader imageLoader;

    public final RequestDataCallback<GeneralResultP> upgradeCallback;

    public LiveUpgradeRemindDialog(Context context) {
        super(context, 0, 0, 0, 0, 30, null);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        imageLoader = new ImageLoader();
        upgradeCallback = new LiveUpgradeRemindDialog$UpgradeCallback();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_live_upgrade_remind;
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
        // Runs for the close button and for any direct dismiss call, always before the dialog
        // closes.
        BridgeFactory.createAppHost().requestWithParams("", "popup", "upgrade", 0, upgradeCallback);
        super.dismiss();
    }

    @Override
    public void initView() {
        super.initView();

        View view = findViewById(R.id.tv_content);
        contentView = (TextView) view;

        view = findViewById(R.id.iv_bg);
        bgView = (ImageView) view;

        view = findViewById(R.id.tv_level);
        levelTextView = (AnsenTextView) view;


        if (upgradeInfo != null) {

            String bg_url = upgradeInfo.getBg_url();
            // Null, blank or literal null URLs (any case, checked after trimming) are skipped so
            // the layout background stays; otherwise the untrimmed URL is loaded.
            if (bg_url != null && !StringsKt.equals(StringsKt.trim(bg_url).toString(), "null", true) && StringsKt.trim(bg_url).toString().length() > 0) {
                imageLoader.displayImageNoCallback(upgradeInfo.getBg_url(), bgView);
            }

            String fonts_color = upgradeInfo.getFonts_color();
            if (fonts_color != null && !StringsKt.equals(StringsKt.trim(fonts_color).toString(), "null", true) && StringsKt.trim(fonts_color).toString().length() > 0) {
                // Color.parseColor throws on an unparseable string, so fonts_color must be a valid
                // color.
                contentView.setTextColor(Color.parseColor(upgradeInfo.getFonts_color()));
            }

            // Entry 0 starts the gradient and entry 1 ends it; with fewer than two entries the
            // layout colors stay.
            if (upgradeInfo.getLevel_color().size() >= 2) {
                levelTextView.setStartColor(Color.parseColor((String) upgradeInfo.getLevel_color().get(0)));
                levelTextView.setEndColor(Color.parseColor((String) upgradeInfo.getLevel_color().get(1)));
            }
            Level level_info = upgradeInfo.getLevel_info();
            // There is no LV prefix here: level 7 shows as 7.
            levelTextView.setText(String.valueOf(level_info != null ? Integer.valueOf(level_info.level) : null));
        }
        // The sparkle resource loads even when upgradeInfo is null.
        imageLoader.displayResourceNoCache(R.mipmap.anim_bulingbuling_wa_wa, (ImageView) findViewById(R.id.iv_bulingbuling));
    }
}
