package com.app.model.protocol;

import com.app.model.protocol.bean.VoiceRoomForbiddenUser;

import java.util.List;

/**
 * 语音房禁言用户与元老列表（分页）
 */
public class VoiceRoomForbiddenUserP extends BaseProtocol {
    private List<VoiceRoomForbiddenUser> forbidden_list;
    private List<VoiceRoomForbiddenUser> elder_list;

    public List<VoiceRoomForbiddenUser> getForbidden_list() {
        return forbidden_list;
    }

    public void setForbidden_list(List<VoiceRoomForbiddenUser> forbidden_list) {
        this.forbidden_list = forbidden_list;
    }

    public List<VoiceRoomForbiddenUser> getElder_list() {
        return elder_list;
    }

    public void setElder_list(List<VoiceRoomForbiddenUser> elder_list) {
        this.elder_list = elder_list;
    }
}
