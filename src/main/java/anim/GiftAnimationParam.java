package anim;

import android.text.TextUtils;

import com.app.model.BaseRuntimeData;
import com.app.model.protocol.bean.User;

/**
 * 一次礼物动画的数据：送礼人、收礼人、礼物、数量、特效地址；连击时累加数量
 */
public class GiftAnimationParam {
    public String senderName;
    public String senderAvatar;
    public int senderId;
    public int receiverId;
    public String giftId;
    public String giftName;
    public String imageUrl;
    public String svgaUrl;
    public String bannerSvgaUrl;
    public String content;
    public boolean normalStyle;
    public String highlight;
    public String receiverName;
    public String from;
    public int count;
    public int numCount;
    public long updateTime;
    public boolean finished;
    public boolean needRefresh = true;
    public boolean exiting;
    public Object tagValue;

    public GiftAnimationParam setSenderName(String senderName) {
        this.senderName = senderName;
        return this;
    }

    public GiftAnimationParam setSenderAvatar(String senderAvatar) {
        this.senderAvatar = senderAvatar;
        return this;
    }

    public GiftAnimationParam setSenderId(int senderId) {
        this.senderId = senderId;
        return this;
    }

    public GiftAnimationParam setReceiverId(int receiverId) {
        this.receiverId = receiverId;
        return this;
    }

    public GiftAnimationParam setGiftId(String giftId) {
        this.giftId = giftId;
        return this;
    }

    public GiftAnimationParam setGiftName(String giftName) {
        this.giftName = giftName;
        return this;
    }

    public GiftAnimationParam setNum(int num) {
        this.count = num;
        return this;
    }

    public GiftAnimationParam setNumCount(int numCount) {
        this.numCount = numCount;
        return this;
    }

    public GiftAnimationParam setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public GiftAnimationParam setSvgaUrl(String svgaUrl) {
        this.svgaUrl = svgaUrl;
        return this;
    }

    public GiftAnimationParam setBannerSvgaUrl(String bannerSvgaUrl) {
        this.bannerSvgaUrl = bannerSvgaUrl;
        return this;
    }

    public GiftAnimationParam setContent(String content) {
        this.content = content;
        return this;
    }

    public GiftAnimationParam setNormalStyle(boolean normalStyle) {
        this.normalStyle = normalStyle;
        return this;
    }

    public GiftAnimationParam setHighlight(String highlight) {
        this.highlight = highlight;
        return this;
    }

    public GiftAnimationParam setReceiverName(String receiverName) {
        this.receiverName = receiverName;
        return this;
    }

    public GiftAnimationParam setFrom(String from) {
        this.from = from;
        return this;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getNickname() {
        return senderName;
    }

    public String getAvatar() {
        return senderAvatar;
    }

    public int getSenderId() {
        return senderId;
    }

    public int getReceiverId() {
        return receiverId;
    }

    /**
     * 礼物标识；推送里没有礼物 id 时用名字加图片区分
     */
    public String getGiftId() {
        if (!TextUtils.isEmpty(giftId)) {
            return giftId;
        }
        return giftName + "|" + imageUrl;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGiftImage() {
        return imageUrl;
    }

    public String getSvgaUrl() {
        return svgaUrl;
    }

    public String getBannerSvgaUrl() {
        return bannerSvgaUrl;
    }

    public String getContent() {
        return content;
    }

    public boolean isNormalStyle() {
        return normalStyle;
    }

    public boolean isHighlighted() {
        return !TextUtils.isEmpty(highlight) && !"0".equals(highlight) && !"false".equalsIgnoreCase(highlight);
    }

    public String getTargetName() {
        return receiverName;
    }

    public String getSourceType() {
        return from;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * 横幅上显示的本次数量
     */
    public int getGiftCount() {
        return numCount > 0 ? numCount : count;
    }

    /**
     * 连击数字要数到的值（累加后的总数）
     */
    public int getFinalCount() {
        return count;
    }

    /**
     * 连击背景等级：数量越多等级越高，0 为不显示背景
     */
    public int getLevel() {
        if (count >= 1314) {
            return 5;
        } else if (count >= 520) {
            return 4;
        } else if (count >= 188) {
            return 3;
        } else if (count >= 66) {
            return 2;
        } else if (count >= 10) {
            return 1;
        }
        return 0;
    }

    /**
     * 自己送出或收到的礼物优先播放
     */
    public boolean isPriority() {
        User user = BaseRuntimeData.getInstance().getUser();
        return user != null && (user.getId() == senderId || user.getId() == receiverId);
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setLastUpdate(long lastUpdate) {
        this.updateTime = lastUpdate;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public boolean isExiting() {
        return exiting;
    }

    public void setExiting(boolean exiting) {
        this.exiting = exiting;
    }

    public Object getTagValue() {
        return tagValue;
    }

    public void setTagValue(Object tagValue) {
        this.tagValue = tagValue;
    }
}
