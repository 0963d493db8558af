package com.app.model.protocol;

import java.util.List;

/**
 * 通话评价选项列表
 */
public class CommentOptionListP extends BaseProtocol {
    private List<String> options;

    public List<String> getOptions() {
        return options;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }
}
