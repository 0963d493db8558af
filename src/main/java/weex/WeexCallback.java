package weex;

import download.DownloadResponse;

/**
 * 异步操作（下载、上传、第三方登录、app:// 跳转）的结果回调：method 为地址/动作名，response 为附带的数据
 */
public interface WeexCallback {
    void weexCallback(String method, DownloadResponse response);
}
