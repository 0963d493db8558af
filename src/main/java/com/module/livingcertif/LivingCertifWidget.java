/*
 * Shows the real-person verification entry page: tips rendered from an HTML string resource, an
 * example image, and an auth button. The auth button requests camera permission and, when no image
 * path is held, opens the living-camera route. The delete button clears the presenter's auth image
 * and restores the example picture. Each time the page resumes it finishes itself if the
 * navigator's stored close_prev value is true. On destroy it dismisses any countdown dialog it
 * still holds.
 */
package com.module.livingcertif;

import certifpresenter.LivingCertifPresenter;
import certifpresenter.LivingCertifView;

import listener.ClickListener;

import app.image.BasePresenter2;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.BaseWidget;

import permission.PermissionChecker;

import java.util.List;

import permission.PermissionCallback;
import permission.PermissionItem;
import permission.PermissionRequester;

public class LivingCertifWidget extends BaseWidget implements LivingCertifView {
    public LivingCertifPresenter presenter;

    @Override
    public void addViewAction() {
        setViewOnClick(R.id.tv_auth, clickListener);
        setViewOnClick(R.id.iv_delete, clickListener);
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new LivingCertifPresenter(this);
        }
        return presenter;
    }

    public ImageView realPersonImage;
    public String imagePath;
    public CounterDownDialog counterDownDialog;
    public ClickListener clickListener = new ClickListener() {

        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.tv_auth) {
                // Cleared first so that the empty-path check in onPermissionsGranted passes and
                // the camera route opens.
                imagePath = null;
                openCamera();
            } else if (v.getId() == R.id.iv_delete) {
                resetImage();
            }

        }
    };

    public void openCamera() {
        PermissionRequester.getInstance().requestCameraPermission(new PermissionCallback() {
            @Override
            public void onForceDenied(int requestCode) {
                // A forced denial closes the whole page.
                finish();
            }

            @Override
            public void onPermissionsGranted(int requestCode) {
                // CAMERA is checked again after the grant callback; if it is still missing, a
                // toast asks the user to enable it in permission settings.
                boolean hasPermission = PermissionChecker.getInstance().hasPermission(Manifest.permission.CAMERA);
                if (hasPermission) {
                    // TextUtils.isEmpty treats a null path and an empty path the same way.
                    if (TextUtils.isEmpty(imagePath)) {
                        presenter.getRouteManager().openLivingCamera();
                    }
                } else {
                    showToast("请在权限管理中开启相机权限！");
                }

            }

            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionItem> deniedPermissions) {

            }
        }, true);

    }

    public final void resetImage() {
        presenter.setAuthImage(null);
        // Set to an empty string rather than null; both values pass the isEmpty check in
        // openCamera.
        imagePath = "";
        realPersonImage.setImageResource(R.mipmap.icon_living_certif_example_big);
    }

    public TextView topTipsText;

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // topTipsText is assigned in onCreateContent, so that step must already have run.
        topTipsText.setText(Html.fromHtml(getResources().getString(R.string.auth_requirements_detail)));
        presenter.loadAuthInfo();
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_living_certif);
        realPersonImage = findViewById(R.id.iv_real_person);
        TextView authTv = findViewById(R.id.tv_auth);
        topTipsText = findViewById(R.id.tv_top_tips);

    }

    @Override
    public void onResume() {
        super.onResume();
        Boolean isClose = (Boolean) presenter.getNavigator().readStoredValue("close_prev", true);
        // The null check prevents an unboxing NullPointerException when no value is stored.
        if (isClose != null && isClose) {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        if (counterDownDialog != null) {
            // Dismissing also cancels the dialog's timer, so its close callback cannot fire after
            // the page is gone.
            counterDownDialog.dismiss();
            counterDownDialog = null;
        }
        super.onDestroy();
    }


    public LivingCertifWidget(Context context) {
        super(context);
    }

    public LivingCertifWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LivingCertifWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
