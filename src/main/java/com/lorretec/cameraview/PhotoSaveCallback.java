/*
 * Handles the result of a CameraX photo save and reports a file path or an error to the
 * CameraxView's ImageLoadCallback. When getLensFacing returns 0 and getMirrorFront is true, a
 * background thread decodes the saved JPEG, flips it, rotates it by its EXIF rotation, and writes
 * a new JPEG in the same directory. It then deletes the original and reports the new path.
 * Otherwise it reports the saved file's path directly, and capture errors are forwarded unchanged.
 */
package com.lorretec.cameraview;

import androidx.camera.core.impl.utils.Exif;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Log;

import androidx.camera.core.ImageCapture;

import app.image2.ImageLoadCallback;

import com.app.util.MLog;

import java.io.File;
import java.io.FileOutputStream;

import androidx.camera.core.ImageCaptureException;

import kotlin.jvm.internal.Intrinsics;

public final class PhotoSaveCallback implements ImageCapture.OnImageSavedCallback {
    /**
     * The file CameraX wrote to; the mirror branch reads and deletes it, and the other branch
     * reports its path.
     */
    public final File photoFile;
    public final File directory;
    /**
     * Read at callback time for the lens facing, the mirror flag and the ImageLoadCallback, so
     * changes made after capture started still apply.
     */
    public final CameraxView cameraView;

    public PhotoSaveCallback(ImageCapture capture, ImageCapture.OutputFileOptions options, File photoFile, File directory, CameraxView cameraView) {

        this.photoFile = photoFile;
        this.directory = directory;
        this.cameraView = cameraView;
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onImageSaved(ImageCapture.OutputFileResults output) {
        Intrinsics.checkNotNullParameter(output, "output");
        Uri savedUri = output.getSavedUri();
        // Falls back to a file Uri when CameraX gives no saved Uri; the result is only logged.
        Uri photoUri = savedUri;
        if (savedUri == null) {
            photoUri = Uri.fromFile(this.photoFile);
        }

        Log.d("CameraxView", "Photo capture succeeded: " + photoUri);
        if (cameraView.getLensFacing() == 0&&cameraView.getMirrorFront()) {
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    // Catching Throwable turns any decode, write or EXIF failure into onLoadFailed
                    // with ERROR_FILE_IO; both callbacks here run on this background thread.
                    try {
                        Exif exif;
                        exif = Exif.createFromFile(photoFile);
                        Intrinsics.checkNotNullExpressionValue(exif, "Exif.createFromFile(photoFile)");
                        // BitmapFactory does not apply EXIF orientation, so the pixels are
                        // unrotated until the rotation below is drawn in.
                        Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
                        Matrix matrix = new Matrix();
                        // flip vertically, then rotate by the EXIF rotation
                        matrix.setScale(1.0F, -1.0F);

                        Bitmap btt = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        Matrix mtt2 = new Matrix();
                        // For example, a rotation of 90 turns a 4000x3000 bitmap into 3000x4000.
                        mtt2.setRotate(exif.getRotation());
                        btt=Bitmap.createBitmap(btt, 0, 0, btt.getWidth(), btt.getHeight(), mtt2, true);

                        File mirrorFile = CameraxView.Companion.createImageFile(CameraxView.Companion,directory, ".jpg");
                        if (!mirrorFile.exists()) {
                            mirrorFile.createNewFile();
                        }

                        FileOutputStream fos = new FileOutputStream(mirrorFile);
                        btt.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                        fos.close();
                        btt.recycle();
                        bitmap.recycle();


                        // Deleted only after the new file is written, so if an earlier step
                        // throws, the original stays on disk.
                        photoFile.delete();

                        Exif exif2;

                        exif2=Exif.createFromFile(mirrorFile);
                        Intrinsics.checkNotNullExpressionValue(exif2, "Exif.createFromFile(mirrorFile)");
                        // The rotation is now in the pixels, so the orientation tag is reset to
                        // keep viewers from rotating the image a second time.
                        exif2.setOrientation(0);
                        exif2.save();
                        ImageLoadCallback imageLoadCallback = cameraView.getCallback();
                        if(imageLoadCallback!=null){
                            imageLoadCallback.onFilePath(mirrorFile.getAbsolutePath());
                        }
                    } catch (Throwable t) {
                        Log.e("CameraxView", "Photo mirror failed: " + t.getMessage(), t);
                        ImageLoadCallback imageLoadCallback = cameraView.getCallback();
                        if(imageLoadCallback!=null){
                            imageLoadCallback.onLoadFailed(new ImageCaptureException(ImageCapture.ERROR_FILE_IO, t.getMessage(), t));
                        }
                    }
                }
            })).start();
        } else {
            // Without mirroring, the path is reported synchronously on the thread that delivered
            // onImageSaved.
            ImageLoadCallback imageLoadCallback = cameraView.getCallback();
            if(imageLoadCallback!=null){
                imageLoadCallback.onFilePath(photoFile.getAbsolutePath());
            }

        }

    }

    @Override
    public void onError(ImageCaptureException exc) {
        Intrinsics.checkNotNullParameter(exc, "exc");
        Log.e("CameraxView", "Photo capture failed: " + exc.getMessage(), exc);
        ImageLoadCallback imageLoadCallback = cameraView.getCallback();
        if(imageLoadCallback!=null){
            imageLoadCallback.onLoadFailed(exc);
        }
        // Also logs through MLog, after the callback has been told.
        MLog.e("cameraxview",exc.getMessage());
    }
}
