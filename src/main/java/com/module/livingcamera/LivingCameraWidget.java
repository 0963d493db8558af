/*
 * Captures a pair of front-camera frames for a real-person check and passes them on. Camera
 * permission is requested when the content is created, and the CameraxView is started only once
 * permission is granted. Tapping take calls takePicture, and captureCallback then receives bitmaps
 * and a saved file path. The first bitmap after a take request is kept, the file path marks the
 * photo as taken, and the next bitmap completes the pair. Both bitmaps are rotated, mirrored and
 * written as JPEGs, and their paths go into the navigator. Then, on the main thread, the page
 * closes and the real-person auth route opens.
 */
package com.module.livingcamera;

import listener.ClickListener;

import app.image.BasePresenter2;

import app.image2.ImageLoadCallback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lorretec.cameraview.CameraxView;
import com.app.activity.BaseWidget;
import com.app.activity.CoreActivity;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.StatusBarHelper;
import com.module.livingcertif.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import camerapresenter.LivingCameraPresenter;
import camerapresenter.LivingCameraView;

import permission.PermissionCallback;
import permission.PermissionItem;
import permission.PermissionRequester;

public class LivingCameraWidget extends BaseWidget implements LivingCameraView {
    public LivingCameraPresenter presenter;
    public CameraxView cameraView;

    @Override
    public void addViewAction() {
        setViewOnClick(R.id.tv_take_camera, clickListener);
        setViewOnClick(R.id.tv_cancel, clickListener);
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new LivingCameraPresenter(this);
        }
        return presenter;
    }

    /**
     * livingPhotoTaken becomes true when a file path arrives and then turns requestCapture into a
     * no-op. takeRequested gates which frame may become firstBitmap.
     */
    public boolean livingPhotoTaken = false;
    public boolean takeRequested = false;
    /**
     * Stays empty until onFilePath runs; createRealPersonAuth sends whatever value it holds.
     */
    public String livingPhotoUrl = "";
    public Bitmap firstBitmap, secondBitmap;


    public ImageLoadCallback captureCallback = new ImageLoadCallback() {
        @Override
        public void onLoadFailed(Exception e) {

        }

        @Override
        public void onFilePath(String path) {
            livingPhotoTaken = true;
            presenter.getNavigator().putValue("living_photo", path);
            livingPhotoUrl = path;
        }

        @Override
        public void onBitmapReady(Bitmap bitmap) {
            // Trace: a tap sets takeRequested and the next frame becomes firstBitmap; onFilePath
            // sets livingPhotoTaken; the frame after that becomes secondBitmap and starts the
            // save. Frames that arrive before any tap match neither branch. Once secondBitmap is
            // set, neither branch matches again, so the hand-off runs at most once.
            if (!livingPhotoTaken && takeRequested && firstBitmap == null) {
                firstBitmap = bitmap;
            } else if (livingPhotoTaken && secondBitmap == null && firstBitmap != null) {
                secondBitmap = bitmap;
                List<String> paths = new ArrayList<>();
                paths.add(saveBitmapToFile(firstBitmap));
                paths.add(saveBitmapToFile(secondBitmap));
                presenter.getNavigator().putValue("real_person_images", paths);
                //分析线程回调，回主线程关页面并打开结果页
                post(() -> {
                    finish();
                    // createRealPersonAuth reads livingPhotoUrl, which onFilePath has already
                    // filled by the time this branch is reachable.
                    presenter.getRouteManager().startRealPersonAuth(createRealPersonAuth());
                });
            }
        }
    };
    public PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onForceDenied(int requestCode) {
            finish();
        }

        @Override
        public void onPermissionsGranted(int requestCode) {
            // The cast requires the host activity to be a CoreActivity.
            cameraView.startCamera((CoreActivity) getActivity());
            MLog.e("cody", "cameraview onPermissionsGranted");
        }

        @Override
        public void onPermissionsDenied(int requestCode, List<PermissionItem> deniedPermissions) {

        }
    };
    public ClickListener clickListener = new ClickListener() {

        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.tv_take_camera) {
                try {

                    {
                        requestCapture();
                    }
                } catch (Exception e) {
                    MLog.e("snn", " take_camera Exception " + e.toString());
                }
            } else if (v.getId() == R.id.tv_cancel) {
                finish();
            }
        }
    };

    public final void requestCapture() {
        // Once the photo path has arrived, further taps do nothing, so takePicture is not called
        // again for the same check.
        if (livingPhotoTaken) {
            return;
        }
        takeRequested = true;
        cameraView.takePicture();
    }

    public final RealPersonAuth createRealPersonAuth() {
        RealPersonAuth realPersonAuth = new RealPersonAuth();
        realPersonAuth.setAvatar_url(presenter.getUser().getAvatar_url());
        realPersonAuth.setReal_person_url(livingPhotoUrl);
        MLog.i("realpersonauth", "真人认证拍照 livingPhotoUrl.isEmpty() " + TextUtils.isEmpty(livingPhotoUrl));
        return realPersonAuth;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_living_camera);
        StatusBarHelper.fullScreen(mActivity);
        cameraView = findViewById(R.id.cameraview);
        cameraView.setCallback(captureCallback);
        cameraView.setMirrorFront(true);
        //动态申请权限
        PermissionRequester.getInstance().requestCameraPermission(permissionCallback, true);
    }

    @Override
    public void onDestroy() {
        // cameraView is only set in onCreateContent, so it can still be null here.
        if (cameraView != null) {
            cameraView.release();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        //相机在 onDestroy 里释放：这里释放会关掉分析线程而 bound 仍为 true，回来后无法拍照
        super.onPause();
    }

    public LivingCameraWidget(Context context) {
        super(context);
    }

    public LivingCameraWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LivingCameraWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Returns the absolute path of the saved JPEG, or an empty string when the bitmap is null or
     * writing throws an IOException.
     */
    public static String saveBitmapToFile(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        File file;
        String path;
        path = FileUtil.getImageCachePath();
        Matrix matrix = new Matrix();
        // The frame is turned 270 degrees and then flipped horizontally by a scale of (-1, 1); for
        // example, a 640x480 frame comes out as a mirrored 480x640 image.
        matrix.setRotate(270);
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        Matrix matrix2 = new Matrix();
        matrix2.setScale(-1, 1);
        Bitmap newBitmap = Bitmap.createBitmap(rotatedBitmap, 0, 0, rotatedBitmap.getWidth(), rotatedBitmap.getHeight(), matrix2, true);
        try {
            // The file is named after the current time in milliseconds, inside the image cache
            // directory.
            file = new File(path + "/" + System.currentTimeMillis() + ".jpg");
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            // Written as JPEG at quality 100, the maximum.
            newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            MLog.e("tag", "saveBitmap: " + e.getMessage());
            return "";
        }
        MLog.i("tag", "saveBitmap success: " + file.getAbsolutePath());
        return file.getAbsolutePath();
    }

}
