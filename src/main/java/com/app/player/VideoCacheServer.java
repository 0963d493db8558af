package com.app.player;

import android.content.Context;

/**
 * 视频缓存服务：这里没有本地缓存代理，取到的播放地址就是源地址
 */
public class VideoCacheServer {
    private static VideoCacheServer instance;
    public Context context;

    public VideoCacheServer(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized VideoCacheServer getInstance(Context context) {
        if (instance == null) {
            instance = new VideoCacheServer(context);
        }
        return instance;
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
