package com.app.svga;

import android.text.TextUtils;

import com.app.util.MLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import com.opensource.svgaplayer.SVGAVideoEntity;

/**
 * 按url缓存等待同一个svga下载结果的回调，下载结束后统一分发
 */
public class SvgaDownloadManager {
    public HashMap<String, List<WeakReference<SVGAParser.ParseCallback>>> callbacks =
            new HashMap<>();//SVGA和view的关系缓存
    public LinkedList<String> urls = new LinkedList<>();//正在下载的URL队列

    public SvgaDownloadManager() {

    }

    public static class InstanceHolder {
        public static SvgaDownloadManager INSTANCE = new SvgaDownloadManager();
    }

    public static SvgaDownloadManager getInstance() {
        return SvgaDownloadManager.InstanceHolder.INSTANCE;
    }


    /**
     * 在下载下载队列中添加一条等待下载数据
     */
    public synchronized void addCallback(String url, WeakReference<SVGAParser.ParseCallback>
            callback) {
        try {
            List<WeakReference<SVGAParser.ParseCallback>> callbackItem = callbacks.get(url);
            if (callbackItem == null) {
                callbackItem = new ArrayList<>();
            }
            if (!callbackItem.contains(callback)) {
                callbackItem.add(callback);
                callbacks.put(url, callbackItem);
            }
            if (!urls.contains(url)) {
                urls.push(url);
            }
        } catch (Exception e) {}
    }

    /**
     * 下载完成.dispatch缓存里等待数据
     */
    public final void dispatchResult(String url, SVGAVideoEntity videoItem) {
        try {
            if (TextUtils.isEmpty(url)) {
                return;
            }

            List<WeakReference<SVGAParser.ParseCallback>> callbackItem;
            synchronized (this) {
                callbackItem = callbacks.remove(url);
                urls.remove(url);
            }
            if (callbackItem != null) {
                for (WeakReference<SVGAParser.ParseCallback> callback : callbackItem) {
                    if (callback.get() != null) {
                        if (videoItem != null) {
                            MLog.d("SvgaDownloadManager", "playSameUrlSvga " + url);
                            callback.get().onSuccess2(videoItem);
                        } else {
                            callback.get().onError();
                        }
                    }
                }
            }
        } catch (Exception e) {}

    }

    public void playWithEntity(String url, SVGAVideoEntity videoItem) {
        dispatchResult(url, videoItem);
    }

    public void notifyError(String url) {
        dispatchResult(url, null);
    }

}
