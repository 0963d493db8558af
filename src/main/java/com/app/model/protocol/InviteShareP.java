package com.app.model.protocol;

import com.app.model.protocol.bean.InviteShare;
import com.app.model.protocol.bean.PostersShare;

import java.util.List;

/**
 * 邀请分享：海报与链接
 */
public class InviteShareP extends BaseProtocol {
    private List<PostersShare> posters;
    private List<InviteShare> links;

    public List<PostersShare> getPosters() {
        return posters;
    }

    public void setPosters(List<PostersShare> posters) {
        this.posters = posters;
    }

    public List<InviteShare> getLinks() {
        return links;
    }

    public void setLinks(List<InviteShare> links) {
        this.links = links;
    }
}
