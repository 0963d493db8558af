package com.app.model.protocol.bean;

import android.text.TextUtils;
import com.app.model.protocol.BaseProtocol;

import java.util.List;

/**
 * 礼物面板的一个分页：普通、贵族、背包或更多
 */
public class GiftP extends BaseProtocol {
    private static final String TYPE_NORMAL = "normal";
    private static final String TYPE_NOBLE = "noble";
    private static final String TYPE_BAG = "bag";
    private static final String TYPE_MORE = "more";

    private String type;
    private String title;
    private String client_url;
    private List<Gift> gifts;
    private List<Gift> props;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    public List<Gift> getGifts() {
        return gifts;
    }

    public void setGifts(List<Gift> gifts) {
        this.gifts = gifts;
    }

    public List<Gift> getProps() {
        return props;
    }

    public void setProps(List<Gift> props) {
        this.props = props;
    }

    public boolean isNormal() {
        return TextUtils.equals(type, TYPE_NORMAL);
    }

    public boolean isNoble() {
        return TextUtils.equals(type, TYPE_NOBLE);
    }

    public boolean isBag() {
        return TextUtils.equals(type, TYPE_BAG);
    }

    public boolean isMore() {
        return TextUtils.equals(type, TYPE_MORE);
    }

    /**
     * 贵族专属礼物
     */
    public boolean isVipGifts() {
        return isNoble();
    }
}
