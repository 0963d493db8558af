package com.bravatro.assemble.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.activity.BaseWidget;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.TabMenu;
import com.app.util.DisplayHelper;
import com.bravatro.assemble.R;

import java.util.ArrayList;
import java.util.List;

import app.bridge.ApiLocator;
import app.dialog.ConfirmDialog;
import app.image.BasePresenter2;
import app.image.HomePresenter;
import app.view.HomeView;
import executor.AppExecutors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主界面：底部标签（客户端配置的 main_menus：home、dynamic、family、message、me）与各标签页
 */
public class MainTabWidget extends BaseWidget implements HomeView {
    // 有标签页的标签
    public static final List<String> TAB_CODES = java.util.Arrays.asList("home", "dynamic", "family", "message", "me");
    public HomePresenter presenter;
    public LinearLayout tabBar;
    public final List<String> codes = new ArrayList<>();
    public final List<View> tabViews = new ArrayList<>();
    public String currentCode;

    public MainTabWidget(Context context) {
        super(context);
    }

    public MainTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainTabWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new HomePresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_main_tab);
        tabBar = findViewById(R.id.ll_main_tabs);
        EventBus.getDefault().register(this);
    }

    /**
     * 未读数变了（10）、会话列表变了（24）、会话被删（30）：刷新消息标签的未读数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Integer flag) {
        if (flag == 10 || flag == 24 || flag == 30) {
            updateMessageBadge();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void addViewAction() {
        presenter.loadTabMenus();
        List<TabMenu> menus = presenter.getMainMenus();
        if (menus == null) {
            return;
        }
        for (TabMenu menu : menus) {
            final String code = menu.getCode();
            if (codes.contains(code) || !TAB_CODES.contains(code)) {
                continue;
            }
            View tab = createTabView(menu);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(code);
                }
            });
            codes.add(code);
            tabViews.add(tab);
            tabBar.addView(tab);
        }
    }

    @Override
    public void onAfterCreate() {
        presenter.onAttach(getContext());
        String code = getParamStr();
        if (!codes.contains(code)) {
            code = null;
            List<TabMenu> menus = presenter.getMainMenus();
            for (int i = 0; menus != null && i < menus.size(); i++) {
                if (menus.get(i).isIs_select() && codes.contains(menus.get(i).getCode())) {
                    code = menus.get(i).getCode();
                    break;
                }
            }
        }
        if (code == null && !codes.isEmpty()) {
            code = codes.get(0);
        }
        if (code != null) {
            selectTab(code);
        }
        updateMessageBadge();
        presenter.initPush();
    }

    public final View createTabView(TabMenu menu) {
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(LinearLayout.VERTICAL);
        tab.setGravity(Gravity.CENTER);
        tab.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        ImageView icon = new ImageView(getContext());
        icon.setLayoutParams(new LinearLayout.LayoutParams(DisplayHelper.dp2px(24), DisplayHelper.dp2px(24)));
        TextView title = new TextView(getContext());
        title.setText(menu.getTitle());
        title.setTextSize(11);
        title.setGravity(Gravity.CENTER);
        tab.addView(icon);
        tab.addView(title);
        return tab;
    }

    /**
     * 切到一个标签：没建过的标签页先建出来，再显示它、隐藏当前的
     */
    public void selectTab(String code) {
        Activity activity = getActivity();
        if (!(activity instanceof FragmentActivity) || TextUtils.equals(code, currentCode) || !codes.contains(code)) {
            return;
        }
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (currentCode != null) {
            Fragment current = manager.findFragmentByTag(currentCode);
            if (current != null) {
                transaction.hide(current);
            }
        }
        Fragment fragment = manager.findFragmentByTag(code);
        if (fragment == null) {
            transaction.add(R.id.fl_main_content, createFragment(code), code);
        } else {
            transaction.show(fragment);
        }
        transaction.commitAllowingStateLoss();
        currentCode = code;
        for (int i = 0; i < codes.size(); i++) {
            boolean selected = TextUtils.equals(codes.get(i), code);
            LinearLayout tab = (LinearLayout) tabViews.get(i);
            tab.setSelected(selected);
            ((TextView) tab.getChildAt(1)).setTextColor(selected ? 0xFFFF5E8C : 0xFF999999);
            String iconUrl = presenter.getTabIcon(codes.get(i), selected);
            if (!TextUtils.isEmpty(iconUrl)) {
                imagePresenter.displayImage(iconUrl, (ImageView) tab.getChildAt(0));
            }
        }
    }

    /**
     * 标签页：审核版用 Auth 皮肤
     */
    public Fragment createFragment(String code) {
        boolean auth = presenter.isAuthVersionOn();
        if ("home".equals(code)) {
            return auth ? new c.m.m.yuanfen.auth.YuanFenTabFragmentCMMAuth() : new c.m.m.yuanfen.YuanFenTabFragmentCMM();
        } else if ("dynamic".equals(code)) {
            return new c.m.dynamiclist.CMMDynamicTabFragment();
        } else if ("family".equals(code)) {
            return bzq.vnui.pccnth.list.VuwtFamilyListPageFragment.newInstance(true);
        } else if ("message".equals(code)) {
            return auth ? new t.m.chatauthlist.CmmMailboxAuthFragment() : new com.fenmevio.msblkn.ZjypMailboxFragment();
        } else if ("me".equals(code)) {
            return auth ? new qen.izam.uzinmo.auth.AuPersonFragment() : new qen.izam.uzinmo.AmnpPersonFragment();
        }
        return null;
    }

    /**
     * 消息标签上显示未读数
     */
    public final void updateMessageBadge() {
        int index = codes.indexOf("message");
        if (index < 0) {
            return;
        }
        int unread = ChatListDM.getTotalUnReadCount();
        TextView title = (TextView) ((LinearLayout) tabViews.get(index)).getChildAt(1);
        List<TabMenu> menus = presenter.getMainMenus();
        String text = "";
        for (TabMenu menu : menus) {
            if ("message".equals(menu.getCode())) {
                text = menu.getTitle();
            }
        }
        title.setText(unread > 0 ? text + "(" + (unread > 99 ? "99+" : unread) + ")" : text);
    }

    @Override
    public void showGuideUpdateProfile(final InterAction interAction) {
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                new ConfirmDialog(activity, interAction.getTitle(), interAction.getContent(), "", new ConfirmDialog.Callback() {
                    @Override
                    public void onConfirm(String tag, String content) {
                        if (!TextUtils.isEmpty(interAction.getClick_url())) {
                            ApiLocator.getLocator().openUrl(interAction.getClick_url());
                        }
                    }
                }).show();
            }
        });
    }

    @Override
    public void showFollowLiveRemind() {
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                showToast("你关注的人正在直播");
            }
        });
    }

    @Override
    public void showChatMessage(ChatMsgDM chatMsgDM) {
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                updateMessageBadge();
            }
        });
    }
}
