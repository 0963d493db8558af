package download;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.app.model.net.RequestDataCallback;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import executor.AppExecutors;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载语音、svga 文件到缓存目录/分类/md5(地址).扩展名，完成后把自己（本地路径、是否成功）回调出去
 */
public class AudioDownloader {
    private static final String TAG = "AudioDownloader";
    private static AudioDownloader instance;

    private final OkHttpClient client;
    private final Handler mainHandler;
    private String url;
    private String category = "download";
    private RequestDataCallback<AudioDownloader> callback;
    private String filePath;
    private boolean success;

    private AudioDownloader(OkHttpClient client, Handler mainHandler) {
        this.client = client;
        this.mainHandler = mainHandler;
    }

    public static synchronized AudioDownloader getInstance() {
        if (instance == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
            instance = new AudioDownloader(client, new Handler(Looper.getMainLooper()));
        }
        return instance;
    }

    /**
     * 一次下载：各自带地址、分类和回调
     */
    public AudioDownloader download(String url) {
        AudioDownloader task = new AudioDownloader(client, mainHandler);
        task.url = url;
        return task;
    }

    public AudioDownloader setCategory(String category) {
        if (!TextUtils.isEmpty(category)) {
            this.category = category;
        }
        return this;
    }

    public AudioDownloader setCallback(RequestDataCallback<AudioDownloader> callback) {
        this.callback = callback;
        return this;
    }

    /**
     * 在后台线程下载；useCache 为 true 时已下载过的直接用本地文件
     */
    public void execute(final boolean useCache) {
        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                success = load(useCache);
                deliver();
            }
        });
    }

    public boolean isSuccess() {
        return success;
    }

    public String getFilePath() {
        return filePath;
    }

    private boolean load(boolean useCache) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (!url.startsWith("http")) { // 本地文件
            filePath = url.startsWith("file://") ? url.substring("file://".length()) : url;
            return new File(filePath).isFile();
        }
        File file = new File(new File(FileUtil.getCachePath(), category), Util.md5(url) + extensionOf(url));
        filePath = file.getAbsolutePath();
        if (useCache && file.isFile() && file.length() > 0) {
            return true;
        }
        file.getParentFile().mkdirs();
        File temp = new File(filePath + ".tmp" + Thread.currentThread().getId());
        Request request = new Request.Builder().url(url).build();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                MLog.e(TAG, "download " + url + " code " + response.code());
                return false;
            }
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            }
            file.delete();
            if (!temp.renameTo(file)) {
                temp.delete();
                return false;
            }
            return true;
        } catch (Exception e) {
            temp.delete();
            MLog.e(TAG, "download " + url + " " + e.getMessage());
            return false;
        }
    }

    private void deliver() {
        final RequestDataCallback<AudioDownloader> cb = callback;
        if (cb == null || cb.isCancel()) {
            return;
        }
        final int status = success ? 0 : -1;
        if (cb.isAsync()) {
            cb.dataCallback(status, this);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cb.isCancel()) {
                    cb.dataCallback(status, AudioDownloader.this);
                }
            }
        });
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
