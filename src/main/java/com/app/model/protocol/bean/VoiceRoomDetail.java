package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;
import java.util.List;

/**
 * 语音房结束详情应答：贡献榜
 */
public class VoiceRoomDetail extends BaseProtocol {
    private List<User> contribute_rank;

    public List<User> getContribute_rank() {
        return contribute_rank;
    }

    public void setContribute_rank(List<User> contribute_rank) {
        this.contribute_rank = contribute_rank;
    }
}
