/*
 * Shows a permission-setup screen that walks the user through allowing an overlay window,
 * exempting the app from battery optimization, allowing auto-start and enabling notifications.
 * onCreateContent loads the layout, picks the explanatory texts from whether the presenter's user
 * isMan, sets up a horizontal list and asks the presenter to load data, which returns through
 * showItems. addViewAction wires all five setting buttons to one shared click listener that
 * dispatches by view id. onResume re-checks battery and notification state each time the screen
 * returns. getPresenter creates the presenter lazily, and onCreateContent reads that field
 * directly, so it must run after getPresenter.
 */
package oto.ndqt.hzlqbq;

import permission.FamilyRoomView;
import permission.PermissionSettingPresenter;
import permission.PermissionSettingView;

import listener.ConfirmCallback;

import permission.FloatPermissions;
import floatwindow.PermissionListener;

import app.dialog.TipDialog;

import app.image.BasePresenter2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.model.RuntimeData;
import com.app.util.AutoStartSetting;
import com.app.util.BaseUtil;
import com.app.util.MLog;
import com.app.util.NotificationUtil;
import com.app.util.SPManager;
import com.umeng.analytics.MobclickAgent;
import com.yhao.floatwindow.FloatActivity;

/**
 * 权限设置界面
 */

public class EwkoPermissionSettingWidget extends BaseWidget implements PermissionSettingView {

    public RecyclerView recyclerView;
    public PermissionSettingPresenter presenter;
    /**
     * One listener serves every button registered in addViewAction and branches on the clicked
     * view's id; an id that matches no branch does nothing.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_suspended_window_setting) {//开启悬浮窗
                requestFloatWindowPermission();//申请悬浮窗权限
            } else if (v.getId() == R.id.tv_corner_marker_setting) {//角标设置
                handleCornerMarkerSetting();//处理角标设置
            } else if (v.getId() == R.id.tv_battery_optimization_setting) {//电池优化设置
                openBatteryOptimizationSetting();//打开电池优化设置
            } else if (v.getId() == R.id.tv_back_authority_setting) {//后台运行权限
                showAutoStartDialog();
            } else if (v.getId() == R.id.tv_notification_setting) {//点击开启通知
                BaseUtil.openNotificationSetting(getActivity());//打开通知栏设置
            }
        }
    };
    /**
     * Runs on confirming the auto-start dialog: it first stores true under
     * "back_authority_setting", then opens the auto-start settings page.
     */
    public ConfirmCallback confirmListener = new ConfirmCallback() {
        @Override
        public void confirm(Dialog dialog) {
            SPManager.getInstance().putBoolean("back_authority_setting", true);
            AutoStartSetting.startToAutoStartSetting(getContext());//自启动设置
        }
    };

    private String getMobileType() {
        return android.os.Build.MANUFACTURER;
    }

    //申请悬浮窗权限
    public final void requestFloatWindowPermission() {
        // The result arrives through the callback; only success changes the UI, while failure is
        // just logged and leaves the setting button visible.
        FloatActivity.request(getContext(), new PermissionListener() {
            @Override
            public void onFail() {
                MLog.r("ansen", "请求悬浮窗权限失败");
            }

            @Override
            public void onSuccess() {
                MLog.r("ansen", "请求悬浮窗权限成功");
                showSuspendedWindowOpen();
            }
        });
    }

    // 处理角标设置
    public final void handleCornerMarkerSetting() {}

    //打开电池优化设置
    public final void openBatteryOptimizationSetting() {
        try {
            // The request targets this app alone, because the data URI is "package:" followed by
            // the app's own package name.
            Intent intent = new Intent(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
            getContext().startActivity(intent);
        } catch (Exception e) {
            // Any exception from building or starting the intent, such as no activity able to
            // handle it, is sent as an analytics error report instead of crashing the screen.
            MobclickAgent.reportError(RuntimeData.getInstance().getContext(), "电池优化权限异常：" + e.getMessage());
        }
    }

    // 显示后台运行权限弹框
    public final void showAutoStartDialog() {
        String appName = getContext().getString(R.string.app_name);
        // The app name from resources appears twice in the prompt text.
        String content = "请「勾选" + appName + "」,允许" + appName + "自启动，否则错过聊天消息";
        TipDialog appDialog = new TipDialog(getContext(), content);
        appDialog.setConfirmText(getString(R.string.confirm));
        appDialog.setCancelText(getString(R.string.cancel));
        appDialog.setConfirmCallback(confirmListener);
        appDialog.show();
    }

    public EwkoPermissionSettingWidget(Context context) {
        super(context);
    }

    public EwkoPermissionSettingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EwkoPermissionSettingWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //显示悬浮窗已开启
    public final void showSuspendedWindowOpen(){
        // INVISIBLE rather than GONE keeps the button's layout space, so the neighbouring views
        // stay in place when the "open" label appears.
        setVisibility(R.id.tv_suspended_window_setting, View.INVISIBLE);
        setVisibility(R.id.tv_suspended_window_open, View.VISIBLE);
    }

    @Override
    public void showItems(String[] array) {
        // recyclerView stays null until onCreateContent assigns it, so items that arrive earlier
        // are dropped.
        if (recyclerView != null) {
            recyclerView.setAdapter(new FamilyRoomView(array));
        }

    }

    @Override
    public void addViewAction() {
        setViewOnClick(R.id.tv_suspended_window_setting, clickListener);
        setViewOnClick(R.id.tv_corner_marker_setting, clickListener);
        setViewOnClick(R.id.tv_battery_optimization_setting, clickListener);
        setViewOnClick(R.id.tv_back_authority_setting, clickListener);
        setViewOnClick(R.id.tv_notification_setting, clickListener);
    }

    @Override
    public BasePresenter2 getPresenter() {
        // Created on first call and reused afterwards, so every caller shares one presenter bound
        // to this view.
        if (presenter == null){
            presenter = new PermissionSettingPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_permission_setting_nsss);
        // Overlay state is checked here at creation and again after a successful request, but not
        // in onResume.
        if(FloatPermissions.canDrawOverlays(getContext())){
            showSuspendedWindowOpen();
        }
        // Every description gets a gendered variant, and the title also changes to match.
        if (presenter.getUser().isMan()) {
            setText(R.id.tv_title, "为了不错过小姐姐的消息，建议进行如下设置：");
            setText(R.id.tv_power_mode_content, "若开启了省电模式，可能导致无法收到她发来的问候通知，建议关闭省电模式。");
            setText(R.id.tv_notification_authority_content, "开启通知权限，不错过她的每一条消息。开启顶部预览和锁屏显示。");
            setText(R.id.tv_suspended_window_content, "为了可以及时的看到她给你的消息，请允许开启悬浮窗。");
            setText(R.id.tv_corner_marker_content, "未读角标开启，方便查看未读消息数。");
            setText(R.id.tv_battery_optimization_content, "将本产品加入保护名单中，这样就可以随时接收美女的消息。");
            setText(R.id.tv_back_authority_content, "开启后台运行权限，可保证应用保持连接，避免进程被误杀，任何时候都不会错过你的缘分。");
        } else {
            //不是男性
            setText(R.id.tv_title, "为了不错过红包，建议进行如下设置：");
            setText(R.id.tv_power_mode_content, "若开启了省电模式，可能导致无法收到红包通知，建议关闭省电模式。");
            setText(R.id.tv_notification_authority_content, "开启通知权限，不错过小哥哥红包礼物。");
            setText(R.id.tv_suspended_window_content, "为了可以获得更多收益，请允许开启悬浮窗。");
            setText(R.id.tv_corner_marker_content, "未读角标开启，方便查看未读消息数。");
            setText(R.id.tv_battery_optimization_content, "将本产品加入保护名单中，就能长时间保持在线状态，让更多大方的小哥哥看到你～");
            setText(R.id.tv_back_authority_content, "开启后台运行权限，不会错过礼物红包。");

        }
        // The layout manager is set before loadData, so a RecyclerView already configured for
        // horizontal scrolling receives the adapter in showItems.
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        presenter.loadData();
    }

    @Override
    public void onResume() {
        super.onResume();

        // This only switches to the "open" state; nothing here switches the battery row back if
        // the exemption is later removed.
        if (BaseUtil.isOpenBatteryOptimization(getContext())) {//开启电池优化权限
            setVisibility(R.id.tv_battery_optimization_setting, View.INVISIBLE);
            setVisibility(R.id.tv_battery_optimization_open, View.VISIBLE);
        }


        // Both branches set both views, so the notification row follows the current permission on
        // every resume; a null context counts as not enabled.
        if (getContext() != null && NotificationUtil.isNotifyEnabled(getContext())) { // 已开启
            setVisibility(R.id.tv_notification_authority_open, View.VISIBLE);
            setVisibility(R.id.tv_notification_setting, View.INVISIBLE);

        } else {//未开启
            setVisibility(R.id.tv_notification_authority_open, View.INVISIBLE);
            setVisibility(R.id.tv_notification_setting, View.VISIBLE);

        }
    }

}
