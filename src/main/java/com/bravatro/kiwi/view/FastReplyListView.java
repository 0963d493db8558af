package com.bravatro.kiwi.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatListDMDao;
import com.app.model.dao.bean.ChatMsgDM;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import app.bridge.ApiLocator;
import app.db.QueryCondition;
import app.kiwi.adapter.FastReplyAdapter;
import executor.AppExecutors;

/**
 * 快捷回复栏：横排显示有未读消息的其他私聊会话（头像 + 未读数或红包/礼物标记），点一个切到和他的聊天
 */
public class FastReplyListView extends RecyclerView {
    private static final int MAX_COUNT = 20;
    // 小助手、客服、家族、家族访客、系统消息不在这里出现
    private static final int MAX_SYSTEM_USER_ID = 5;

    private final List<ChatListDM> chatList = new ArrayList<>();
    private FastReplyAdapter adapter;
    private FastReplyCallback fastReplyCallback;

    public FastReplyListView(Context context) {
        this(context, null);
    }

    public FastReplyListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastReplyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new FastReplyAdapter(chatList);
        adapter.setReplyListener(new OnReplyListener() {
            @Override
            public void onReplyClick(ChatListDM chatListDM) {
                if (fastReplyCallback != null) {
                    fastReplyCallback.onChatListChanged(chatListDM);
                } else {
                    ApiLocator.getLocator().setProgressValue(chatListDM.getUserId());
                }
            }
        });
        setAdapter(adapter);
    }

    public void setIFastReplyCallback(FastReplyCallback callback) {
        this.fastReplyCallback = callback;
    }

    /**
     * 从本地会话表重新取有未读的会话
     */
    public void refresh() {
        final int currentUserId = Math.abs(ChatListDM.getCurrentChatUserId());
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                final List<ChatListDM> result = ChatListDM.dbOperator().findBy(new QueryCondition() {
                    @Override
                    public void setWhereOrOrder(QueryBuilder<?> qb) {
                        qb.where(ChatListDMDao.Properties.UnReadCount.gt(0),
                                ChatListDMDao.Properties.UserId.gt(MAX_SYSTEM_USER_ID),
                                ChatListDMDao.Properties.UserId.notEq(currentUserId))
                                .orderDesc(ChatListDMDao.Properties.LastMsgTime)
                                .limit(MAX_COUNT);
                    }
                });
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        chatList.clear();
                        if (result != null) {
                            chatList.addAll(result);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    public void reload() {
        refresh();
    }

    /**
     * 收到别人的私聊消息：该会话的未读已记到本地，重新取一遍
     */
    public void addMessage(ChatMsgDM msg) {
        if (msg == null || msg.isSelfSend()) {
            return;
        }
        refresh();
    }

    public void bind(ChatMsgDM msg) {
        addMessage(msg);
    }

    /**
     * 点了快捷回复里的一个会话
     */
    public interface OnReplyListener {
        void onReplyClick(ChatListDM chatListDM);
    }

    /**
     * 聊天页自己处理切换会话（不设时直接打开和该用户的聊天页）
     */
    public interface FastReplyCallback {
        void onChatListChanged(ChatListDM chatListDM);
    }
}
