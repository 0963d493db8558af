package com.module.voiceroom.views.chat;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.RoomChat;
import com.module.lantaren.adapter.LantaRenChatAdapter;

import java.util.List;

/**
 * 语音房公屏消息列表：新消息到了自动滚到最底下（用户往上翻时不打扰）
 */
public class VoiceRoomChatView extends RecyclerView {
    public LantaRenChatAdapter adapter;
    public LinearLayoutManager layoutManager;
    public FamilyVoiceRoomP roomInfo;

    public VoiceRoomChatView(Context context) {
        this(context, null);
    }

    public VoiceRoomChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new LinearLayoutManager(context);
        setLayoutManager(layoutManager);
        adapter = new LantaRenChatAdapter(context);
        setAdapter(adapter);
    }

    public void setRoomChatViewCallback(LantaRenChatAdapter.ChatActionListener listener) {
        adapter.setActionListener(listener);
    }

    public void setRoomInfo(FamilyVoiceRoomP roomInfo) {
        this.roomInfo = roomInfo;
    }

    public boolean isAtBottom() {
        int last = layoutManager.findLastVisibleItemPosition();
        return last < 0 || last >= adapter.getItemCount() - 2;
    }

    public void addMessages(List<RoomChat> chats) {
        boolean atBottom = isAtBottom();
        adapter.appendChats(chats);
        if (atBottom) {
            scrollToLatest();
        }
    }

    // 进房消息：替换掉最后一条进房消息
    public void appendChat(RoomChat chat) {
        if (chat == null) {
            return;
        }
        boolean atBottom = isAtBottom();
        adapter.updateOrAddChat(chat);
        if (atBottom) {
            scrollToLatest();
        }
    }

    public void scrollToLatest() {
        if (adapter.getItemCount() > 0) {
            scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    public void resetAndScroll() {
        stopScroll();
        scrollToLatest();
    }

    public void reset() {
        adapter.clearChats();
    }

    public void destroy() {
        stopScroll();
    }

    public void release() {
        adapter.setActionListener(null);
        roomInfo = null;
    }
}
