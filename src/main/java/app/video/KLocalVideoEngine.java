package app.video;

import android.content.Context;
import android.text.TextUtils;

import com.app.util.MLog;
import com.app.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

import executor.AppExecutors;

/**
 * 视频预加载：翻页列表里先把后面几页视频的开头下载到缓存目录，离开时取消
 */
public class KLocalVideoEngine {
    public static final int PRELOAD_BYTES = 512 * 1024;
    private static KLocalVideoEngine instance;
    private final File cacheDir;
    private final Map<String, Future<?>> tasks = new ConcurrentHashMap<>();

    private KLocalVideoEngine(Context context) {
        cacheDir = new File(context.getApplicationContext().getCacheDir(), "video_preload");
    }

    public static synchronized KLocalVideoEngine getInstance(Context context) {
        if (instance == null) {
            instance = new KLocalVideoEngine(context);
        }
        return instance;
    }

    public File getCacheFile(String url) {
        return new File(cacheDir, Util.md5(url));
    }

    /**
     * 预加载 url 开头的一段，position 只用于日志
     */
    public void preload(final String url, final int position) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http") || tasks.containsKey(url)
                || getCacheFile(url).exists()) {
            return;
        }
        tasks.put(url, AppExecutors.getInstance().networkIO().submit(new Runnable() {
            @Override
            public void run() {
                download(url, position);
                tasks.remove(url);
            }
        }));
    }

    public void release(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Future<?> task = tasks.remove(url);
        if (task != null) {
            task.cancel(true);
        }
    }

    private void download(String url, int position) {
        File target = getCacheFile(url);
        File part = new File(cacheDir, target.getName() + ".part");
        HttpURLConnection connection = null;
        try {
            cacheDir.mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestProperty("Range", "bytes=0-" + (PRELOAD_BYTES - 1));
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int total = 0;
                int n;
                while (total < PRELOAD_BYTES && (n = in.read(buffer)) > 0) {
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    total += n;
                }
            }
            part.renameTo(target);
            MLog.d("KLocalVideoEngine", "preloaded " + position + " " + url);
        } catch (Exception e) {
            MLog.d("KLocalVideoEngine", "preload failed " + url + ": " + e);
        } finally {
            part.delete();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
