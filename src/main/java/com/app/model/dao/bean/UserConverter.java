package com.app.model.dao.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.model.protocol.bean.User;

import org.greenrobot.greendao.converter.PropertyConverter;

// 消息的发送者/接收者在库里存成 JSON 文本，只留聊天界面要用的字段
public class UserConverter implements PropertyConverter<User, String> {

    @Override
    public User convertToEntityProperty(String databaseValue) {
        if (databaseValue == null || databaseValue.isEmpty()) {
            return null;
        }
        try {
            return JSON.parseObject(databaseValue, User.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public String convertToDatabaseValue(User user) {
        if (user == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        json.put("id", user.getId());
        json.put("nickname", user.getNickname());
        json.put("remark", user.getRemark());
        json.put("avatar_url", user.getAvatar_url());
        json.put("sex", user.getSex());
        json.put("age", user.getAge());
        json.put("noble_level", user.getNoble_level());
        json.put("noble_icon_url", user.getNoble_icon_url());
        json.put("chat_noble_icon_url", user.getChat_noble_icon_url());
        return json.toJSONString();
    }
}
