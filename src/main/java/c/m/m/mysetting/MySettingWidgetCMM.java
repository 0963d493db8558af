/*
 * Builds the settings screen from two parts: fixed rows wired to a single click listener, and a
 * RecyclerView of menu items whose taps come back through onMenuClicked. Most row and menu taps
 * are passed to the presenter's router. Logout goes through LogoutDialog, and WeChat binding goes
 * through WeChatHelper, with the returned tokens handed to presenter.bindWeixin. Measuring the
 * image cache, and clearing caches in the confirm listener, runs on the disk executor, and the
 * resulting label and toast updates are posted back to the main thread. getPresenter must have
 * created the presenter before onCreateContent builds the adapter with it.
 */
package c.m.m.mysetting;

import setting.SettingMenuAdapter;
import setting.SettingPresenter;
import setting.SettingView;

import listener.ClickListener;

import app.dialog.CallbackHelper;
import app.dialog.ConfirmDialog;

import app.image.BasePresenter;
import app.image.ImageLoader;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.Menu;
import com.app.util.FileUtil;

import executor.AppExecutors;

import logout.LogoutDialog;

import download.DownloadResponse;

import app.call.dialog.CallDialogManager;

import app.wechat.WeChatHelper;

import weex.WeexCallback;

import java.io.File;

public class MySettingWidgetCMM extends BaseWidget implements SettingView {

    public RecyclerView recyclerView;
    public SettingMenuAdapter menuAdapter;
    public WeChatHelper weixinLogin;
    /**
     * Lazily created in getPresenter; onCreateContent, onAfterCreate and every listener use the
     * field directly, not the getter.
     */
    public SettingPresenter presenter;

    public MySettingWidgetCMM(Context context) {
        super(context);
    }

    public MySettingWidgetCMM(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySettingWidgetCMM(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addViewAction() {
        setViewOnClick(R.id.rl_help_center, clickListener);
        setViewOnClick(R.id.rl_blacklist, clickListener);
        setViewOnClick(R.id.rl_beaty, clickListener);
        setViewOnClick(R.id.rl_feedback, clickListener);
        setViewOnClick(R.id.rl_noble_setting, clickListener);
        setViewOnClick(R.id.rl_privacy_setting, clickListener);
        setViewOnClick(R.id.rl_about_me, clickListener);
        setViewOnClick(R.id.tv_logout, clickListener);
        setViewOnClick(R.id.rl_teenager, clickListener);
        setViewOnClick(R.id.rl_general, clickListener);
        // Each id wired here needs a matching branch in clickListener; an id with no branch there
        // falls through and does nothing.
        setViewOnClick(R.id.rl_account_setting, clickListener);
    }

    @Override
    public void refreshUserInfo() {
        // Rebinds every menu row so that user fields shown by the adapter reflect the latest user
        // info.
        menuAdapter.notifyDataSetChanged();
    }

    @Override
    public BasePresenter getPresenter() {
        if (null == presenter)
            presenter = new SettingPresenter(this);
        return presenter;
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // In teenager mode the help center, noble setting and blacklist rows are hidden, so their
        // click branches cannot be reached from this screen.
        if (presenter.isTeenagerMode()) {
            setVisibility(R.id.rl_help_center, GONE);
            setVisibility(R.id.rl_noble_setting, GONE);
            setVisibility(R.id.rl_blacklist, GONE);
        }
        // Measuring the cache walks files on disk, so it runs off the main thread, and the label
        // is set in a runnable posted back to the main thread, because Android views must only be
        // touched there.
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                String cacheSize = FileUtil.getCurrentAppCacheSize(FileUtil.getImageCachePath());
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        setText(R.id.tv_cache_size, cacheSize);
                    }
                });

            }
        });
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_my_setting_cmm);

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter receives the presenter field as it is at this point, so the presenter must
        // not be null here.
        menuAdapter = new SettingMenuAdapter(presenter);
        recyclerView.setAdapter(menuAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the rows on resume, so values changed on screens opened from here appear when
        // the user returns.
        menuAdapter.notifyDataSetChanged();
    }

    public ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View view) {
            if (view.getId() == R.id.rl_about_me) {
                presenter.getRouter().openAboutMe();
            } else if (view.getId() == R.id.tv_logout) {
                // Logout is ignored while the call manager reports a call in progress.
                if (CallDialogManager.getInstance().isBusyNow()) {
                    return;
                }
                LogoutDialog dialog =
                    new LogoutDialog(getContext(), new LogoutDialog.Listener() {
                        @Override
                        public void onOptionSelected(int optionId) {
                            presenter.getRouter().handleLogoutOption(optionId);
                        }

                        @Override
                        public void onConfirmed() {
                            presenter.logout();
                        }
                    });
                dialog.show();
            } else if (view.getId() == R.id.rl_privacy_setting) {
                presenter.getRouter().openPrivacySetting();
            } else if (view.getId() == R.id.rl_blacklist) {
                presenter.getRouter().openBlacklist();
            } else if (view.getId() == R.id.rl_beaty) {
                // This row triggers a plugin update check on the presenter instead of a router
                // navigation.
                presenter.checkPluginUpdate();
            } else if (view.getId() == R.id.rl_feedback) {
                presenter.getRouter().openFeedback();
            } else if (view.getId() == R.id.rl_teenager) {
                presenter.getRouter().openTeenagerMode();
            } else if (view.getId() == R.id.rl_help_center) {
                // The help center opens a fixed in-app URL through the same openUrl path that
                // unmatched menu items use.
                presenter.getRouter().openUrl("url://m/articles/help");
            } else if (view.getId() == R.id.rl_noble_setting) {
                presenter.getRouter().openNobleSetting();
            } else if (view.getId() == R.id.rl_account_setting) {
                presenter.getRouter().openAccountSetting();
            } else if (view.getId() == R.id.rl_general) {
                presenter.getRouter().openGeneralSetting();
            }
        }
    };

    @Override
    public void onMenuClicked(Menu menu) {
        // URLs are matched exactly with TextUtils.equals; any URL that matches none of the cases,
        // including null, falls through to openUrl in the final else.
        if (TextUtils.equals(menu.getUrl(), "app://users/bind_mobile")) {
            if (presenter.getUser().isIs_bind_mobile()) {
                showToast(R.string.binded);
                return;
            }
            presenter.getRouter().openBindMobile();
        } else if (TextUtils.equals(menu.getUrl(), "app://users/cover_video")) {
            // A cover status of 0 shows a toast saying the cover video is under review; any other
            // value opens the cover video screen.
            if (presenter.getUser().getCover_status() != 0) {
                presenter.getRouter().openCoverVideo();
            } else {
                showToast("封面视频审核中");
            }
        } else if (TextUtils.equals(menu.getUrl(), "app://users/fee_set")) {
            presenter.getRouter().openFeeSetting();
        } else if (TextUtils.equals(menu.getUrl(), "app://users/bind_weixin")) {
            if (presenter.getUser().isIs_bind_weixin()) {
                showToast(R.string.binded);
                return;
            }
            // The helper is fetched once and then kept in the field for later taps.
            if (weixinLogin == null)
                weixinLogin = WeChatHelper.getInstance(getContext());
            weixinLogin.setLoginMode(false);
            // The login result arrives asynchronously in weixinCallback.
            weixinLogin.login(weixinCallback);
        } else {
            presenter.getRouter().openUrl(menu.getUrl());
        }
    }

    public WeexCallback weixinCallback = new WeexCallback() {

        @Override
        public void weexCallback(String name, DownloadResponse response) {
            // The callback reads access_token and openid from the response and binds them with the
            // type "weixin".
            String accessToken = response.getString("access_token");
            String openId = response.getString("openid");
            String appId = response.getString("appid");
            presenter.bindWeixin("weixin", openId, accessToken);
        }
    };

    /**
     * On confirm, this clears the image cache, the svgahttp and http folders under both the
     * package and internal cache paths, the video cache and the ImageLoader cache, all on the disk
     * executor, and then resets the size label.
     */
    private ConfirmDialog.Listener confirmCallback = new ConfirmDialog.Listener() {
        @Override
        public void onConfirm(String action, String oid) {
            // The progress shown here is hidden only in the main-thread runnable at the end of the
            // background work.
            showProgress(R.string.clear_cache, false, false);
            AppExecutors.getInstance().diskIO().execute(new Runnable() {
                @Override
                public void run() {
                    FileUtil.clearCacheByPath(FileUtil.getImageCachePath());
                    // The try block covers only the directory deletes: an exception stops the
                    // remaining deletes in the block, but the ImageLoader clear and the UI reset
                    // still run after the catch.
                    try {
                        File externalImgePath = new File(FileUtil.getPakageCachePath(), "svgahttp");
                        File externalDiskCache = new File(FileUtil.getPakageCachePath(), "http");
                        FileUtil.deleteFilesByDirectory(externalImgePath.getAbsolutePath());
                        FileUtil.deleteFilesByDirectory(externalDiskCache.getAbsolutePath());
                        File internalImgePath = new File(FileUtil.getCachePath(), "svgahttp");
                        File internalDiskCache = new File(FileUtil.getCachePath(), "http");
                        FileUtil.deleteFilesByDirectory(internalImgePath.getAbsolutePath());
                        FileUtil.deleteFilesByDirectory(internalDiskCache.getAbsolutePath());
                        FileUtil.deleteFilesByDirectory(FileUtil.getVideoCachePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ImageLoader imageLoader = new ImageLoader();
                    imageLoader.clearCache();
                    AppExecutors.getInstance().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            // The label is set to "0" directly rather than measuring the cache
                            // again.
                            setText(R.id.tv_cache_size, "0");
                            hideProgress();
                            showToast(R.string.clear_cache_success);
                        }
                    });
                }
            });
        }

        @Override
        public void onCancel(String action) {

        }

        @Override
        public void onClose(String action) {
            // Close handling is passed to CallbackHelper together with this listener and the
            // action.
            CallbackHelper.onClose(this, action);
        }
    };
}
