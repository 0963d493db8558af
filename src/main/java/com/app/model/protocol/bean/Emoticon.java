package com.app.model.protocol.bean;

/**
 * 本地表情（emoji.xml 里的一项）：表情图片文件
 */
public class Emoticon {
    private String file;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
