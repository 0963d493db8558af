/*
 * Bottom activity-style dialog for browsing room backgrounds by tab and previewing one.
 * onAfterCreate hands the FamilyVoiceRoomP parameter to the presenter and asks it to load tabs.
 * onTabsLoaded then gives each tab a LantaRenSetBgFragment, reusing one the pager adapter already
 * holds. A fragment's preview arrives through customBus with code 60 and shows the image, and the
 * back button hides it again. The dialog registers with EventBus in onCreateContent, unregisters
 * in onDestroy, and finishes on event code 52.
 */
package com.module.lantaren.dialog.setting.setbackground;

import listener.ClickListener;

import roommode.VoiceRoomModePresenter;
import roommode.VoiceRoomModeView;

import app.image.ImageLoader;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.ui.adapter.TabMenuPagerAdapter;

import com.app.dialog.BaseActivityDialog;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.RoomMode;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.VoiceRoomModeP;
import com.flyco.tablayout.SlidingTabLayout;
import com.module.lantaren.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LantaRenSetBackGroundActivityDialog extends BaseActivityDialog implements VoiceRoomModeView {

    public VoiceRoomModePresenter presenter;

    /**
     * Created together with the presenter in getPresenter. customBus uses it to draw the preview,
     * so getPresenter must have run before a preview arrives.
     */
    public ImageLoader model;
    public SlidingTabLayout tabLayout;
    public TabMenuPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public ImageView bgPreview;
    /**
     * Tabs from the last onTabsLoaded call, each one carrying the fragment built or reused for it.
     */
    public List<TabMenu> tabs;


    @Override
    public void applyWindowLayout() {

        setGravity(Gravity.BOTTOM);
        // A touch outside the content finishes the dialog, and so does a tap on view_top_bg.
        setTouchOutsideFinish(true);
        super.applyWindowLayout();

    }

    @Override
    public void onTabsLoaded(@NonNull VoiceRoomModeP p) {

        tabs = p.getTabs();

        // With no adapter or an empty or missing tab list, the pager is left as it was.
        if (tabs == null || pagerAdapter == null || tabs.size() == 0) {
            return;
        }

        for (TabMenu tab : tabs) {
            // Reuses a fragment the adapter already holds for this tab, so a reload creates no
            // duplicates. A new fragment gets the tab's url and code plus the room id from the
            // presenter's room info.
            Fragment fragment = pagerAdapter.findFragment(tab);
            if (fragment == null) {
                fragment = LantaRenSetBgFragment.newInstance(tab.getUrl(), tab.getCode(),
                        this.presenter.getRoomInfo().getVoice_room_id());
            }
            tab.setFragment(fragment);

        }

        pagerAdapter.setTabMenus(tabs);
    }

    @Override
    public int getLayoutId() {

        return R.layout.dialog_voice_room_set_background;
    }

    public VoiceRoomModePresenter getPresenter() {

        if (presenter == null) {
            presenter = new VoiceRoomModePresenter(this);
        }
        if (model == null) {
            model = new ImageLoader();
        }
        return presenter;
    }

    @Override
    public void addViewAction() {

        super.addViewAction();
        findViewById(R.id.tv_back).setOnClickListener(clickListener);
        findViewById(R.id.view_top_bg).setOnClickListener(clickListener);

    }

    public ClickListener clickListener = new ClickListener() {

        @Override
        public void onNormalClick(View view) {

            if (view.getId() == R.id.view_top_bg) {
                finish();

            } else if (view.getId() == R.id.tv_back) {
                // Undoes a preview: hides the back button and the preview image and drops the
                // drawable.
                findViewById(R.id.tv_back).setVisibility(View.GONE);
                findViewById(R.id.iv_bg_preview).setVisibility(View.GONE);
                bgPreview.setImageDrawable(null);
            }
        }
    };

    @Override
    public void customBus(Object object) {

        if (object instanceof CustomBus) {
            CustomBus bus = (CustomBus) object;
            // what == 60：预览选中的背景
            if (bus.getWhat() == 60) {
                RoomMode msg = (RoomMode) bus.getMsg();
                model.displayImage(msg.getImage_url(), bgPreview);
                findViewById(R.id.tv_back).setVisibility(View.VISIBLE);
                findViewById(R.id.iv_bg_preview).setVisibility(View.VISIBLE);
            }
        }

    }

    @Subscribe
    public void needFinish(Integer eventCode) {

        if (eventCode == 52) {
            finish();
        }
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {

        super.onAfterCreate(savedInstanceState);
        FamilyVoiceRoomP param = (FamilyVoiceRoomP) getParam();
        // Without a parameter, no presenter is set up and no tabs load, so the pager stays empty.
        if (param == null) {
            return;
        }
        getPresenter().setParam(param);
        presenter.loadTabs();
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {

        super.onCreateContent(savedInstanceState);
        EventBus.getDefault().register(this);
        tabLayout = findViewById(R.id.slidingTabLayout);
        viewPager = findViewById(R.id.viewpager);
        bgPreview = findViewById(R.id.iv_bg_preview);
        // The pager adapter has to exist before tabs arrive, because onTabsLoaded returns early
        // while it is null.
        pagerAdapter = new TabMenuPagerAdapter(getSupportFragmentManager());
        pagerAdapter.bindViewPager(viewPager, tabLayout);
    }

    @Override
    public void onDestroy() {

        // Clears the tabs and unregisters before super.onDestroy, so EventBus stops delivering to
        // this dialog.
        if (pagerAdapter != null) {
            pagerAdapter.clearTabs();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
