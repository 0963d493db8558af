/*
 * Lets a host view take a photo with the camera or pick one from the gallery, then sends the image
 * to a caller-supplied activity class and reports the final path through a string callback.
 * openCamera and openGallery start activities with request codes 0 and 2. The host forwards
 * results to onActivityResult, which resolves a file path and calls startCrop with request code 1.
 * The result for code 1 ends the flow with callback.dataCallback(path), and failures or
 * cancellations deliver null instead. imageUri is shared state across these steps and is
 * overwritten at each stage.
 */
package app.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.app.model.net.RequestDataCallback;
import com.app.util.MLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.view.ActivityResultListener;
import app.view.BaseView;
import app.view.ImagePickerView;

public class ImagePicker extends BasePresenter2 implements ActivityResultListener {

    //用来显示ImagePicker，并接受ActivityResult回调的视图
    public ImagePickerView host = null;
    //表示图片的URI，打开相机拍照或从相册取一张图片时均会有图片
    public Uri imageUri = null;
    /**
     * Activity started by startCrop; while null, startCrop returns without starting anything or
     * invoking the callback.
     */
    public Class<?> targetClass = null;
    /**
     * Used to build the startCrop intent and to reach the ContentResolver when resolving gallery
     * URIs.
     */
    public Context context = null;
    /**
     * Receives the final image path on success, or null from notifyFailure; may be left null, in
     * which case results are dropped.
     */
    public RequestDataCallback<String> callback = null;
    /**
     * Passed unchanged to the target activity as the "bili" extra; defaults to 1.0f.
     */
    public float compressRatio = 1.0f;

    public ImagePicker(ImagePickerView host, Context userContext) {
        super();
        this.host = host;
        this.context = userContext;
    }

    public void setCallback(RequestDataCallback<String> callback,Class<?> targetClass) {
        this.callback = callback;
        this.targetClass = targetClass;
    }
    
    public void openCamera() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        File file = createImageFile();
        // Stored so onActivityResult can read the photo location later, because the camera result
        // is checked only through imageUri and not through the returned intent.
        imageUri = Uri.fromFile(file);
        intent.putExtra("output", imageUri);
        intent.putExtra("camerasensortype", 2);
        // 自动对焦
        intent.putExtra("autofocus", true);
        // 全屏
        intent.putExtra("fullScreen", false);
        // 不显示相关的按钮
        intent.putExtra("showActionIcons", false);
        final String ACTION_ID = "camera";
        intent.putExtra("actionId", ACTION_ID);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

        intent.putExtra("orientation", 0x1 );
        try{
            // Request code 0 selects the camera branch in onActivityResult.
            host.startActivityForResult(intent, 0);
        } catch (Exception e) {
            if (MLog.debug) {
                e.printStackTrace();
            }
            notifyFailure();
        }
    }

    public void openGallery() {
        final Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        try {
            // Request code 2 selects the gallery branch, where the returned content URI is turned
            // into a file path before startCrop.
            host.startActivityForResult(Intent.createChooser(intent, "请选择照片"), 2);
        } catch (Exception e) {
            if (MLog.debug) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a path only and does not create the file. It prefers a "temp" folder under the public
     * Pictures directory and falls back to the external storage root if that folder cannot be
     * made.
     */
    public final File createImageFile() {
        File albumF = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "temp");
        if (!albumF.exists() && !albumF.mkdirs()) {
            MLog.w("XX", "Failed to create directory");
            albumF = Environment.getExternalStorageDirectory();
        }

        // Timestamps have one-second resolution, so two calls within the same second return the
        // same path, for example IMG_MMdd_HHmmss.jpg twice.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMdd_HHmmss");
        String timeStamp = dateFormat.format(new Date());
        String imageFileName = "IMG_" + timeStamp + ".jpg";

        File imageF = new File(albumF.getPath() + File.separator
                + imageFileName);

        return imageF;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result, including a user cancel at the camera, gallery or target activity,
        // reports null to the callback.
        if (resultCode != Activity.RESULT_OK) {
            MLog.d("XX", "拍照取消");
            notifyFailure();
            return;
        }
        // A camera result with no stored URI cannot be located, so it fails before the switch
        // dereferences imageUri.
        if (imageUri == null && requestCode == 0) {
            notifyFailure();
            return;
        }
        switch (requestCode) {
            // Result from the target activity started in startCrop; the path of the URI it returns
            // is the value handed to the callback.
            case 1:
                if (data != null) {
                    imageUri = data.getData();
                    if (callback != null) {
                        callback.dataCallback(imageUri.getPath());
                    }
                } else {
                    notifyFailure();
                }
                break;
            case 0://Camera 拍照结束
                if(TextUtils.isEmpty(imageUri.getPath())) {
                    notifyFailure();
                } else {
                    // For the camera, imageUri came from Uri.fromFile, so getPath() is already a
                    // filesystem path.
                    startCrop(imageUri.getPath());
                }
                break;
            case 2:
                if (data != null) {
                    imageUri = data.getData();
                    // Gallery URIs are usually content URIs, so they are converted to a filesystem
                    // path before being passed on.
                    String path = getPathFromUri(context, imageUri);
                    startCrop(path);
                } else {
                    notifyFailure();
                }
                break;
        }
    }

    public void setCompressRatio(float ratio) {
        this.compressRatio = ratio;
    }

    /**
     * Starts the target activity with the source path and a fresh output path from
     * createImageFile, using request code 1 so its result takes the case 1 branch.
     */
    public void startCrop(String path) {
        if(targetClass == null)return;
        Intent i = new Intent(context, targetClass);
        i.putExtra("bili", compressRatio);
        i.putExtra("path", path);
        i.putExtra("new_path", Uri.fromFile(createImageFile()).getPath());
        host.startActivityForResult(i, 1);
    }
    
    public void notifyFailure() {
        if(callback != null) {
            callback.dataCallback(null);
        }
    }
    
    @Override
    public BaseView getView() {
        return null;
    }
    
    @Override
    public void onAttach(Context activity) {
    }

    @Override
    public void onDestroy() {
    }
    
    /**
     * Reads the first row's MediaStore DATA column for the URI and selection, returning null when
     * the query yields no cursor or no rows; the cursor is closed in every case.
     */
    public final String queryDataColumn(Context context, Uri uri, String selection,
                                   String[] selectionArgs) {
        Cursor cursor = null;
        final String column = MediaStore.Images.Media.DATA;
        final String[] projection = {
                column
        };
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                final int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

	@SuppressLint("NewApi")
	public final String getPathFromUri(Context context, Uri contentUri) {
		// Document URIs only exist from KitKat on, so the DocumentsContract branch is skipped on
		// older versions.
		final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
		// DocumentProvider
		if (isKitKat && DocumentsContract.isDocumentUri(context, contentUri)) {
			// ExternalStorageProvider
			if (isExternalStorageUri(contentUri)) {
				final String docId = DocumentsContract.getDocumentId(contentUri);
				// A document id such as "primary:DCIM/a.jpg" splits into type "primary" and the
				// relative path "DCIM/a.jpg", which is then appended to the external storage root.
				final String[] split = docId.split(":");
				final String type = split[0];

				if ("primary".equalsIgnoreCase(type)) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			}
			// DownloadsProvider
			else if (isDownloadsUri(contentUri)) {

				final String id = DocumentsContract.getDocumentId(contentUri);
				// An id such as "raw:/storage/x.jpg" already holds a path, so dropping the
				// 4-character prefix gives "/storage/x.jpg".
				if (id != null && id.startsWith("raw:")) {
					return id.substring(4);
				}
				try {
					// Otherwise the id must be numeric, for example "57", and is appended to the
					// public downloads URI; a non-numeric id makes Long.valueOf throw, and the
					// method returns null.
					final Uri contentUri2 = ContentUris.withAppendedId(
							Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));

					return queryDataColumn(context, contentUri2, null, null);
				} catch (NumberFormatException e) {
					return null;
				}
			}
			// MediaProvider
			else if (isMediaDocumentUri(contentUri)) {
				final String docId = DocumentsContract.getDocumentId(contentUri);
				// A media id such as "image:42" picks the images table and queries the row where
				// _id is 42.
				final String[] split = docId.split(":");
				final String type = split[0];

				Uri contentUri2 = null;
				if ("image".equals(type)) {
					contentUri2 = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(type)) {
					contentUri2 = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(type)) {
					contentUri2 = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}

				final String selection = "_id=?";
				final String[] selectionArgs = new String[]{
						split[1]
				};

				return queryDataColumn(context, contentUri2, selection, selectionArgs);
			}
		}
		// MediaStore (and general)
		else if ("content".equalsIgnoreCase(contentUri.getScheme())) {
			// Return the remote address
			if (isGooglePhotosUri(contentUri))
				return contentUri.getLastPathSegment();
			// A plain content URI is queried directly for its DATA column.
			return queryDataColumn(context, contentUri, null, null);
		}
		// File
		else if ("file".equalsIgnoreCase(contentUri.getScheme())) {
			// A file URI already carries the path.
			return contentUri.getPath();
		}
		return null;
	}
    
    public final boolean isMediaDocumentUri(Uri contentUri) {
        return "com.android.providers.media.documents".equals(contentUri.getAuthority());
    }

    public final boolean isDownloadsUri(Uri contentUri) {
        return "com.android.providers.downloads.documents".equals(contentUri.getAuthority());
    }

    public final boolean isExternalStorageUri(Uri contentUri) {
        return "com.android.externalstorage.documents".equals(contentUri.getAuthority());
    }
    
    public final boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }
}
