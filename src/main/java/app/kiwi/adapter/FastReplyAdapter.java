/*
 * Shows a row of recent chats for quick replies, each with an avatar and one badge: a red-packet
 * icon, a gift icon, or an unread count. A tap is routed through one shared click listener, which
 * finds the chat by its position. If a reply listener is set, the chat goes to it; otherwise the
 * chat's user id goes to `ApiLocator`. The list can be swapped with `setChatList`, but the caller
 * must request the refresh.
 */
package app.kiwi.adapter;

import android.view.View;

import app.bridge.ApiLocator;
import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;

import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ExtInfo;
import com.app.util.BaseUtil;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.view.FastReplyListView;

import java.util.ArrayList;
import java.util.List;

public class FastReplyAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    /**
     * Replaced outright by the constructor and by `setChatList`, so the initial empty list only
     * matters if null is never passed.
     */
    public List<ChatListDM> chatList = new ArrayList<>();
    public FastReplyListView.OnReplyListener replyListener;

    public FastReplyAdapter(List<ChatListDM> chatList) {
        this.chatList = chatList;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_fast_reply;
    }

    public void setReplyListener(FastReplyListView.OnReplyListener replyListener) {
        this.replyListener = replyListener;
    }

    public void setChatList(List<ChatListDM> chatList) {
        this.chatList = chatList;
    }

    @Override
    public int getItemCount() {
        return chatList.size();
    }

    @Override
    public void onBindItem(BaseViewHolder holder, final int position) {
        ChatListDM chatListDM = chatList.get(position);
        if (chatListDM == null) {
            return;
        }
        holder.loadImage(R.id.iv_avatar, chatListDM.getAvatar_url(), BaseUtil.getDefaultAvatar(chatListDM.getSex()));

        // Both badges are hidden first because row views are reused, and each branch below turns
        // on only the one it needs.
        holder.setViewVisibility(R.id.tv_unread_count, View.INVISIBLE);
        holder.setViewVisibility(R.id.iv_image, View.INVISIBLE);
        ExtInfo info = chatListDM.getExtInfo();
        // Red-packet or reward-money rows take priority over gift rows; unread counts show only
        // when neither applies.
        if (chatListDM.isRedPacket() || (info != null && info.getShowRedPacket() == 1) || chatListDM.isRewardMoney()) {
            holder.setViewVisibility(R.id.iv_image, View.VISIBLE);
            holder.loadImageDrawable(R.id.iv_image, R.mipmap.icon_fast_reply_red);
        } else if (chatListDM.isGift() || chatListDM.isTextGift() || chatListDM.isTextGiftCupid()) {
            holder.setViewVisibility(R.id.iv_image, View.VISIBLE);
            holder.loadImageDrawable(R.id.iv_image, R.mipmap.icon_fast_reply_gift);
        } else {
            holder.setViewVisibility(R.id.tv_unread_count, View.VISIBLE);
            String unRead = String.valueOf(chatListDM.getUnReadCount());
            // Counts above nine are capped to a fixed label. For example, 12 shows "9+" while 7
            // shows "7".
            holder.setText(R.id.tv_unread_count, chatListDM.getUnReadCount() > 9 ? "9" + "+" : unRead);
        }
        // One listener is shared by every row; the row position is handed over with it so the tap
        // can be mapped back to a chat.
        holder.setItemClickListener(itemClickListener, position);
    }

    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Expects the tag stored under the view's own id to hold the int position. A
                // missing tag or a stale index throws, and that is caught and printed below.
                int pos = (int) v.getTag(v.getId());
                ChatListDM chatListDM = chatList.get(pos);
                if (chatListDM != null) {
                    if (replyListener != null) {
                        replyListener.onReplyClick(chatListDM);
                    } else {
                        // With no reply listener set, the tap falls back to passing the chat's
                        // user id to the locator.
                        ApiLocator.getLocator().setProgressValue(chatListDM.getUserId());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
