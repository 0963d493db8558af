/*
 * Shows a bottom-anchored beauty settings sheet for a call: a horizontal tab list of beauty
 * options and a seek bar for smoothness. Layout and window setup happen once in the constructor,
 * which reads its starting progress from the presenter. User drags on the seek bar go to the
 * presenter through getPresenter. The presenter calls back into this view as BeautyView to move
 * the seek bar (updateProgress) or to push effect values to the video engine (applyBeautyEffect).
 */
package com.app.calldialog.dialog;

import app.dialog.CoreDialog;

import beauty.BeautyView;

import app.image.BasePresenter2;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.calldialog.R;
import com.warkiz.widget.IndicatorSeekBar;

import app.manager.VideoManager;

import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import app.calldialog.presenter.BeautyPresenter;
import app.ui.beauty.BeautyOptionAdapter;

public class BeautyOptionsDialog extends CoreDialog implements BeautyView {

    public RecyclerView tabList;
    public IndicatorSeekBar seekBar;
    /**
     * Only onSeeking does any work. Touch start and stop are ignored, so each intermediate
     * position of a user drag is saved, not just the final one.
     */
    public OnSeekChangeListener seekChangeListener = new OnSeekChangeListener() {
        @Override
        public void onStopTrackingTouch(IndicatorSeekBar bar) {

        }

        @Override
        public void onSeeking(SeekParams event) {
            if (event == null) {
                return;
            }

            // only values changed by the user are saved
            if(event.fromUser) {
                // This reads the presenter field directly, so it uses whatever getController has
                // assigned by the time of the drag.
                getPresenter(BeautyOptionsDialog.this).saveCurrentValue(event.progress);
            }
        }

        @Override
        public void onStartTrackingTouch(IndicatorSeekBar bar) {

        }
    };

    public BeautyPresenter presenter;

    public BeautyOptionsDialog(Context context) {
        this(context, R.style.base_dialog);
    }

    public BeautyOptionsDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_beauty_options);
        Window window = this.getWindow();
        // 80 is Gravity.BOTTOM, so the sheet sits at the bottom edge. A width of -1 (MATCH_PARENT)
        // and a height of -2 (WRAP_CONTENT) make it span the screen and fit its content. A
        // dimAmount of 0 leaves the call view behind it undimmed.
        window.setGravity(80);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = -1;
        attributes.height = -2;
        attributes.dimAmount = 0.0F;
        window.setAttributes(attributes);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        tabList = (RecyclerView) findViewById(R.id.recycleview_tab);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tabList.setLayoutManager(layoutManager);
        // The adapter and the initial progress both take the presenter field as it stands when the
        // constructor runs.
        tabList.setAdapter(new BeautyOptionAdapter(context, presenter));

        seekBar = (IndicatorSeekBar) findViewById(R.id.seekbar);
        seekBar.setProgress(presenter.loadSmoothness());
        seekBar.setOnSeekChangeListener(seekChangeListener);
    }

    @Override
    public void applyBeautyEffect(int jing, int lv, int fu) {
        // Passes the three values unchanged to the shared VideoManager instance, which applies
        // them to the video pipeline.
        VideoManager.getInstance().setBeautyEffect(jing, lv, fu);
    }

    @Override
    public void updateProgress(float value) {
        // Progress set here is not from the user, so the listener does not save it again.
        seekBar.setProgress(value);
    }


    @Override
    public BasePresenter2 getController() {
        // The presenter is created on the first call and reused afterwards.
        if(presenter == null){
            presenter = new BeautyPresenter(this);
        }
        return presenter;
    }

    public static BeautyPresenter getPresenter(BeautyOptionsDialog dialog){
        // Returns the field as it is, without the lazy creation that getController performs.
        return dialog.presenter;
    }



}
