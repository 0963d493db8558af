package groupchat;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import app.R;
import app.chat.group.FamilyRoomView;
import app.chat.group.GroupChatPresenter;
import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;
import audio.AudioPlayer;
import listener.ClickListener;

import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Content;
import com.app.model.protocol.bean.Game;
import com.app.model.protocol.bean.Image;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.util.PopupTipList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import menu.MenuItem;

/**
 * 群聊消息列表：与家族聊天同样的消息样式；点头像看资料、长按头像@/菜单、点消息交给页面
 */
public class ChatAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public Context context;
    public GroupChatPresenter presenter;
    public AudioPlayer audioPlayer = new AudioPlayer();
    public int playingPosition = -1;

    public ChatAdapter(Context context, GroupChatPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    public FamilyRoomView roomView() {
        return (FamilyRoomView) presenter.getView();
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public int resolveViewType(int viewType) {
        return viewType;
    }

    @Override
    public int getItemCount() {
        return presenter.getChats().size();
    }

    @Override
    public int getItemViewType(int position) {
        Chat chat = presenter.getChat(position);
        if (chat == null || chat.isTip()) {
            return R.layout.item_family_msg_tip_nooa;
        }
        boolean self = chat.isSelfSend();
        if (chat.isText()) {
            return self ? R.layout.item_family_msg_text_right : R.layout.item_family_msg_text_left;
        } else if (chat.isImage()) {
            return self ? R.layout.item_family_msg_img_right_tqnk : R.layout.item_family_msg_img_left_rxea;
        } else if (chat.isAudio()) {
            return self ? R.layout.item_family_msg_audio_right_oggw : R.layout.item_family_msg_audio_left_ubor;
        } else if (chat.isGift()) {
            return self ? R.layout.item_family_msg_gift_right_yjmq : R.layout.item_family_msg_gift_left_bodt;
        } else if (chat.isGameFinger() || chat.isGameDice()) {
            return self ? R.layout.item_family_msg_game_right_qzsv : R.layout.item_family_msg_game_left_vect;
        } else if (chat.isRedPacket()) {
            return self ? R.layout.item_family_msg_red_packet_right_zonn : R.layout.item_family_msg_red_packet_left_ksao;
        }
        return R.layout.item_family_msg_undefined_yjfy;
    }

    public final ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View v) {
            Object tag = v.getTag(v.getId());
            if (!(tag instanceof Integer) || roomView() == null) {
                return;
            }
            int position = (Integer) tag;
            Chat chat = presenter.getChat(position);
            if (chat == null) {
                return;
            }
            if (v.getId() == R.id.iv_avatar) {
                roomView().onUserAvatarClick(chat.getSender());
            } else if (chat.isRedPacket() && chat.getRedPacket() != null) {
                roomView().onRedPacketClick(chat.getRedPacket(), position);
            } else {
                roomView().onChatItemClick(position, v);
            }
        }
    };

    public final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            Object tag = v.getTag(v.getId());
            if (!(tag instanceof Integer) || roomView() == null) {
                return false;
            }
            Chat chat = presenter.getChat((Integer) tag);
            if (chat == null || chat.getSender() == null) {
                return false;
            }
            if (v.getId() == R.id.iv_avatar) {
                roomView().mentionUser(chat.getSender());
            } else {
                showItemMenu(v, chat);
            }
            return true;
        }
    };

    /**
     * 长按消息：与私聊同样的气泡菜单，选中项交给 handleTopMenu
     */
    public void showItemMenu(View view, final Chat chat) {
        final List<MenuItem> items = new ArrayList<>();
        if (chat.isSelfSend() && chat.getStatus() != -1) {
            items.add(new MenuItem("recall", context.getString(R.string.recall)));
        }
        if (chat.isText()) {
            items.add(new MenuItem("copy", context.getString(R.string.copy)));
        }
        if (!chat.isSelfSend() && (chat.isText() || chat.isImage())) {
            items.add(new MenuItem("report", context.getString(R.string.report)));
        }
        int[] xy = new int[2];
        view.getLocationOnScreen(xy);
        new PopupTipList(context).showPopupListWindow(view, xy[0] + view.getWidth() / 2, xy[1], new PopupTipList.PopupListListener() {
            @Override
            public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
                return true;
            }

            @Override
            public void onPopupListClick(View contextView, int contextPosition, int position, String code) {
                presenter.handleTopMenu(code, chat);
            }

            @Override
            public List<MenuItem> getTipMenuList() {
                return items;
            }
        });
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        Chat chat = presenter.getChat(position);
        if (chat == null) {
            return;
        }
        holder.setVisibleOrGone(R.id.tv_time, presenter.shouldShowTime(position));
        holder.setText(R.id.tv_time, new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(chat.getCreated_at())));
        if (chat.isTip()) {
            Content content = chat.getContentObject();
            holder.setText(R.id.tv_content, content == null ? "" : Html.fromHtml(String.valueOf(content.getContent())));
            return;
        }
        User sender = chat.getSender();
        if (sender != null) {
            holder.loadImage(R.id.iv_avatar, sender.getAvatar_url(), R.mipmap.icon_default_avatar);
            holder.setText(R.id.tv_nickname, sender.getNickname());
        }
        View avatar = holder.findView(R.id.iv_avatar);
        if (avatar != null) {
            avatar.setTag(R.id.iv_avatar, position);
            avatar.setOnClickListener(clickListener);
            avatar.setOnLongClickListener(longClickListener);
        }
        holder.setVisibleOrGone(R.id.iv_send_fail, chat.getStatus() == -1);
        View contentView = holder.findView(R.id.layout_content);
        if (contentView != null) {
            contentView.setTag(R.id.layout_content, position);
            contentView.setOnClickListener(clickListener);
            contentView.setOnLongClickListener(longClickListener);
        }
        if (chat.isText()) {
            Content content = chat.getContentObject();
            holder.setText(R.id.tv_content, content == null ? "" : Html.fromHtml(String.valueOf(content.getContent())));
        } else if (chat.isImage()) {
            Image image = chat.getImage();
            if (image != null) {
                String url = TextUtils.isEmpty(image.getPreview_url()) ? image.getLocal_url() : image.getPreview_url();
                holder.loadImage(R.id.imageview, url);
                holder.setViewVisibility(R.id.pb_image_load_state, View.INVISIBLE);
            }
        } else if (chat.isAudio()) {
            final Audio audio = chat.getAudio();
            if (audio != null) {
                holder.setText(R.id.tv_duration, audio.getDuration() + "\"");
                final int index = position;
                holder.setClickListener(R.id.layout_audio_msg, new ClickListener() {
                    @Override
                    public void onNormalClick(View v) {
                        if (TextUtils.isEmpty(audio.getAudio_url())) {
                            return;
                        }
                        playingPosition = index;
                        audioPlayer.play(v.getContext(), audio.getAudio_url(), null, false, true);
                    }
                });
            }
        } else if (chat.isGameDice() || chat.isGameFinger()) {
            Game game = chat.getGame();
            int result = game == null ? 1 : Math.max(1, game.getResult());
            holder.setText(R.id.tv_content, (chat.isGameDice() ? "骰子：" : "猜拳：") + result);
        } else if (chat.isRedPacket()) {
            RedPacket redPacket = chat.getRedPacket();
            if (redPacket != null) {
                holder.setText(R.id.tv_red_packet_title, redPacket.getTitle());
                holder.setText(R.id.tv_red_packet_status, redPacket.getStatus_text());
            }
        } else {
            Content content = chat.getContentObject();
            holder.setText(R.id.tv_content, content == null ? "" : String.valueOf(content.getContent()));
        }
    }

    /**
     * 换群/重进时：停止播放
     */
    public void resetState() {
        audioPlayer.stop();
        playingPosition = -1;
    }

    public void release() {
        audioPlayer.release();
        context = null;
    }
}
