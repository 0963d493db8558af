package app.view;

import android.content.Intent;

/**
 * 打开相机/相册/裁剪页并接收结果的界面（页面本身）
 */
public interface ImagePickerView {
    void startActivityForResult(Intent intent, int requestCode);
}
