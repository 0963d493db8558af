/*
 * Shows the account settings screen: a list of menu rows drawn by an adapter that shares the
 * presenter, a cache-size label and a write-off control. Menu taps come back through onMenuClick.
 * It binds a phone number or WeChat account when that account is not yet bound, and otherwise
 * hands the menu URL to the presenter's actions. Clearing the cache asks for confirmation, deletes
 * the cache folders on a disk worker thread, then returns to the main thread to reset the label
 * and hide the progress. The list is redrawn on refresh and on every resume after the first.
 */
package c.m.m.accountsetting;

import weex.WeexCallback;

import listener.ClickListener;

import app.accountsetting.AccountSettingAdapter;
import app.accountsetting.AccountSettingPresenter;
import app.accountsetting.AccountSettingView;

import app.dialog.ConfirmDialog;
import app.dialog.CallbackHelper;

import app.image.BasePresenter2;
import app.image.ImageLoader;

import app.wechat.WeChatHelper;

import download.DownloadResponse;

import executor.AppExecutors;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.m.m.mysetting.R;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.Menu;
import com.app.util.FileUtil;

import java.io.File;

public class AccountSettingWidget extends BaseWidget implements AccountSettingView {

    public AccountSettingPresenter presenter;
    public RecyclerView recyclerView;
    public AccountSettingAdapter adapter;
    public boolean firstResume = true;
    public AnsenTextView writeOffView;
    public WeChatHelper weixinLogin;

    public AccountSettingWidget(Context context) {
        super(context);
    }

    public AccountSettingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountSettingWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_account_setting);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The presenter must already exist here, made by getPresenter, because the adapter and the
        // status check below both read it.
        adapter = new AccountSettingAdapter(presenter);
        recyclerView.setAdapter(adapter);
        writeOffView = findViewById(R.id.tv_write_off);
        if (null != writeOffView) {
            // Marked selected only for status code 5; a blank status text keeps the layout's text.
            writeOffView.setSelected(presenter.getUser().getStatus() == 5);
            if (!TextUtils.isEmpty(presenter.getUser().getStatus_text())) {
                writeOffView.setText(presenter.getUser().getStatus_text());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume comes straight after the adapter is built, so only later resumes redraw
        // the list.
        if (!firstResume) {
            adapter.notifyDataSetChanged();
        }
        firstResume = false;
    }

    @Override
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void addViewAction() {
        setViewOnClick(R.id.rl_clear_cache, this.itemClickListener);
        setViewOnClick(R.id.tv_write_off, this.itemClickListener);
        setViewOnClick(R.id.rl_write_off, this.itemClickListener);
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new AccountSettingPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // The label shows the size of the image cache path only.
        setText(R.id.tv_cache_size, FileUtil.getCurrentAppCacheSize(FileUtil.getImageCachePath()));
    }

    /**
     * 点击跳转对应位置事件
     */
    public ClickListener itemClickListener = new ClickListener() {
        @Override
        public void onNormalClick(View view) {
            // The write-off text and its row both lead to the same action.
            if (view.getId() == R.id.tv_write_off || view.getId() == R.id.rl_write_off) {
                presenter.getActions().writeOff();
            } else if (view.getId() == R.id.rl_clear_cache) {
                showClearCacheDialog();
            }
        }
    };

    public ConfirmDialog.ConfirmListener clearCacheListener = new ConfirmDialog.ConfirmListener() {
        @Override
        public void onConfirm(String tag, String text) {
            showProgress(R.string.clear_cache, false, false);
            // Deletion runs on the disk IO executor so file work stays off the UI thread. UI
            // updates are posted back to the main thread because Android views must be changed
            // there.
            AppExecutors.getInstance().diskIO().execute(new Runnable() {
                @Override
                public void run() {
                    FileUtil.clearCacheByPath(FileUtil.getImageCachePath());
                    // An exception inside this try is printed and skips the deletions after it.
                    // The image loader clear and the UI reset that follow the try still run.
                    try {
                        FileUtil.clearCacheByPath(FileUtil.getCachePath());
                        // Removes the svgahttp and http subfolders under both the package cache
                        // path and the general cache path, then the video cache folder.
                        File createFileSvga = new File(FileUtil.getPakageCachePath(), "svgahttp");
                        File createFile = new File(FileUtil.getPakageCachePath(), "http");
                        FileUtil.deleteFilesByDirectory(createFileSvga.getAbsolutePath());
                        FileUtil.deleteFilesByDirectory(createFile.getAbsolutePath());
                        File createFileSvga2 = new File(FileUtil.getCachePath(), "svgahttp");
                        File createFile2 = new File(FileUtil.getCachePath(), "http");
                        FileUtil.deleteFilesByDirectory(createFileSvga2.getAbsolutePath());
                        FileUtil.deleteFilesByDirectory(createFile2.getAbsolutePath());
                        FileUtil.deleteFilesByDirectory(FileUtil.getVideoCachePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    new ImageLoader().clearCache();
                    AppExecutors.getInstance().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            // The label is set to "0" directly rather than measured again.
                            setText(R.id.tv_cache_size, "0");
                            hideProgress();
                            showToast(R.string.clear_cache_success);
                        }
                    });
                }
            });
        }

        @Override
        public void onCancel(String tag) {

        }

        @Override
        public void onExtraAction(String tag) {
            // Extra actions are passed to CallbackHelper with this listener and the dialog's tag,
            // which is "clear_cache" when the dialog comes from showClearCacheDialog.
            CallbackHelper.onExtraAction(this, tag);
        }
    };

    public final void showClearCacheDialog() {
        // A new dialog is built on each request, tagged "clear_cache" and wired to the shared
        // listener.
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.confirm_clear_cache), "clear_cache", clearCacheListener);
        confirmDialog.show();
    }

    @Override
    public void onMenuClick(Menu menu) {
        // Menus are matched by exact URL. An already bound phone or WeChat account only shows a
        // toast.
        if (TextUtils.equals(menu.getUrl(), "app://users/bind_mobile")) {
            if (presenter.getUser().isIs_bind_mobile()) {
                showToast(R.string.binded);
            } else {
                presenter.getActions().bindMobile();
            }
        } else if (TextUtils.equals(menu.getUrl(), "app://users/bind_weixin")) {
            if (presenter.getUser().isIs_bind_weixin()) {
                showToast(R.string.binded);
            } else {
                // The WeChat helper is fetched once and kept for later taps; the login result
                // arrives in weixinCallback.
                if (null == weixinLogin) {
                    weixinLogin = WeChatHelper.getInstance(getContext());
                }
                weixinLogin.setLoginMode(false);
                weixinLogin.login(weixinCallback);
            }
        } else {
            // Any other URL goes to the presenter's actions unchanged.
            presenter.getActions().openMenu(menu.getUrl());
        }
    }

    public WeexCallback weixinCallback = new WeexCallback() {
        @Override
        public void weexCallback(String methodName, DownloadResponse params) {
            // Reads the WeChat reply fields and binds with type "weixin", passing the open id and
            // then the access token.
            String accessToken = params.getString("access_token");
            String openId = params.getString("openid");
            String appId = params.getString("appid");
            presenter.bindWeixin("weixin", openId, accessToken);
        }
    };
}
