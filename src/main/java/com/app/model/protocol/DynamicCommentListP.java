package com.app.model.protocol;

import com.app.model.protocol.bean.DynamicComment;

import java.util.List;

/**
 * 一条动态的评论或点赞列表（分页），num 为总数
 */
public class DynamicCommentListP extends BaseProtocol {
    private List<DynamicComment> comments;
    private int num;

    public List<DynamicComment> getComments() {
        return comments;
    }

    public void setComments(List<DynamicComment> comments) {
        this.comments = comments;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
