package com.app.model.protocol.bean;

/**
 * 本机扫描到的音乐：名称、时长（毫秒）、文件路径与是否选中
 */
public class LocalMusic {
    private String name;
    private long duration;
    private String path;
    private boolean select;

    public LocalMusic() {
    }

    public LocalMusic(String name, long duration, String path) {
        this.name = name;
        this.duration = duration;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
