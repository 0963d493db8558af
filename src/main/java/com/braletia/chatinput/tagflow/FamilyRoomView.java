package com.braletia.chatinput.tagflow;

import java.util.List;

/**
 * 常用语面板用的标签适配（即 TagAdapter）
 */
public abstract class FamilyRoomView<T> extends TagAdapter<T> {

    public FamilyRoomView(List<T> datas) {
        super(datas);
    }
}
