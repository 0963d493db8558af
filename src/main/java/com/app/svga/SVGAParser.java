package com.app.svga;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.app.model.RuntimeData;
import com.app.model.net.DownloadFileHandler;
import com.app.model.net.HTTPCaller;
import com.app.model.net.Header;
import com.app.model.net.RequestDataCallback;
import com.app.plugin.PluginB;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.RSAUtil;
import com.app.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

import com.opensource.svgaplayer.SVGAVideoEntity;

import plugin.PluginManager;
import executor.AppExecutors;

public class SVGAParser {

    public com.opensource.svgaplayer.SVGAParser svgaParser;

    public WeakReference<ParseCallback> callback;

    /**
     * Urls currently being downloaded or decoded. Every terminal path for a non-empty url must
     * call finishLoading, or later loads of that url return early and never run.
     */
    private static final Set<String> sLoadingUrls = new HashSet<>();

    private static boolean startLoading(String url) {
        synchronized (sLoadingUrls) {
            return sLoadingUrls.add(url);
        }
    }

    private static void finishLoading(String url) {
        synchronized (sLoadingUrls) {
            sLoadingUrls.remove(url);
        }
    }

    public SVGAParser(Context context) {
        this(context, 150);
    }

    public SVGAParser(Context context, int threadPoolSize) {
        // A null context falls back to the application-wide context from RuntimeData.
        if (context == null) {
            context = RuntimeData.getInstance().getContext();
        }
        // The shared parser is used, so setFrameSize here applies to that shared instance.
        svgaParser = com.opensource.svgaplayer.SVGAParser.Companion.shareParser();
        svgaParser.init(context);
        if (threadPoolSize > 0){
            svgaParser.setFrameSize(threadPoolSize, threadPoolSize);
        }
    }

    /**
     * The same url always maps to the same file, named by the md5 of the url inside the cache
     * directory. Returns null when there is no cache directory.
     */
    public static String getCacheFilePath(String url) {
        String cacheDir = FileUtil.getCachePath();
        if (TextUtils.isEmpty(cacheDir)) {
            return null;
        }
        String svgaDir = cacheDir;
        String md5 = Util.md5(url);
        String svgaPath = svgaDir + "/" + md5;
        File file = new File(svgaPath);
        return file.getAbsolutePath();
    }

    /**
     * 判断 asset 目录下是否有文件
     */
    public final boolean isAssetExists(String svgaName) {
        Context context = RuntimeData.getInstance().getContext();
        if(context == null){
            return false;
        }
        try {
            // Opening and closing the asset is only a check that it exists; any exception counts
            // as missing.
            context.getAssets().open(svgaName).close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("svga_parser", " assets 目录下没有该文件"+svgaName);
        return false;
    }

    public void loadFromPlugin(final String fileName,final ParseCallback listener) {
        try {
            PluginManager.getInstance().loadImagePlugin(new RequestDataCallback<PluginB>() {
                @Override
                public void dataCallback(PluginB obj) {
                    // With no plugin, the file is loaded from the bundled assets.
                    if (obj == null){
                        parseAsset(fileName,listener);
                    } else{
                        loadFromPluginDir(obj, fileName,listener);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setThreadPoolSize(int size){
        if (svgaParser != null && size > 0){
            svgaParser.setFrameSize(size, size);
        }
    }

    public final void parseLocalFile(String filePath, String url, final ParseCallback listener) {
        if (!FileUtil.isFileExists(filePath)) {
            if (TextUtils.isEmpty(url)) {
                if (listener != null) {
                    listener.onError();
                }
            } else {
                finishLoading(url);
                SvgaDownloadManager.getInstance().notifyError(url);
            }
            return;
        }
        try {
            FileInputStream inputStream = new FileInputStream(new File(filePath));
            final String finalUrl = url;
            svgaParser.decodeFromInputStream(inputStream, filePath, new com.opensource.svgaplayer.SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    // With a url, the result goes through SvgaDownloadManager to every callback
                    // registered for that url. With an empty url, it goes only to the given
                    // listener.
                    if (!TextUtils.isEmpty(finalUrl)) {
                        finishLoading(finalUrl);
                        SvgaDownloadManager.getInstance().playWithEntity(finalUrl, videoItem);
                    } else {
                        if (listener != null) {
                            listener.onSuccess2(videoItem);
                        }
                    }
                }

                @Override
                public void onError() {
                    if (TextUtils.isEmpty(finalUrl)) {
                        if (listener != null) {
                            listener.onError();
                        }
                    } else {
                        finishLoading(finalUrl);
                        SvgaDownloadManager.getInstance().notifyError(finalUrl);
                    }
                }
            }, true);
        } catch (FileNotFoundException e) {
            finishLoading(url);
            e.printStackTrace();
        }catch (OutOfMemoryError error){
            finishLoading(url);
            Log.e("svga_oom",error.getMessage());
        }
    }

    public void parseFile(String filePath, ParseCallback listener) {
        // The empty url makes parseLocalFile report to the listener directly and leave the loading
        // set alone.
        parseLocalFile(filePath, "", listener);
    }

    public final void loadFromPluginDir(final PluginB invoker, final String fileName, final ParseCallback listener) {
        String svgaFilePath = invoker.getFilePath();
        // With no plugin directory, this returns without calling the listener.
        if (TextUtils.isEmpty(svgaFilePath)) {
            return;
        }
        String filepath = svgaFilePath + "/" + fileName;
        MLog.i("svga", filepath);
        if(FileUtil.isFileExists(filepath)){
            parseFile(filepath,listener);
        }else{
            // Falls back to the asset of the same name. If neither exists, the listener is not
            // called.
            if(isAssetExists(fileName)){
                parseAsset(fileName,listener);
            }
        }
    }

    public final void parseAsset(final String fileName, final ParseCallback listener) {
        // Both early returns leave the listener uncalled.
        if (svgaParser == null) {
            return;
        }
        if (!isAssetExists(fileName)){
            return;
        }
        svgaParser.decodeFromAssets(fileName, new com.opensource.svgaplayer.SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                if (listener != null) {
                    listener.onSuccess2(videoItem);
                }
            }

            @Override
            public void onError() {
                if (listener != null) {
                    listener.onError();
                }
            }
        });
    }

    public final void downloadAndParse(final String url, final ParseCallback listener, final int count) {
        String filePath = getCacheFilePath(url);
        // A missing cache directory fails right away, before the url is added to the loading set.
        if (TextUtils.isEmpty(filePath)) {
            if (listener != null) {
                listener.onError();
            }
            return;
        }
        // Only the first attempt claims the url. Retries call back in with count above zero while
        // the url is still in sLoadingUrls, so they must skip this check. A second caller for a
        // url already being loaded returns here without any callback; it hears the result through
        // SvgaDownloadManager.
        if (count == 0 && !startLoading(url)) {
            return;
        }
        if (FileUtil.isExist(filePath, false)) {
            parseLocalFile(filePath, url, listener);
        } else {
            HTTPCaller.Instance().downloadFile(url, new DownloadFileHandler(url, filePath, 0, false) {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    MLog.d("svga_md5", "md5 fileName " + filePath);
                    if (TextUtils.isEmpty(filePath)) {
                        return;
                    }

                    // the "v" query parameter carries the expected md5 of the downloaded file
                    Uri svgaUri = Uri.parse(url);
                    if (svgaUri != null) {
                        String md5 = svgaUri.getQueryParameter("v");
                        if (!TextUtils.isEmpty(md5)) {
                            String fileMd5 = RSAUtil.getMd5ByFileName(filePath);
                            MLog.d("svga_md5", "md5 fileMd5 " + fileMd5);
                            MLog.d("svga_md5", "md5 v       " + md5);
                            // If the md5 does not match, the file is deleted and downloaded again.
                            if (TextUtils.equals(fileMd5, md5)) {
                                parseLocalFile(filePath, url, listener);
                            } else {
                                retryAfterDelete(url, listener, count);
                            }
                            return;
                        }
                    }
                    parseLocalFile(filePath, url, listener);
                }

                @Override
                public void onFailure(int i, byte[] bytes) {
                    super.onFailure(i, bytes);
                    retryAfterDelete(url, listener, count);
                }
            });

        }
    }

    /**
     * The cached file is deleted first so the next attempt downloads again instead of re-parsing a
     * bad file. Counts 0 and 1 retry, so a url gets at most three download attempts (count 0, 1,
     * 2).
     */
    public final synchronized void retryAfterDelete(String url, final ParseCallback listener, int count) {
        String filePath = getCacheFilePath(url);
        FileUtil.deleteFile(filePath);
        if (count < 2) {
            downloadAndParse(url, listener, count + 1);
        } else {
            // Releases the url before reporting the error, so a later parse can try again.
            finishLoading(url);
            AppExecutors.getInstance().callbackExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    SvgaDownloadManager.getInstance().notifyError(url);
                }
            });
        }
    }

    public void parse(String url, ParseCallback listener) {
        if (listener != null) {
            // The listener is held weakly and registered before the download starts, so the
            // manager can reach it when the url finishes.
            callback = new WeakReference<>(listener);
            SvgaDownloadManager.getInstance().addCallback(url, callback);
        }
        downloadAndParse(url, listener, 0);
    }

    public interface ParseCallback {
        void onSuccess2(SVGAVideoEntity videoItem);

        void onError();
    }
}
