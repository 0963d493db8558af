/*
 * Drives a real-name verification screen in one of two modes taken from the widget's parameter
 * string. In face-verify mode, the entered name and ID number go to RealNameApi.startAliVerify,
 * and the result arrives later through onNewIntent and handleAuthResult. In normal mode, two
 * photos are picked from the gallery, decoded into bitmaps in onActivityResult, and uploaded with
 * the text through the IdCardUploadPresenter. The presenter reports back via onIdCardUploaded,
 * whose dialog can close the widget through confirmListener. The shared verifyType field decides
 * which path the click handler, submitAuth and updateVerifyViews take.
 */
package ckw.kwlh.qskhvn;

import listener.ClickListener;
import listener.ConfirmCallback;

import app.dialog.TipDialog;

import app.lantaren.idcard.IdCardUploadView;
import app.lantaren.idcard.IdCardUploadPresenter;

import app.image.BasePresenter2;

import realname.RealNameApi;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.app.activity.BaseWidget;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AliverifyP;
import com.app.model.protocol.bean.UploadIdCard;
import com.app.util.ImageUtil;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * 实名认证
 */
public class NeeyRealNameAuthenticationWidget extends BaseWidget implements IdCardUploadView {
    public EditText nameEdit;
    public EditText idCardEdit;
    public ImageView holdIdentityView;
    /**
     * The path and the decoded bitmap of each photo are set together in onActivityResult.
     * submitAuth requires both, and the old bitmap is released before it is replaced and again in
     * onDestroy.
     */
    public String holdIdentityPath;
    public Bitmap holdIdentityBitmap;
    public ImageView avatarView;
    public String avatarPath;
    public Bitmap avatarBitmap;

    // ali_face_verify or normal_verify
    public String verifyType = "ali_face_verify";

    // 实名认证相关接口
    public UploadIdCard uploadIdCard;
    /**
     * Created lazily in getPresenter; onAfterCreate and the click handlers use this field
     * directly, so they rely on getPresenter having run first.
     */
    public IdCardUploadPresenter presenter;


    public NeeyRealNameAuthenticationWidget(Context context) {
        super(context);
    }

    public NeeyRealNameAuthenticationWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NeeyRealNameAuthenticationWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new IdCardUploadPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_realname_authentication_cral);
        // The parameter string replaces the default mode. Any value other than the two known ones
        // makes updateVerifyViews change nothing, while submitAuth then takes the photo-upload
        // path.
        verifyType = getParamStr();
        holdIdentityView = (ImageView) findViewById(R.id.iv_hold_identity_authentication);
        avatarView = (ImageView) findViewById(R.id.iv_identity_authentication_avatar);
        nameEdit = (EditText) findViewById(R.id.et_name);
        idCardEdit = (EditText) findViewById(R.id.et_idcard);
        updateVerifyViews();
    }

    // 根据认证方式显示不同的内容
    public void updateVerifyViews() {
        if (TextUtils.equals(verifyType, "ali_face_verify")) {
            setVisibility(R.id.ll_verify_img, GONE);
            setText(R.id.tv_online_service, Html.fromHtml(getString(R.string.had_problem_to_auth)));
            setText(R.id.tv_commit, getString(R.string.auth_submit));
        } else if (TextUtils.equals(verifyType, "normal_verify")) {
            setVisibility(R.id.ll_verify_img, VISIBLE);
            setText(R.id.tv_online_service, Html.fromHtml(getString(R.string.had_problem_contact_online_service)));
            setText(R.id.tv_commit, getString(R.string.commit_audit));
        }
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        if (presenter.hasLiveMenu()) {
            setText(R.id.tv_realnameauth_introduce, getString(R.string.why_need_realnameauth_introduce_live));
        } else {
            setText(R.id.tv_realnameauth_introduce, getString(R.string.why_need_realnameauth_introduce_nolive));
        }
        // 总是拉取最新状态
        presenter.loadIdCardStatus();
    }


    @Override
    public void addViewAction() {
        setViewOnClick(R.id.tv_commit, clickListener);
        setViewOnClick(R.id.rl_hold_identity_authentication, clickListener);   // 上传手持身份证照片
        setViewOnClick(R.id.rl_identity_authentication_avatar, clickListener); // 上传出镜照片
        setViewOnClick(R.id.tv_online_service, clickListener);   // 问题 在线客服

        // The watcher shows the clear button only while the ID field has text; tapping that button
        // empties the field, which hides the button again.
        idCardEdit.addTextChangedListener(idCardWatcher); // idCardEdit 的TextWatcher
        setViewOnClick(R.id.iv_idcard_close, clickListener);
    }

    // 访问设备图库
    public void selectPicture(int maxselectNum) {
        // The argument, 23 for the hand-held ID photo or 24 for the portrait, reaches selectImage
        // as its last parameter; onActivityResult tells the two pictures apart by these same
        // request codes.
        PictureSelectUtil.selectImage(1,true,false,true,maxselectNum);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 手持身份证照片
        if (requestCode == 23) {
            // Each selected item replaces the previous one and releases the old bitmap first, so
            // if the list holds several entries only the last is kept; an empty list leaves the
            // earlier photo in place.
            List<LocalMedia> localMedias = PictureSelectUtil.getSelectResult(data);
            for (LocalMedia localMedia : localMedias) {
                ImageUtil.releaseBitmap(holdIdentityBitmap);
                holdIdentityBitmap = ImageUtil.getRightBitmap(localMedia.getPath());
                holdIdentityView.setImageBitmap(holdIdentityBitmap);
                holdIdentityPath = localMedia.getPath();

            }
        }
        // 出镜照片
        else if (requestCode == 24) {
            List<LocalMedia> localMedias = PictureSelectUtil.getSelectResult(data);
            for (LocalMedia localMedia : localMedias) {
                ImageUtil.releaseBitmap(avatarBitmap);
                avatarBitmap = ImageUtil.getRightBitmap(localMedia.getPath());
                avatarView.setImageBitmap(avatarBitmap);
                avatarPath = localMedia.getPath();
            }
        }
    }

    @Override
    public void onIdCardUploaded(UploadIdCard uploadIdCard) {
        this.uploadIdCard = uploadIdCard;
        // An auth value of -1 shows nothing. Values 0 and 1 get smaller text and a "got it"
        // button, and only for these two does confirmListener close the widget. Any other value
        // shows the description with default settings and leaves the screen open.
        if (uploadIdCard.getAuth() == -1) {
            return;
        }
        TipDialog dialog = new TipDialog(getContext(), uploadIdCard.getDescription());
        if (uploadIdCard.getAuth() == 0
                || uploadIdCard.getAuth() == 1) {
            dialog.setContentTextSize(13);
            dialog.setConfirmText(getString(R.string.got_it));
        }
        dialog.setConfirmCallback(confirmListener);
        dialog.show();
    }

    // 提交审核、人脸验证、在线客服监听器
    public ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View v) {
            // 提交审核
            if (v.getId() == R.id.tv_commit) {
                submitAuth();
            }
            // 添加手持身份证照片
            else if (v.getId() == R.id.rl_hold_identity_authentication) {
                selectPicture(23);
            }
            // 添加出镜照片
            else if (v.getId() == R.id.rl_identity_authentication_avatar) {
                selectPicture(24);
            }

            // 问题反馈 点击：显示在线客服
            else if (v.getId() == R.id.tv_online_service) {
                // ALI认证时切换到普通认证界面
                if (TextUtils.equals(verifyType, "ali_face_verify")) {
                    // In face mode the help link opens this same screen again in normal mode
                    // instead of the online service.
                    presenter.getRouter().openRealNameAuthentication("normal_verify");
                }
                // 普通认证时显示在线客服
                else if (TextUtils.equals(verifyType, "normal_verify")) {
                    presenter.getRouter().openOnlineService(2);// 在线客服页
                }
            } else if (v.getId() == R.id.iv_idcard_close) {
                idCardEdit.setText("");
            }
        }
    };

    public void submitAuth() {
        // 检查名字是否为空
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast(R.string.please_input_name);
            return;
        }

        // 检查身份证号码是否为空
        String idCard = idCardEdit.getText().toString().trim();
        // Both checks use the trimmed text, so a 14-character entry such as 12345678901234 is
        // rejected. Fifteen or more characters pass, with no further format check here.
        if (TextUtils.isEmpty(idCardEdit.getText().toString().trim())) {
            showToast(R.string.please_input_id_number);
            return;
        } else if (idCardEdit.getText().toString().trim().length() < 15) {
            showToast(R.string.id_number_is_wrong);
            return;
        }

        if (TextUtils.equals(verifyType, "ali_face_verify")) {
            // 需要验证aliyun
            RealNameApi.getInstance().startAliVerify(name, idCard);
            return;

        } else {
            // 检查手持身份证照片和出镜照片
            if (TextUtils.isEmpty(holdIdentityPath) || holdIdentityBitmap == null) {
                showToast(R.string.please_select_hold_identity_authentication_avatar);
                return;
            } else if (TextUtils.isEmpty(avatarPath) || avatarBitmap == null) {
                showToast(R.string.please_select_identity_authentication_avatar);
                return;
            }
            // 提交身份证照片
            presenter.uploadIdCard(name, idCard, holdIdentityPath, avatarPath);
        }
    }

    // idCard watcher
    public TextWatcher idCardWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                setVisibility(R.id.iv_idcard_close, GONE);
            } else {
                setVisibility(R.id.iv_idcard_close, VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    // ali回调返回后的处理
    public void handleAuthResult(Intent intent) {
        // Only an intent whose data URI carries queryResult=true leads to a server query; any
        // other intent is ignored.
        if (intent == null) return; // 为空，直接返回，
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        String result = uri.getQueryParameter("queryResult");
        if (!TextUtils.equals(result, "true")) return;

        // 发起获取认证结果的请求。
        RealNameApi.getInstance().queryAliVerifyResult(new RequestDataCallback<AliverifyP>() {
            @Override
            public void dataCallback(AliverifyP aliverifyP) {
                if (aliverifyP == null || !aliverifyP.isSuccess())
                    return;
                // Status 1 schedules the success toast 300 ms ahead and opens the personal page at
                // once; status 2 shows the failure toast; any other status does nothing.
                if (aliverifyP.getStatus() == 1) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showToast("认证通过");
                        }
                    }, 300);
                    presenter.getRouter().openPersonalPage("");
                } else if (aliverifyP.getStatus() == 2) {
                    showToast("认证未通过");
                }
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleAuthResult(intent);
    }

    @Override
    public void onDestroy() {
        // The isRecycled checks skip bitmaps that have already been freed.
        if (holdIdentityBitmap != null && !holdIdentityBitmap.isRecycled()) {
            ImageUtil.releaseBitmap(holdIdentityBitmap);
        }
        if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
            ImageUtil.releaseBitmap(avatarBitmap);
        }
        super.onDestroy();
    }

    public ConfirmCallback confirmListener = new ConfirmCallback() {
        @Override
        public void confirm(Dialog dialog) {
            // Reads the field stored by onIdCardUploaded, which is set before the dialog that
            // triggers this callback is shown.
            if (uploadIdCard.getAuth() == 0
                    || uploadIdCard.getAuth() == 1) {
                finish();
            }
        }
    };
}
