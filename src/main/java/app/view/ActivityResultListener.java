package app.view;

import android.content.Intent;

/**
 * 接收页面返回结果
 */
public interface ActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
