package app.chat2;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import app.R;
import app.ui.adapter.BaseViewHolder;
import audio.AudioPlayer;
import download.AudioDownloader;
import familychat.ChatView;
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
 * 家族聊天消息列表：文字、图片、语音、礼物、游戏、红包与提示消息；长按出菜单，点头像出成员菜单
 */
public class ChatAdapter extends ChatMsgAdapter {
    public Context context;
    public AudioPlayer audioPlayer;
    public PopupTipList tipList;
    public List<MenuItem> menuItems = new ArrayList<>();
    public int audioPlayingPosition = -1;
    public int lastPlayedPosition = -1;
    public BaseViewHolder playingHolder;

    /**
     * 长按时取到消息发送者后回调
     */
    public interface UserCallback {
        void onUserSelected(User user);
    }

    public ChatAdapter(Context context, ChatPresenter presenter) {
        this.context = context;
        this.dataSource = presenter;
        this.audioPlayer = new AudioPlayer();
    }

    public ChatView chatView() {
        return (ChatView) dataSource.getView();
    }

    @Override
    public int getItemCount() {
        return dataSource instanceof familychat.ChatPresenter ? ((familychat.ChatPresenter) dataSource).getMessages().size() : 0;
    }

    public final ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View v) {
            Object tag = v.getTag(v.getId());
            if (!(tag instanceof Integer) || chatView() == null) {
                return;
            }
            int position = (Integer) tag;
            Chat chat = dataSource.getChat(position);
            if (chat == null) {
                return;
            }
            if (v.getId() == R.id.iv_avatar) {
                chatView().onAvatarClick(chat.getSender());
            } else {
                chatView().onChatItemClick(position, v);
            }
        }
    };

    public final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            Object tag = v.getTag(v.getId());
            if (!(tag instanceof Integer)) {
                return false;
            }
            int position = (Integer) tag;
            Chat chat = dataSource.getChat(position);
            if (chat == null) {
                return false;
            }
            new MenuUserCallback(ChatAdapter.this, v, chat, position).onUserSelected(chat.getSender());
            return true;
        }
    };

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        Chat chat = dataSource.getChat(position);
        if (chat == null) {
            return;
        }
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
        holder.setClickListenerWithTag(R.id.iv_avatar, clickListener, position);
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
                holder.setViewVisibility(R.id.pb_image_load_state, View.VISIBLE);
                String url = TextUtils.isEmpty(image.getPreview_url()) ? image.getLocal_url() : image.getPreview_url();
                holder.getImageLoader().loadImage(url, holder.findImageView(R.id.imageview), new ImageLoadedCallback(
                        new ImageDownloadTask(new ImageCacheCallback(this, holder, image))));
            }
        } else if (chat.isAudio()) {
            Audio audio = chat.getAudio();
            if (audio != null) {
                holder.setText(R.id.tv_duration, audio.getDuration() + "\"");
                final String url = audio.getAudio_url();
                final BaseViewHolder h = holder;
                final boolean self = chat.isSelfSend();
                final int noble = sender == null ? 0 : sender.getNoble_level();
                holder.setClickListener(R.id.layout_audio_msg, new ClickListener() {
                    @Override
                    public void onNormalClick(View v) {
                        if (TextUtils.isEmpty(url)) {
                            return;
                        }
                        AudioDownloader.getInstance().download(url).setCategory("chat")
                                .setCallback(new SvgaLoadCallback(ChatAdapter.this, h, self, noble, audioPlayer)).execute(true);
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
     * 长按菜单项（按发送者决定是否能撤回）
     */
    public void onUserMenuSelected(Chat chat, User user) {
        menuItems.clear();
        if (chat.isText()) {
            menuItems.add(new MenuItem("copy", "复制"));
        }
        menuItems.add(new MenuItem("delete", "删除"));
        if (chat.isSelfSend() && !TextUtils.isEmpty(chat.getId())) {
            menuItems.add(new MenuItem("recall", "撤回"));
        } else if (user != null) {
            menuItems.add(new MenuItem("report", "举报"));
        }
    }

    /**
     * 语音开始播放：停掉上一条的动画
     */
    public void playAudioAnimation(boolean selfSend, Runnable stopPrevious) {
        if (stopPrevious != null) {
            stopPrevious.run();
        }
    }

    public void refreshAll() {
        notifyDataSetChanged();
    }

    public void release() {
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        playingHolder = null;
        context = null;
    }

    public static List<MenuItem> getMenuItems(ChatAdapter adapter) {
        return adapter.menuItems;
    }

    public static void setTipList(ChatAdapter adapter, PopupTipList tipList) {
        adapter.tipList = tipList;
    }

    public static PopupTipList getTipList(ChatAdapter adapter) {
        return adapter.tipList;
    }

    public static Context contextOf(ChatAdapter adapter) {
        return adapter.context;
    }

    public static Runnable createAudioCallback(final ChatAdapter adapter) {
        return new Runnable() {
            @Override
            public void run() {
                adapter.audioPlayer.stop();
                if (adapter.lastPlayedPosition >= 0) {
                    adapter.notifyItemChanged(adapter.lastPlayedPosition);
                }
            }
        };
    }

    public static void setAudioPlayingPosition(ChatAdapter adapter, int position) {
        adapter.audioPlayingPosition = position;
    }

    public static void bindPlayingHolder(ChatAdapter adapter, BaseViewHolder holder) {
        adapter.playingHolder = holder;
    }

    public static void setLastPlayedPosition(ChatAdapter adapter, int position) {
        adapter.lastPlayedPosition = position;
    }
}
