package com.app.model.protocol.bean;

import android.text.TextUtils;
import com.app.model.protocol.BaseProtocol;

/**
 * 红包：发送场景与动作、状态（0 未领取、2 已领完、3 已过期）、金额与展示信息、领取者资料
 */
public class RedPacket extends BaseProtocol {
    private int id;
    private String action;
    private String scene;
    private String scene_id;
    private int voice_room_id;
    private int user_id;
    private String title;
    private String name;
    private String status_text;
    private String description;
    private String amount;
    private String bg_url;
    private String client_url;
    private long now_at;
    private boolean is_visitor;
    private String nickname;
    private String avatar_url;
    private int sex;
    private String noble_frame_url;
    private String noble_icon_url;
    private int real_person_status;
    private Level fortune_level_info;
    private Level charm_level_info;
    private Level live_level_info;

    public RedPacket() {
    }

    public RedPacket(String action, String scene, String scene_id) {
        this.action = action;
        this.scene = scene;
        this.scene_id = scene_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getScene_id() {
        return scene_id;
    }

    public void setScene_id(String scene_id) {
        this.scene_id = scene_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getVoice_room_id() {
        return voice_room_id;
    }

    public void setVoice_room_id(int voice_room_id) {
        this.voice_room_id = voice_room_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBg_url() {
        return bg_url;
    }

    public void setBg_url(String bg_url) {
        this.bg_url = bg_url;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    public long getNow_at() {
        return now_at;
    }

    public void setNow_at(long now_at) {
        this.now_at = now_at;
    }

    public boolean isIs_visitor() {
        return is_visitor;
    }

    public void setIs_visitor(boolean is_visitor) {
        this.is_visitor = is_visitor;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getNoble_frame_url() {
        return noble_frame_url;
    }

    public void setNoble_frame_url(String noble_frame_url) {
        this.noble_frame_url = noble_frame_url;
    }

    public String getNoble_icon_url() {
        return noble_icon_url;
    }

    public void setNoble_icon_url(String noble_icon_url) {
        this.noble_icon_url = noble_icon_url;
    }

    public int getReal_person_status() {
        return real_person_status;
    }

    public void setReal_person_status(int real_person_status) {
        this.real_person_status = real_person_status;
    }

    public Level getFortune_level_info() {
        return fortune_level_info;
    }

    public void setFortune_level_info(Level fortune_level_info) {
        this.fortune_level_info = fortune_level_info;
    }

    public Level getCharm_level_info() {
        return charm_level_info;
    }

    public void setCharm_level_info(Level charm_level_info) {
        this.charm_level_info = charm_level_info;
    }

    public Level getLive_level_info() {
        return live_level_info;
    }

    public void setLive_level_info(Level live_level_info) {
        this.live_level_info = live_level_info;
    }

    // 0 未领取时可抢
    public boolean isAvailable() {
        return getStatus() == 0;
    }

    public boolean isSystemRedPacket() {
        return TextUtils.equals(action, "system");
    }

    public boolean isUserRedPacket() {
        return TextUtils.equals(action, "user");
    }

    public boolean isSendRedPacket() {
        return TextUtils.equals(action, "send_redpacket");
    }

    public boolean isFromFamily() {
        return TextUtils.equals(scene, "family");
    }

    public boolean isFromGroup() {
        return TextUtils.equals(scene, "group");
    }

    public boolean isFromLive() {
        return TextUtils.equals(scene, "live");
    }

    public boolean isFromChat() {
        return TextUtils.equals(scene, "chat");
    }

    public boolean isFromLantaRen() {
        return TextUtils.equals(scene, "voice_room");
    }

    @Override
    public String toString() {
        return "RedPacket{id=" + id + ", action=" + action + ", scene=" + scene + ", scene_id=" + scene_id
                + ", status=" + getStatus() + "}";
    }
}
