package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.bean.copier.CopyOptions;

/**
 * websocket 推送的消息包：model 指明消息种类，messages 是该种类的消息列表，report_url 用于回执
 */
public class MessageP extends BaseProtocol {
    // model 对应的消息类；聊天消息是本地库的实体，按类名加载
    private static final Map<String, Class<?>> MODEL_CLASSES = new HashMap<>();
    private static final Map<String, String> MODEL_CLASS_NAMES = new HashMap<>();

    static {
        MODEL_CLASSES.put("dialog", AgoraDialog.class);
        MODEL_CLASSES.put("family_chats", Chat.class);
        MODEL_CLASSES.put("group_chats", Chat.class);
        MODEL_CLASSES.put("gift", Gift.class);
        MODEL_CLASSES.put("operation", Operation.class);
        MODEL_CLASSES.put("popup", Popup.class);
        MODEL_CLASSES.put("red", RedPacket.class);
        MODEL_CLASSES.put("interaction", InterAction.class);
        MODEL_CLASSES.put("family", MemberGroup.class);
        MODEL_CLASSES.put("group", MemberGroup.class);
        MODEL_CLASSES.put("notify", Notify.class);
        MODEL_CLASSES.put("medal", MedalWS.class);
        MODEL_CLASSES.put("order", RechargeOrder.class);
        MODEL_CLASSES.put("system_guide", SystemGuide.class);
        MODEL_CLASSES.put("voice_room_chats", RoomChat.class);
        MODEL_CLASSES.put("voice_room", VoiceRoom.class);
        MODEL_CLASSES.put("full_voice_room_v1", VoiceRoom.class);
        MODEL_CLASSES.put("television", Televisions.class);
        MODEL_CLASSES.put("airdrop", AirDropActivities.class);
        MODEL_CLASS_NAMES.put("chat", "com.app.model.dao.bean.ChatMsgDM");
    }

    private String model;
    private List<Object> messages;
    private String report_url;
    private List<Object> typedMessages;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
        this.typedMessages = null;
    }

    /**
     * 按 model 转成对应消息类的列表；不认识的 model 原样返回
     */
    public synchronized List<Object> getMessages() {
        if (messages == null) {
            return Collections.emptyList();
        }
        if (typedMessages == null) {
            typedMessages = convert(messages, messageClass(model));
        }
        return typedMessages;
    }

    public synchronized void setMessages(List<Object> messages) {
        this.messages = messages;
        this.typedMessages = null;
    }

    public String getReport_url() {
        return report_url;
    }

    public void setReport_url(String report_url) {
        this.report_url = report_url;
    }

    private static Class<?> messageClass(String model) {
        if (model == null) {
            return null;
        }
        Class<?> cls = MODEL_CLASSES.get(model);
        if (cls != null) {
            return cls;
        }
        String name = MODEL_CLASS_NAMES.get(model);
        if (name == null) {
            return null;
        }
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static List<Object> convert(List<Object> raw, Class<?> cls) {
        List<Object> list = new ArrayList<>(raw.size());
        for (Object item : raw) {
            if (cls != null && item instanceof Map) {
                list.add(BeanUtil.toBean(item, cls, CopyOptions.create().setIgnoreError(true)));
            } else {
                list.add(item);
            }
        }
        return list;
    }
}
