package com.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.model.BaseRuntimeData;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import java.util.List;

/**
 * 选图、选视频、拍照、大图预览（PictureSelector）。结果回到当前页面的 onActivityResult：
 * 选图、选头像为 15，选视频为 14，拍照为 909，用 getSelectResult 取出
 */
public class PictureSelectUtil {
    private static final int REQUEST_IMAGE = 15;
    private static final int REQUEST_VIDEO = 14;

    private static Activity currentActivity() {
        return BaseRuntimeData.getInstance().getCurrentActivity();
    }

    /**
     * 从相册选图，结果码 15
     *
     * @param maxNum   最多几张
     * @param isCamera 列表里是否有拍照入口
     * @param isCrop   是否裁剪
     */
    public static void selectImage(int maxNum, boolean isCamera, boolean isCrop) {
        selectImage(maxNum, isCamera, isCrop, true, REQUEST_IMAGE);
    }

    public static void selectImage(int maxNum, boolean isCamera, boolean isCrop, boolean isCompress, int requestCode) {
        Activity activity = currentActivity();
        if (activity == null) {
            return;
        }
        PictureSelectionModel model = PictureSelector.create(activity).openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.INSTANCE)
                .maxSelectNum(Math.max(maxNum, 1))
                .selectionMode(maxNum > 1 ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)
                .isCamera(isCamera)
                .isEnableCrop(isCrop)
                .isCompress(isCompress)
                .isGif(false);
        model.forResult(requestCode);
    }

    /**
     * 选头像：单张、1:1 裁剪、压缩，结果码 15
     */
    public static void selectAvatar() {
        Activity activity = currentActivity();
        if (activity == null) {
            return;
        }
        PictureSelector.create(activity).openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.INSTANCE)
                .selectionMode(PictureConfig.SINGLE)
                .isCamera(true)
                .isEnableCrop(true)
                .withAspectRatio(1, 1)
                .isCompress(true)
                .isGif(false)
                .forResult(REQUEST_IMAGE);
    }

    /**
     * 从相册选视频，结果码 14
     *
     * @param minSecond    最短（秒）
     * @param maxSecond    最长（秒）
     * @param recordSecond 现拍时最长（秒）
     */
    public static void selectVideo(int maxNum, boolean isCamera, int minSecond, int maxSecond, int recordSecond) {
        Activity activity = currentActivity();
        if (activity == null) {
            return;
        }
        PictureSelector.create(activity).openGallery(PictureMimeType.ofVideo())
                .imageEngine(GlideEngine.INSTANCE)
                .maxSelectNum(Math.max(maxNum, 1))
                .selectionMode(maxNum > 1 ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)
                .isCamera(isCamera)
                .videoMinSecond(minSecond)
                .videoMaxSecond(maxSecond)
                .recordVideoSecond(recordSecond)
                .forResult(REQUEST_VIDEO);
    }

    /**
     * 拍照，结果码 909
     */
    public static void openCamera() {
        Activity activity = currentActivity();
        if (activity == null) {
            return;
        }
        PictureSelector.create(activity).openCamera(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.INSTANCE)
                .isCompress(true)
                .forResult(PictureConfig.REQUEST_CAMERA);
    }

    /**
     * 大图预览，从第 position 张开始
     */
    public static void preview(int position, List<LocalMedia> medias) {
        Activity activity = currentActivity();
        if (activity == null || medias == null || medias.isEmpty()) {
            return;
        }
        PictureSelector.create(activity).openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.INSTANCE)
                .isNotPreviewDownload(true)
                .openExternalPreview(Math.max(0, Math.min(position, medias.size() - 1)), medias);
    }

    public static List<LocalMedia> getSelectResult(Intent data) {
        return PictureSelector.obtainMultipleResult(data);
    }

    /**
     * 选择器里的图片用 Glide 加载
     */
    private static class GlideEngine implements ImageEngine {
        static final GlideEngine INSTANCE = new GlideEngine();

        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadImage(Context context, String url, final ImageView imageView, final SubsamplingScaleImageView longImageView,
                              final OnImageCompleteCallback callback) {
            if (callback != null) {
                callback.onShowLoading();
            }
            Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    if (callback != null) {
                        callback.onHideLoading();
                    }
                    if (longImageView != null) {
                        longImageView.setVisibility(View.GONE);
                    }
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageBitmap(resource);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    if (callback != null) {
                        callback.onHideLoading();
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        }

        @Override
        public void loadFolderImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).override(180, 180).centerCrop().into(imageView);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView);
        }
    }
}
