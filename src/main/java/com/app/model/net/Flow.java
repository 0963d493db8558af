package com.app.model.net;

/**
 * 一路连接的流量（字节数）
 */
public class Flow {
    public final String name;
    public volatile long upBytes = 0;
    public volatile long downBytes = 0;

    public Flow(String name) {
        this.name = name;
    }
}
