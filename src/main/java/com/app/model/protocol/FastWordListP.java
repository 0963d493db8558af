package com.app.model.protocol;

import com.app.model.protocol.bean.FastWord;

import java.util.List;

/**
 * 快捷语（热词）列表
 */
public class FastWordListP extends BaseProtocol {
    private List<FastWord> fast_words;

    public List<FastWord> getFast_words() {
        return fast_words;
    }

    public void setFast_words(List<FastWord> fast_words) {
        this.fast_words = fast_words;
    }
}
