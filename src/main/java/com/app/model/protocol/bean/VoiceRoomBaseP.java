package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;
import java.util.List;

/**
 * 语音房基础应答：房间 id、频道与令牌、房间模式、默认麦克风状态、申请数与麦位
 */
public class VoiceRoomBaseP extends BaseProtocol {
    private static final String MODE_BIRTHDAY = "birthday";

    private int id;
    private String channel_no;
    private String token;
    private String mode;
    private int default_mic_status;
    private int auth_num;
    private SeatUser host;
    private SeatUser guest_mics;
    private List<SeatUser> mics;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public int getDefault_mic_status() {
        return default_mic_status;
    }

    public void setDefault_mic_status(int default_mic_status) {
        this.default_mic_status = default_mic_status;
    }

    public int getAuth_num() {
        return auth_num;
    }

    public void setAuth_num(int auth_num) {
        this.auth_num = auth_num;
    }

    public SeatUser getHost() {
        return host;
    }

    public void setHost(SeatUser host) {
        this.host = host;
    }

    public SeatUser getGuest_mics() {
        return guest_mics;
    }

    public void setGuest_mics(SeatUser guest_mics) {
        this.guest_mics = guest_mics;
    }

    public List<SeatUser> getMics() {
        return mics;
    }

    public void setMics(List<SeatUser> mics) {
        this.mics = mics;
    }

    public boolean isBirthdayMode() {
        return MODE_BIRTHDAY.equals(mode);
    }
}
