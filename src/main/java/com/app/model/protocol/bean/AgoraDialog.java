package com.app.model.protocol.bean;

import android.text.TextUtils;
import com.app.model.BaseRuntimeData;
import com.app.model.form.VideoForm;
import com.app.model.protocol.BaseProtocol;

/**
 * 音视频通话（声网频道）：动作、双方用户、频道与令牌、通话界面状态
 */
public class AgoraDialog extends BaseProtocol {
    private String id;
    private String action;
    private String type;
    private String fr;
    private String mode;
    private String call_from;
    private String channel_no;
    private String token;
    private User sender;
    private User receiver;
    private String title;
    private String body;
    private String client_url;
    private String dialog_tip;
    private String per_minute_price_text;
    private String close_after_tip;
    private boolean close_need_guide;
    private String close_guide_content;
    private boolean manual_close_dialog;
    private boolean can_comment;
    private boolean is_support_guess;
    private int timeout;
    private int delay_time;
    private String bg_url;
    private String bg_type;
    private String bg_video_image_url;
    private SmallInfo small_info;
    private MatchingInfo matching_info;
    private boolean iCall;
    private boolean reverseCall;
    private boolean hasReverseUser;
    private boolean localIsMe = true;
    private boolean muteVideo;
    private boolean muteAudio;
    private boolean speakerOpen;
    private boolean remoteMuteVideo;
    private boolean remoteMuteAudio;
    private boolean narrowDialog;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFr() {
        return fr;
    }

    public void setFr(String fr) {
        this.fr = fr;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getCall_from() {
        return call_from;
    }

    public void setCall_from(String call_from) {
        this.call_from = call_from;
    }

    public String getChannel_no() {
        return channel_no;
    }

    public void setChannel_no(String channel_no) {
        this.channel_no = channel_no;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public User getReceiver() {
        return receiver;
    }

    public void setReceiver(User receiver) {
        this.receiver = receiver;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    public String getDialog_tip() {
        return dialog_tip;
    }

    public void setDialog_tip(String dialog_tip) {
        this.dialog_tip = dialog_tip;
    }

    public String getPer_minute_price_text() {
        return per_minute_price_text;
    }

    public void setPer_minute_price_text(String per_minute_price_text) {
        this.per_minute_price_text = per_minute_price_text;
    }

    public String getClose_after_tip() {
        return close_after_tip;
    }

    public void setClose_after_tip(String close_after_tip) {
        this.close_after_tip = close_after_tip;
    }

    public boolean isClose_need_guide() {
        return close_need_guide;
    }

    public void setClose_need_guide(boolean close_need_guide) {
        this.close_need_guide = close_need_guide;
    }

    public String getClose_guide_content() {
        return close_guide_content;
    }

    public void setClose_guide_content(String close_guide_content) {
        this.close_guide_content = close_guide_content;
    }

    public boolean isManual_close_dialog() {
        return manual_close_dialog;
    }

    public void setManual_close_dialog(boolean manual_close_dialog) {
        this.manual_close_dialog = manual_close_dialog;
    }

    public boolean isCan_comment() {
        return can_comment;
    }

    public void setCan_comment(boolean can_comment) {
        this.can_comment = can_comment;
    }

    public boolean isIs_support_guess() {
        return is_support_guess;
    }

    public void setIs_support_guess(boolean is_support_guess) {
        this.is_support_guess = is_support_guess;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getDelay_time() {
        return delay_time;
    }

    public void setDelay_time(int delay_time) {
        this.delay_time = delay_time;
    }

    public String getBg_url() {
        return bg_url;
    }

    public void setBg_url(String bg_url) {
        this.bg_url = bg_url;
    }

    public String getBg_type() {
        return bg_type;
    }

    public void setBg_type(String bg_type) {
        this.bg_type = bg_type;
    }

    public String getBg_video_image_url() {
        return bg_video_image_url;
    }

    public void setBg_video_image_url(String bg_video_image_url) {
        this.bg_video_image_url = bg_video_image_url;
    }

    public SmallInfo getSmall_info() {
        return small_info;
    }

    public void setSmall_info(SmallInfo small_info) {
        this.small_info = small_info;
    }

    public MatchingInfo getMatching_info() {
        return matching_info;
    }

    public void setMatching_info(MatchingInfo matching_info) {
        this.matching_info = matching_info;
    }

    public boolean isICall() {
        return iCall;
    }

    public void setICall(boolean iCall) {
        this.iCall = iCall;
    }

    public boolean isReverseCall() {
        return reverseCall;
    }

    public void setReverseCall(boolean reverseCall) {
        this.reverseCall = reverseCall;
    }

    public boolean isLocalIsMe() {
        return localIsMe;
    }

    public void setLocalIsMe(boolean localIsMe) {
        this.localIsMe = localIsMe;
    }

    public boolean isMuteVideo() {
        return muteVideo;
    }

    public void setMuteVideo(boolean muteVideo) {
        this.muteVideo = muteVideo;
    }

    public boolean isMuteAudio() {
        return muteAudio;
    }

    public void setMuteAudio(boolean muteAudio) {
        this.muteAudio = muteAudio;
    }

    public boolean isSpeakerOpen() {
        return speakerOpen;
    }

    public void setSpeakerOpen(boolean speakerOpen) {
        this.speakerOpen = speakerOpen;
    }

    public boolean isRemoteMuteVideo() {
        return remoteMuteVideo;
    }

    public void setRemoteMuteVideo(boolean remoteMuteVideo) {
        this.remoteMuteVideo = remoteMuteVideo;
    }

    public boolean isRemoteMuteAudio() {
        return remoteMuteAudio;
    }

    public void setRemoteMuteAudio(boolean remoteMuteAudio) {
        this.remoteMuteAudio = remoteMuteAudio;
    }

    public boolean isNarrowDialog() {
        return narrowDialog;
    }

    public void setNarrowDialog(boolean narrowDialog) {
        this.narrowDialog = narrowDialog;
    }

    public boolean hasReverseUser() {
        return hasReverseUser;
    }

    public void setHasReverseUser(boolean hasReverseUser) {
        this.hasReverseUser = hasReverseUser;
    }

    public boolean isCall() {
        return TextUtils.equals(action, "call");
    }

    public boolean isAccept() {
        return TextUtils.equals(action, "accept");
    }

    public boolean isReject() {
        return TextUtils.equals(action, "reject");
    }

    public boolean isCancel() {
        return TextUtils.equals(action, "cancel");
    }

    public boolean isClose() {
        return TextUtils.equals(action, "close");
    }

    public boolean isTimeout() {
        return TextUtils.equals(action, "timeout");
    }

    public boolean isAudio() {
        return TextUtils.equals(type, "audio");
    }

    public boolean isFull() {
        return TextUtils.equals(mode, "full");
    }

    /**
     * 连续拨号（速配）发起的通话
     */
    public boolean isSpeedingFast() {
        return TextUtils.equals(fr, "fast");
    }

    /**
     * 当前登录用户是否为通话的一方
     */
    public boolean isBelongToMe() {
        User me = BaseRuntimeData.getInstance().getUser();
        if (me == null) {
            return false;
        }
        return (sender != null && sender.getId() == me.getId())
                || (receiver != null && receiver.getId() == me.getId());
    }

    /**
     * 通话中自己一方的用户
     */
    public User getUser() {
        return iCall ? sender : receiver;
    }

    /**
     * 小窗口显示的一方关闭了摄像头
     */
    public boolean isCloseSmallWindow() {
        return localIsMe ? muteVideo : remoteMuteVideo;
    }

    /**
     * 通话背景视频
     */
    public VideoForm getVideoForm() {
        VideoForm videoForm = new VideoForm();
        videoForm.url = bg_url;
        videoForm.thumbUrl = bg_video_image_url;
        return videoForm;
    }

    /**
     * 通话中来了新邀请时的小窗信息
     */
    public static class SmallInfo {
        private int status;
        private String title;
        private String descriptions;
        private String from_text;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescriptions() {
            return descriptions;
        }

        public void setDescriptions(String descriptions) {
            this.descriptions = descriptions;
        }

        public String getFrom_text() {
            return from_text;
        }

        public void setFrom_text(String from_text) {
            this.from_text = from_text;
        }
    }

    /**
     * 速配成功的提示
     */
    public static class MatchingInfo {
        private String content;
        private String matching_text;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getMatching_text() {
            return matching_text;
        }

        public void setMatching_text(String matching_text) {
            this.matching_text = matching_text;
        }
    }
}
