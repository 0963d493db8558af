/*
 * A bottom-anchored dialog with two panels: a mic mode picker and a visitor-mode switch. The
 * caller picks the panel by calling showMicMode or showVisitorMode, and both panels share one
 * title view and one layout. Tapping a mode row only updates selectedMode and the check icons.
 * Confirm sends selectedMode through MicModeListener and then dismisses. The visitor switch
 * reports each toggle at once, as 1 or 0.
 */
package app.cybeza;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.module.lantaren.R;

import app.dialog.CoreDialog;
import listener.ClickListener;

public class MicModeDialog extends CoreDialog {

    public TextView titleView;
    public TextView cancelView;
    public TextView confirmView;

    public SwitchButton visitorSwitch;

    public ImageView freeModeIcon;
    public ImageView numberModeIcon;

    /**
     * The mode last chosen, sent as is on confirm. An empty or unknown value reaches
     * onMicModeSelected unchanged and matches neither check icon.
     */
    public String selectedMode = "";
    public MicModeListener listener;

    /**
     * selectedMode is compared against these two strings to decide which row shows its check icon.
     */
    public final static String MIC_MODE_FREE = "mic_free";      //自由模式
    public final static String MIC_MODE_NUMBER = "mic_sequence";    //排位上麦

    /**
     * These are the only codes showVisitorMode accepts. 1 turns the switch on and 0 turns it off.
     */
    public int freeModeValue = 1;
    public int sequenceModeValue = 0;


    /**
     * Every view lookup below must come after setContentView, because the ids only exist once the
     * layout is inflated.
     */
    public MicModeDialog(Context context, MicModeListener listener) {
        super(context, R.style.bottom_dialog);
        this.listener = listener;
        setContentView(R.layout.dialog_voice_room_change_mic_mode);
        // The window spans the full width, wraps its content height, sits at the bottom edge and
        // does not dim what is behind it.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = 0;
        window.setAttributes(params);
        // Back presses and outside taps close the dialog without calling the listener.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        titleView = (TextView) findViewById(R.id.tv_title);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        visitorSwitch = (SwitchButton) findViewById(R.id.visitor_sb_mode);
        freeModeIcon = (ImageView) findViewById(R.id.iv_freedom_mode);
        numberModeIcon = (ImageView) findViewById(R.id.iv_number_mode);

        // All buttons share one listener that branches on the view id.
        cancelView.setOnClickListener(buttonClickListener);
        confirmView.setOnClickListener(buttonClickListener);

        findViewById(R.id.tv_close).setOnClickListener(buttonClickListener);
        findViewById(R.id.rl_freedom_mode).setOnClickListener(buttonClickListener);
        findViewById(R.id.rl_number_mode).setOnClickListener(buttonClickListener);
        visitorSwitch.setOnCheckedChangeListener(checkedChangeListener);
    }

    public ClickListener buttonClickListener = new ClickListener() {
        @Override
        public void onNormalClick(View v) {
            // Cancel and close dismiss without reporting, so a row picked but not confirmed is
            // dropped.
            if (v.getId() == R.id.tv_cancel || v.getId() == R.id.tv_close) {
                dismiss();
            } else if (v.getId() == R.id.tv_confirm) {
                // With no listener, confirm only dismisses.
                if (listener != null) {
                    listener.onMicModeSelected(selectedMode);
                }
                dismiss();
            } else if (v.getId() == R.id.rl_freedom_mode) {
                setSelectedMode(MIC_MODE_FREE);
            } else if (v.getId() == R.id.rl_number_mode) {
                setSelectedMode(MIC_MODE_NUMBER);
            }
        }
    };

    public CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // isChecked maps to 1 for on and 0 for off, the same codes showVisitorMode takes in.
            if (buttonView.getId() == R.id.visitor_sb_mode) {
                if (listener != null) {
                    listener.onVisitorModeChanged(isChecked ? 1 : 0);
                }
            }
        }
    };

    /**
     * Callbacks to the caller: onMicModeSelected receives selectedMode at confirm time, and
     * onVisitorModeChanged receives 1 or 0 on each switch toggle.
     */
    public interface MicModeListener {
        void onMicModeSelected(String mode);

        void onVisitorModeChanged(int index);
    }

    /**
     * Shows the mic panel with cancel and confirm, and seeds the selection. For example, passing
     * MIC_MODE_NUMBER marks only the number row.
     */
    public void showMicMode(String selectedMode) {
        this.selectedMode = selectedMode;
        titleView.setText("上麦模式");
        cancelView.setVisibility(View.VISIBLE);
        confirmView.setVisibility(View.VISIBLE);
        findViewById(R.id.ll_visitor_mode).setVisibility(View.GONE);
        findViewById(R.id.ll_mic_mode).setVisibility(View.VISIBLE);
        setViewVisible(freeModeIcon, TextUtils.equals(MIC_MODE_FREE, selectedMode));
        setViewVisible(numberModeIcon, TextUtils.equals(MIC_MODE_NUMBER, selectedMode));
    }

    public void showVisitorMode(int selectedMode) {
        // Any other code, for example 2, returns at once and leaves the dialog in whatever state
        // it had.
        if (selectedMode != freeModeValue && selectedMode != sequenceModeValue) {
            return;
        }
        titleView.setText("游客模式");
        // The visitor panel has no confirm step, because toggles are reported as they happen.
        cancelView.setVisibility(View.GONE);
        confirmView.setVisibility(View.GONE);
        findViewById(R.id.ll_visitor_mode).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_mic_mode).setVisibility(View.GONE);
        // setCheckedNoEvent presets the switch without firing checkedChangeListener, so showing
        // the current state does not report a change back.
        visitorSwitch.setCheckedNoEvent(selectedMode == freeModeValue);
    }

    /**
     * Called by row taps. Each icon is compared against its own constant, so for either known
     * value exactly one row is marked.
     */
    public void setSelectedMode(String selectedMode) {
        this.selectedMode = selectedMode;
        setViewVisible(freeModeIcon, TextUtils.equals(MIC_MODE_FREE, selectedMode));
        setViewVisible(numberModeIcon, TextUtils.equals(MIC_MODE_NUMBER, this.selectedMode));
    }
}
