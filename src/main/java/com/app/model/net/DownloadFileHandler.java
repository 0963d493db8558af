package com.app.model.net;

/**
 * 下载文件的回调：HTTPCaller.downloadFile 把应答写到 filePath 后调 onSuccess，失败调 onFailure（在下载线程上）
 */
public class DownloadFileHandler {
    public final String url;
    public final String filePath;
    public final int type;
    public final boolean showProgress;

    public DownloadFileHandler(String url, String filePath, int type, boolean showProgress) {
        this.url = url;
        this.filePath = filePath;
        this.type = type;
        this.showProgress = showProgress;
    }

    public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
    }

    public void onFailure(int statusCode, byte[] bytes) {
    }
}
