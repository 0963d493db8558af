/*
 * Picks a row layout for each chat message in the family chat list, and uses that layout resource
 * id as the row's view type. getItemViewType reads the message at a position from dataSource and
 * chooses by kind, then by whether the current user sent it. Each supported kind has a right-hand
 * layout for the user's own messages and a left-hand one for others'. A position with no message
 * gets the tip layout, and an unrecognised kind gets the undefined layout.
 */
package app.chat2;

import app.R;

import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;

import com.app.model.protocol.bean.Chat;

/**
 * 家族聊天消息列表适配器
 */
public abstract class ChatMsgAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    /**
     * Must be set before the list asks for view types, because getItemViewType reads messages from
     * it without a null check.
     */
    public ChatPresenter dataSource;

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public int resolveViewType(int idx) {
        // Hands back the view type unchanged, so the value it resolves to is the layout resource
        // id that getItemViewType picked.
        return idx;
    }

    @Override
    public int getItemViewType(int position) {
        Chat chat = dataSource.getChat(position);
        // A missing message falls back to the tip layout instead of failing.
        if (chat == null) {
            return R.layout.item_family_msg_tip_nooa;
        }
        // Tip is tested first, so a message that is both a tip and text gets the tip layout.
        if (chat.isTip()) {
            return R.layout.item_family_msg_tip_nooa;
        } else if (chat.isText()) {
            if (chat.isSelfSend()) {
                return R.layout.item_family_msg_text_right;
            } else {
                return R.layout.item_family_msg_text_left;
            }
        } else if (chat.isImage()) {
            if (chat.isSelfSend()) {
                return R.layout.item_family_msg_img_right_tqnk;
            } else {
                return R.layout.item_family_msg_img_left_rxea;
            }
        } else if (chat.isAudio()) {
            if (chat.isSelfSend()) {
                return R.layout.item_family_msg_audio_right_oggw;
            } else {
                return R.layout.item_family_msg_audio_left_ubor;
            }
        } else if (chat.isGift()) {
            if (chat.isSelfSend()) {
                return R.layout.item_family_msg_gift_right_yjmq;
            } else {
                return R.layout.item_family_msg_gift_left_bodt;
            }
        } else if (chat.isGameFinger() || chat.isGameDice()) {
            if (chat.isSelfSend()) {
                return R.layout.item_family_msg_game_right_qzsv;
            } else {
                return R.layout.item_family_msg_game_left_vect;
            }
        } else if (chat.isRedPacket()) {
            if (chat.isSelfSend()) {
                return R.layout.item_family_msg_red_packet_right_zonn;
            } else {
                return R.layout.item_family_msg_red_packet_left_ksao;
            }
        } else {
            return R.layout.item_family_msg_undefined_yjfy;
        }
    }

}
