/*
 * Shows the outcome of a real-person verification and lets the user act on it. onAfterCreate takes
 * a RealPersonAuth parameter, draws it with showResult, hides the status and button areas, and
 * asks ResultPresenter to submit the living photo. The ResultView methods showResult,
 * showUploadFailure and setLoading then redraw the screen. Each button's client URL is stored as
 * its view tag, and the click listener reads it back to choose between the avatar picker, a new
 * verification or leaving. A new avatar from the picker, or a new living photo arriving through
 * onNewIntent, starts another upload.
 */
package com.module.livingresult;

import listener.ClickListener;
import listener.ConfirmCallback;

import app.image.ImageLoader;
import app.image.BasePresenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.dialog.AvatarTipDialog;
import com.app.model.protocol.bean.Button;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;
import com.module.livingcertif.R;

import java.util.List;

import result.ResultPresenter;
import result.ResultView;

public class LivecertifResultWidget extends BaseWidget implements ResultView {
    public ImageView livingView, avatarView, resultTipView;
    public ResultPresenter presenter;
    public ImageLoader imageLoader;
    /**
     * Set only by setLoading; exitWithResult does nothing while it is true, so the back key and
     * the fallback button cannot close the screen mid-request.
     */
    public boolean loading = false;
    public RealPersonAuth realPersonAuth;

    public LivecertifResultWidget(Context context) {
        super(context);
    }

    public LivecertifResultWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LivecertifResultWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_living_result);
        livingView = (ImageView) findViewById(R.id.iv_living);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        resultTipView = (ImageView) findViewById(R.id.iv_result_tip);
    }


    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // Without a parameter the method returns early, so realPersonAuth stays null and no
        // submission starts.
        RealPersonAuth realPersonAuth = (RealPersonAuth) getParam();
        if (realPersonAuth == null) return;
        this.realPersonAuth = realPersonAuth;
        showResult(realPersonAuth);
        // Undoes the status and button visibility that showResult just set, so they stay hidden
        // until showResult or showUploadFailure runs again.
        resetViews();
        presenter.submitPhotos("", realPersonAuth.getReal_person_url());
    }


    public ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.tv_confirm || v.getId() == R.id.tv_re_camera) {
                // The tag is the client URL written by applyButton; the failure button from
                // showUploadFailure carries an empty string, which falls through to
                // exitWithResult.
                String clientUrl = (String) v.getTag();
                if (TextUtils.equals(clientUrl, "app://users/edit_avatar")) {
                    AvatarTipDialog dialog = new AvatarTipDialog(mActivity);
                    dialog.setConfirmCallback(new ConfirmCallback() {
                        @Override
                        public void confirm(Dialog d) {
                            openAvatarPicker();

                        }
                    });
                    dialog.show();
                } else if (TextUtils.equals(clientUrl, "app://real_person/remake")) {
                    presenter.getRouter().openRealPersonAuth();
                } else {
                    exitWithResult();
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The key is consumed even when exitWithResult returns early because loading is true, so
        // back does nothing during a request.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            exitWithResult();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void addViewAction() {
        setViewOnClick(R.id.tv_confirm, clickListener);
        setViewOnClick(R.id.tv_re_camera, clickListener);

    }


    @Override
    public BasePresenter getPresenter() {
        // showResult and showUploadFailure call imageLoader without a null check, so this method
        // must have run before either of them.
        if (presenter == null) {
            presenter = new ResultPresenter(this);
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader(-1);
        }
        return presenter;
    }

    @Override
    public synchronized void showResult(RealPersonAuth RealPersonAuth) {
        realPersonAuth = RealPersonAuth;
        imageLoader.loadUrl(realPersonAuth.getAvatar_url(), avatarView);
        imageLoader.loadUrl(realPersonAuth.getReal_person_url(), livingView);

        // Status 1 and 0 each get their own tip icon and colour; any other value takes the
        // rejection branch.
        if (realPersonAuth.getReal_person_status() == 1) {//审核通过
            imageLoader.loadResource(R.mipmap.icon_living_certif_success_tip, resultTipView);
            setTextColor(R.id.tv_result_tip, 0xff00b200);

        } else if (realPersonAuth.getReal_person_status() == 0) {//待审核
            imageLoader.loadResource(R.mipmap.icon_living_certif_wait_tip, resultTipView);
            setTextColor(R.id.tv_result_tip, 0xffff7b00);

        } else {//审核不通过
            imageLoader.loadResource(R.mipmap.icon_living_certif_fail_tip, resultTipView);
            setTextColor(R.id.tv_result_tip, 0xfffa1c67);
            // All three reason markers are hidden first, so at most one of them is shown. An
            // unknown fail type shows none.
            setVisibility(R.id.iv_avatar_res, View.GONE);
            setVisibility(R.id.iv_image_res, View.GONE);
            setVisibility(R.id.iv_result, View.GONE);

            if (TextUtils.equals(realPersonAuth.getFail_type(), "avatar")) {//形象图片无效
                setVisibility(R.id.iv_avatar_res, View.VISIBLE);
            } else if (TextUtils.equals(realPersonAuth.getFail_type(), "image")) {//生活照片无效或质量差
                setVisibility(R.id.iv_image_res, View.VISIBLE);
            } else if (TextUtils.equals(realPersonAuth.getFail_type(), "diff")) {//差异化人像
                setVisibility(R.id.iv_result, View.VISIBLE);
            }
        }

        if (!TextUtils.isEmpty(realPersonAuth.getDescription())) {
            setText(R.id.tv_result_tip, realPersonAuth.getDescription());
            setVisibility(R.id.ll_status, View.VISIBLE);
        } else {
            setVisibility(R.id.ll_status, View.GONE);
        }


        // The button bar starts hidden, and applyButton shows it again only when at least one
        // button is bound.
        setVisibility(R.id.ll_buttons, View.GONE);
        // Button index 1 goes to the re-camera view and index 0 to confirm. With a one-item list,
        // index 1 throws, so only confirm stays visible.
        bindButtonAt(R.id.tv_re_camera, 1);
        bindButtonAt(R.id.tv_confirm, 0);


    }

    public final void resetViews() {
        setVisibility(R.id.iv_avatar_res, View.GONE);
        setVisibility(R.id.iv_image_res, View.GONE);
        setVisibility(R.id.iv_result, View.GONE);
        setVisibility(R.id.ll_status, View.GONE);
        setVisibility(R.id.ll_buttons, View.GONE);
        setVisibility(R.id.tv_confirm, View.GONE);
        setVisibility(R.id.tv_re_camera, View.GONE);
    }



    @Override
    public void showUploadFailure() {
        // A local button with an empty client URL, so tapping it closes the screen through
        // exitWithResult.
        Button button = new Button();
        button.setContent("我知道了");
        button.setClient_url("");
        button.setStyle("background");
        applyButton(R.id.tv_confirm, button);
        imageLoader.loadResource(R.mipmap.icon_living_certif_wait_tip, resultTipView);
        setTextColor(R.id.tv_result_tip, 0xffff7b00);
        setText(R.id.tv_result_tip, "真人认证照片上传失败，请返回重新再试。");
        setVisibility(R.id.ll_status, View.VISIBLE);

    }


    @Override
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            loading = true;
            setVisibility(R.id.rl_progress_bar, View.VISIBLE);
        } else {
            loading = false;
            setVisibility(R.id.rl_progress_bar, View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Only results for request code 15 are handled. Any other code, or a result that is
            // not RESULT_OK, is ignored.
            if (requestCode == 15) {
                List<LocalMedia> medias = PictureSelectUtil.getSelectResult(data);
                for (LocalMedia media : medias) {
                    String path = media.getPath();
                    // The cropped path wins when present. Each selected item starts its own
                    // upload, using the stored OSS URL and auth images as targets.
                    if (!TextUtils.isEmpty(media.getCutPath())) {
                        path = media.getCutPath();
                    }
                    resetViews();
                    presenter.uploadAvatar(path, realPersonAuth.getReal_person_oss_url(), realPersonAuth.getAuth_images(), realPersonAuth.getAuth_imageKeys());
                }
            }
        }
    }

    public void openAvatarPicker() {
        PictureSelectUtil.selectAvatar();
    }


    public void exitWithResult() {
        if (loading) {
            return;
        }
        //待审核或已通过时通知上一页关闭
        if (null != realPersonAuth && ((realPersonAuth.getReal_person_status() == 0) ||
                (realPersonAuth.getReal_person_status() == 1))) {
            presenter.getNavigator().putData("close_prev", true);
        }
        finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reads the photo under "living_photo"; an empty or missing value means the intent carried
        // nothing to submit.
        String photo = (String) presenter.getNavigator().getData("living_photo", true);
        if (TextUtils.isEmpty(photo)) return;

        resetViews();
        // With no stored auth the avatar URL is sent as an empty string, the same value
        // onAfterCreate uses.
        presenter.submitPhotos(realPersonAuth == null ? "" : realPersonAuth.getNew_avatar_oss_url(), photo);
    }


    public final void bindButtonAt(int viewId, int index) {
        if (realPersonAuth == null) {
            return;
        }
        // A null button list or a missing index throws and is caught here, so the view is hidden.
        // A null entry at a valid index leaves the view's visibility unchanged.
        try {
            Button btn = realPersonAuth.getButtons().get(index);
            if (null != btn) {
                applyButton(viewId, btn);
            }
        } catch (Exception e) {
            setVisibility(viewId, View.GONE);
        }
    }

    public final void applyButton(int viewId, Button data) {
        if (null != data) {
            setVisibility(viewId, View.VISIBLE);
            setText(viewId, data.getContent());
            findViewById(viewId).setTag(data.getClient_url());
            AnsenTextView tv = (AnsenTextView) findViewById(viewId);
            // The "background" style selects the view and uses 17sp text; every other style is
            // unselected at 14sp.
            tv.setSelected(TextUtils.equals("background", data.getStyle()));
            if (TextUtils.equals("background", data.getStyle())) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            } else {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
            setVisibility(R.id.ll_buttons, View.VISIBLE);
        }
    }
}
