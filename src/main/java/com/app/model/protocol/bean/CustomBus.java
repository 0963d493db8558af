package com.app.model.protocol.bean;

/**
 * 页面间传递的自定义事件：事件号与附带数据
 */
public class CustomBus {
    private int what;
    private Object msg;
    private String tag;

    public CustomBus(int what) {
        this.what = what;
    }

    public CustomBus(int what, String tag, Object msg) {
        this.what = what;
        this.tag = tag;
        this.msg = msg;
    }

    public int getWhat() {
        return what;
    }

    public void setWhat(int what) {
        this.what = what;
    }

    public Object getMsg() {
        return msg;
    }

    public void setMsg(Object msg) {
        this.msg = msg;
    }
}
