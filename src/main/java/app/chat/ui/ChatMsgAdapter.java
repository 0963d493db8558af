package app.chat.ui;

import c.m.chat.R;

import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;

import com.app.model.dao.bean.ChatMsgDM;

/**
 * 私聊消息列表适配器：按消息类型与收发方选条目布局
 */
public abstract class ChatMsgAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private static final int TYPE_DIALOG = 8;
    private static final int TYPE_DIALOG_BANNER = 9;
    private static final int TYPE_LOVE_TREE = 10;
    private static final int TYPE_ACTIVITY_NOTIFY = 11;
    private static final int TYPE_CONTENT_TIPS = 12;
    private static final int TYPE_INTERACT = 13;
    private static final int TYPE_DYNAMIC = 17;

    public ChatDataProvider dataProvider;

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public int resolveViewType(int idx) {
        return idx;
    }

    @Override
    public int getItemViewType(int position) {
        ChatMsgDM chat = dataProvider.getMessage(position);
        if (chat == null || chat.isTip() || chat.isRecall()) {
            return R.layout.item_msg_tip;
        }
        boolean self = chat.isSelfSend();
        if (chat.isText()) {
            return self ? R.layout.item_msg_text_right : R.layout.item_msg_text_left;
        } else if (chat.isImage() || chat.isPrivateImage() || chat.isPrivateVideo()) {
            return self ? R.layout.item_msg_img_right : R.layout.item_msg_img_left;
        } else if (chat.isAudio()) {
            return self ? R.layout.item_msg_audio_right : R.layout.item_msg_audio_left;
        } else if (chat.isGift()) {
            return self ? R.layout.item_msg_gift_right : R.layout.item_msg_gift_left;
        } else if (chat.isRedPacket()) {
            return self ? R.layout.item_msg_red_packet_right : R.layout.item_msg_red_packet_left;
        } else if (chat.isGameDice() || chat.isGameFinger()) {
            return self ? R.layout.item_msg_game_right : R.layout.item_msg_game_left;
        }
        switch (chat.getType()) {
            case TYPE_DIALOG:
                return self ? R.layout.item_msg_dialog_right : R.layout.item_msg_dialog_left;
            case TYPE_DIALOG_BANNER:
                return R.layout.item_msg_dialog_banner_left;
            case TYPE_LOVE_TREE:
                return self ? R.layout.item_msg_love_tree_right : R.layout.item_msg_love_tree_left;
            case TYPE_ACTIVITY_NOTIFY:
                return R.layout.item_msg_activity_notify;
            case TYPE_CONTENT_TIPS:
                return R.layout.item_msg_card_pair_cmm;
            case TYPE_INTERACT:
                return self ? R.layout.item_msg_like_dynamic_remind_right : R.layout.item_msg_like_dynamic_remind_left;
            case TYPE_DYNAMIC:
                return R.layout.item_msg_dynamic;
            default:
                return R.layout.item_msg_tip;
        }
    }
}
