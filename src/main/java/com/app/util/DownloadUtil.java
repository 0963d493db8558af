package com.app.util;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import download.DownloadResponse;
import executor.AppExecutors;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import weex.WeexCallback;

/**
 * 下载网络文件（音频、svga、背景图）到缓存目录；已下载过的直接用本地文件。
 * 回调在后台线程：成功时 method 为本地文件路径，失败时为空串
 */
public class DownloadUtil {
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    public static void load(final String url, final WeexCallback callback) {
        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                String path = download(url);
                if (callback != null) {
                    callback.weexCallback(path, new DownloadResponse());
                }
            }
        });
    }

    /**
     * 下载到 缓存目录/http/md5(地址).扩展名，返回本地路径，失败时为空串
     */
    private static String download(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        File file = new File(new File(FileUtil.getCachePath(), "http"), Util.md5(url) + extensionOf(url));
        if (file.isFile() && file.length() > 0) {
            return file.getAbsolutePath();
        }
        if (!url.startsWith("http")) { // 本地文件
            return new File(url).isFile() ? url : "";
        }
        file.getParentFile().mkdirs();
        File temp = new File(file.getAbsolutePath() + ".tmp" + Thread.currentThread().getId());
        Request request = new Request.Builder().url(url).build();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                MLog.e("DownloadUtil", "load " + url + " code " + response.code());
                return "";
            }
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            }
            if (!temp.renameTo(file)) {
                temp.delete();
                return file.isFile() ? file.getAbsolutePath() : "";
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            temp.delete();
            MLog.e("DownloadUtil", "load " + url + " " + e.getMessage());
            return "";
        }
    }

    private static String extensionOf(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        return dot >= 0 && name.length() - dot <= 6 ? name.substring(dot) : "";
    }
}
