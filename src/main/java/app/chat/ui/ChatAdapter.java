/*
 * Binds the chat messages held by a ChatDataProvider into list rows, one branch per row layout,
 * and turns row clicks, long presses and link taps into calls back to that provider. onBindItem
 * first fills the parts every row shares (time, avatar, resend, read marker, gold text), then the
 * fields of the row's type, then attaches click and long-press handlers. MessageClickListener
 * keeps the bound position and reads the message again from the provider when clicked. Voice rows
 * share one AudioPlayer, and playingPosition lets a recycled row get its playing animation back.
 * release must be called when the screen ends, because it frees the player and drops the cached
 * context, menu and row.
 */
package app.chat.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import c.m.chat.R;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenRelativeLayout;
import com.braletia.shape.AnsenTextView;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.dao.bean.ExtInfo;
import com.app.model.protocol.bean.ActivityNotify;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.CardLoveTree;
import com.app.model.protocol.bean.ChatSimpleDialog;
import com.app.model.protocol.bean.ContentTips;
import com.app.model.protocol.bean.Emoticon;
import com.app.model.protocol.bean.Game;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.Image;
import com.app.model.protocol.bean.InteractNormalBean;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserDynamic;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.EmoticonUtil;
import com.app.util.ImageUtil;
import com.app.util.MLog;
import com.app.util.PopupTipList;
import com.app.views.HtmlTextView;
import com.bravatro.kiwi.view.ChatContentView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import listener.ClickListener;
import app.call.dialog.CallDialogManager;
import app.chat.widget.ChatViewUtils;
import app.ui.adapter.BaseViewHolder;
import download.AudioDownloader;
import json.JsonUtil;
import audio.AudioPlayer;
import htmltext.HtmlImageLoader;
import menu.MenuItem;
import com.opensource.svgaplayer.SVGACallback;
import app.bridge.ApiLocator;

/**
 * 在chat基础类ChatMsgAdapter的基础上留给外面调用的方法
 */
public class ChatAdapter extends ChatMsgAdapter {

    /**
     * Context used to build popups, read menu strings and format times; release sets it to null.
     */
    public Context context6;
    /**
     * Emoticon table loaded once in the constructor and handed to every tip and text view, so it
     * is not loaded again on each bind.
     */
    public Map<String, Emoticon> emoticonMap;
    /**
     * One player shared by all voice rows; release sets it to null, and stopAudio and
     * onViewAttachedToWindow check for that first.
     */
    public AudioPlayer audioPlayer;
    /**
     * Row whose voice icon updateAudioIcon changes. Method parameters with the same name hide this
     * field inside those methods.
     */
    public BaseViewHolder holder;
    /**
     * Adapter position of the voice row that is playing; -1 means no row.
     */
    public int playingPosition = -1;
    public int pendingPosition;
    /**
     * One list reused across long presses: buildMenuItems clears and refills it, and the popup
     * reads the same list through getTipMenuList.
     */
    public List<MenuItem> menuItems;
    /**
     * Replaced by a new popup on every showPopupMenu call.
     */
    public PopupTipList popupList;
    /**
     * Link handler shared by all tip rows.
     */
    public HtmlTextView.UrlClickListener htmlCallback = new HtmlTextView.UrlClickListener() {
        @Override
        public void onUrlClick(View view, String url) {
            // The isEmpty check comes first so startsWith never runs on null. Links with the gift
            // scheme open the gift flow, and every other link, including empty ones, goes to the
            // locator's openUrl.
            if (!TextUtils.isEmpty(url) && url.startsWith("app://gifts")) {
                dataProvider.onGiftClick();
            } else
                ApiLocator.getLocator().openUrl(url); //调用页面处理
        }

        @Override
        public void onEmptyUrlClick() {
            // A tap on an empty link opens nothing; it only passes this same listener to
            // HtmlImageLoader.
            HtmlImageLoader.attachEmptyUrlCallback(this);
        }
    };

    /**
     * Changes the stored row's voice icon to the one ChatViewUtils gives for this noble level and
     * play state. It does nothing when no row is stored or the row has no voice view. Setting
     * clearsAfterStop first makes a stopped animation clear its last frame.
     */
    public void updateAudioIcon(boolean isPlaying, int nobleLevel) {
        if (holder != null) {
            SVGAImageView svgaImageView = holder.findView(R.id.svga_audio_play);
            if (svgaImageView != null) {
                svgaImageView.setClearsAfterStop(true);
                svgaImageView.setImageResource(ChatViewUtils.audioIconFor(nobleLevel, isPlaying));
            }
        }
    }

    /**
     * The provider is kept in the inherited dataProvider field. Every count, message and user this
     * adapter reads comes from it.
     */
    public ChatAdapter(Context context, ChatDataProvider dataProvider) {
        this.dataProvider = dataProvider;
        this.context6 = context;
        emoticonMap = EmoticonUtil.getEmoticonMap(context);
        audioPlayer = new AudioPlayer();
    }

    public void stopAudio() {
        if (audioPlayer != null)
            audioPlayer.stop();
    }

    /**
     * When a recycled row comes back on screen while its audio is still playing, this restarts the
     * playing animation. The source is read from the view's tag, and a tag that is not a String is
     * skipped.
     */
    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getAdapterPosition();
        if (position == playingPosition && audioPlayer != null && audioPlayer.isPlaying()) {
            SVGAImageView audioPlay = holder.findView(R.id.svga_audio_play);
            if (audioPlay != null) {
                Object tag = audioPlay.getTag();
                if (tag instanceof String) {
                    String audioUrl = (String) tag;
                    audioPlay.loadSource(audioUrl);
                }
            }
        }
    }

    /**
     * Starts a download of the voice file in the "chat" category. The result goes to a
     * SvgaLoadCallback built from this adapter, the row, the sender side, the noble level and the
     * given player.
     */
    public final void playAudio(String audio_url, AudioPlayer audioPlayer, BaseViewHolder holder, boolean isSelf, int nobleLevel) {
        SvgaLoadCallback svgaLoadCallback = new SvgaLoadCallback(this, holder, isSelf, nobleLevel, audioPlayer);
        AudioDownloader.getInstance().download(audio_url)
            .setCategory("chat")
            .setCallback(svgaLoadCallback)
            .execute(true);
    }

    @Override
    public int getItemCount() {
        // Reads the size from the provider on every call, so the adapter keeps no copy of the
        // list.
        return dataProvider.getMessages().size();
    }


    /**
     * Order matters here: the player is released before its field is set to null, and
     * updateAudioIcon runs while holder is still set, because it does nothing once holder is null.
     */
    public void release() {
        context6 = null;
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        audioPlayer = null;
        popupList = null;
        if (menuItems != null) menuItems.clear();
        menuItems = null;
        updateAudioIcon(true, 0);
        holder = null;
    }

    /**
     * A null view is skipped, because many layouts lack some of the ids passed here. A message
     * with no receiver returns false, so the long press is not consumed and no menu opens.
     */
    public void bindLongClick(View view, ChatMsgDM message) {
        if (view == null) {
            return;
        }
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (message.getReceiver() == null) return false;
                showPopupMenu(v, message);
                return true;
            }
        });
    }

    /**
     * Rebuilds the menu for one message. Example: an outgoing text that is not failed and can be
     * recalled gets "recall" then "copy". An incoming image, when the chat is neither blocked nor
     * barred from reports, gets only "report".
     */
    public void buildMenuItems(ChatMsgDM chat) {
        if (menuItems == null) {
            menuItems = new ArrayList<MenuItem>();
        }
        menuItems.clear();
        // Status -1 marks a failed send, as onBindItem's resend branch shows, so failed messages
        // get neither quick reply nor recall. Ownership here is a sender id compared with the self
        // user's id.
        if (chat.getStatus() != -1 && chat.getSender_id() == dataProvider.getSelfUser().getId()) {
            // Quick reply is offered only for voice messages, only when the self user supports it
            // and only when isMan is false.
            if (chat.isAudio() && dataProvider.getSelfUser().isIs_support_quick_reply() && !dataProvider.getSelfUser().isMan()) {
                menuItems.add(new MenuItem("set_quick_reply_audio", "设为快捷回复"));
            }
            if (chat.canRecall()) {
                menuItems.add(new MenuItem("recall", context6.getResources().getString(R.string.recall)));
            }
        }
        if (chat.isText()) {
            menuItems.add(new MenuItem("copy", context6.getResources().getString(R.string.copy)));
        }
        // Report applies only to incoming text or image messages, when the chat is not blocked and
        // reporting is not forbidden.
        if (!chat.isSelfSend() && !dataProvider.isBlocked() && !dataProvider.isReportForbidden() && (chat.isText() || chat.isImage())) {
            menuItems.add(new MenuItem("report", context6.getResources().getString(R.string.report)));
        }
    }

    /**
     * The popup is anchored at the view's horizontal centre and top edge, in screen coordinates.
     * Example: a view at x=100 that is 200 wide gives an anchor x of 200. A new PopupTipList is
     * built even when the menu ends up empty, but it is shown only when there are items.
     */
    public void showPopupMenu(View view, ChatMsgDM message) {
        final int[] xy = new int[2];
        view.getLocationOnScreen(xy);
        popupList = new PopupTipList(context6);
        buildMenuItems(message);
        if (menuItems != null && !menuItems.isEmpty()) {
            popupList.showPopupListWindow(view,
                xy[0] + view.getWidth() / 2,
                xy[1],
                new PopupTipList.PopupListListener() {

                    @Override
                    public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
                        // Always allows the popup to open; an empty menu was already filtered out
                        // above.
                        return true;
                    }

                    @Override
                    public void onPopupListClick(View contextView, int contextPosition, int position, String code) {
                        // Passes the item code, such as "recall" or "copy", together with the
                        // long-pressed message to the provider.
                        dataProvider.onMenuItemClick(code, message);
                    }

                    @Override
                    public List<MenuItem> getTipMenuList() {
                        return menuItems;
                    }
                });
        }
    }

    /**
     * Shows a dice or finger game result, either as a still image or as an animation that plays
     * once. A failed message always shows the still default image, even when the game data is
     * null.
     */
    public final void bindGameMessage(ChatMsgDM chat, BaseViewHolder holder) {
        Game game = chat.getGame();
        MLog.e("game", game + "");
        SVGAImageView gameView = holder.findView(R.id.svg_game);
        int mipmapId = R.mipmap.icon_game_msg_dice_1;
        int fimgerId = R.mipmap.icon_game_msg_finger_1;
        if (chat.getStatus() == -1) {
            gameView.setVisibility(View.GONE);
            holder.setViewVisibility(R.id.iv_game_result, View.VISIBLE);
            holder.setImageResource(R.id.iv_game_result, chat.isGameDice() ? mipmapId : fimgerId);
            return;
        }
        if (game == null) {
            return;
        }
        // Results one to three get matching dice and finger images. Results four to six get their
        // own dice images but reuse the first finger image. If no result matches, the defaults of
        // the first image stay.
        if (game.isOenResult()) {
            mipmapId = R.mipmap.icon_game_msg_dice_1;
            fimgerId = R.mipmap.icon_game_msg_finger_1;
        } else if (game.isTwoResult()) {
            mipmapId = R.mipmap.icon_game_msg_dice_2;
            fimgerId = R.mipmap.icon_game_msg_finger_2;
        } else if (game.isThreeResult()) {
            mipmapId = R.mipmap.icon_game_msg_dice_3;
            fimgerId = R.mipmap.icon_game_msg_finger_3;
        } else if (game.isFourResult()) {
            mipmapId = R.mipmap.icon_game_msg_dice_4;
            fimgerId = R.mipmap.icon_game_msg_finger_1;
        } else if (game.isFiveResult()) {
            mipmapId = R.mipmap.icon_game_msg_dice_5;
            fimgerId = R.mipmap.icon_game_msg_finger_1;
        } else if (game.isSixResult()) {
            mipmapId = R.mipmap.icon_game_msg_dice_6;
            fimgerId = R.mipmap.icon_game_msg_finger_1;
        }
        // The still image is loaded before any visibility is set, so it is ready to show the
        // moment the animation ends.
        holder.loadImageDrawable(R.id.iv_game_result, chat.isGameDice() ? mipmapId : fimgerId);
        // Game status 1 means the animation has already run, so only the still image is shown.
        // Otherwise the animation loops twice and the still image stays hidden until it finishes.
        if (game.getStatus() == 1) {
            gameView.setVisibility(View.GONE);
            gameView.setClearsAfterStop(true);
            holder.setViewVisibility(R.id.iv_game_result, View.VISIBLE);
        } else {
            holder.setViewVisibility(R.id.iv_game_result, View.GONE);
            gameView.setVisibility(View.VISIBLE);
            gameView.setLoops(2);
            gameView.setCallback(new SVGACallback() {
                @Override
                public void onFinished() {
                    // The game is marked as finished and written back into the message content as
                    // JSON, then saved with update(false). A later bind of this message then takes
                    // the status-1 branch and does not replay the animation.
                    game.setStatus(1);
                    chat.setContent(JsonUtil.toJSONString(game));
                    chat.update(false);
                    gameView.setClearsAfterStop(true);
                    gameView.setVisibility(View.GONE);
                    holder.setViewVisibility(R.id.iv_game_result, View.VISIBLE);
                    View view = holder.findView(R.id.iv_game_result);
                    if (view != null) {
                        // The redraw is posted so it happens after the visibility change has been
                        // laid out.
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                view.invalidate();
                            }
                        });
                    }
                }

                @Override
                public void onStep(int frame, double percentage) {

                }

                @Override
                public void onRepeat() {

                }

                @Override
                public void onPause() {

                }
            });
            // The animation asset is chosen by game kind, using the same dice-or-finger test as
            // the still image.
            gameView.loadSource(chat.isGameDice() ? "svga_game_msg_dice.svga" : "svga_game_msg_finger.svga");
        }

    }

    /**
     * Fills one row. Parts shared by every layout come first, then a branch for this row's layout,
     * then click and long-press handlers for every id that any layout may contain.
     */
    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        ChatMsgDM chat = dataProvider.getMessage(position);
        if (chat == null) {
            return;
        }
        if (dataProvider.shouldShowTime(position)) {
            holder.setViewVisibility(R.id.tv_time, View.VISIBLE);
            holder.setText(R.id.tv_time, BaseUtil.getP2PChatTime(chat.getCreated_at(), context6));
        } else {
            holder.setViewVisibility(R.id.tv_time, View.GONE);
        }
        // If the message is incoming and neither the other user nor the sender is known, the
        // avatar stays an empty url and sex stays 1. getDefaultAvatar then picks the placeholder
        // from that sex.
        String avatar_url = "";
        int sex = 1;
        if (chat.isSelfSend()) {
            avatar_url = dataProvider.getSelfUser().getAvatar_url();
            sex = dataProvider.getSelfUser().getSex();
        } else {
            if (dataProvider.getOtherUser() != null) {
                avatar_url = dataProvider.getOtherUser().getAvatar_url();
                sex = dataProvider.getOtherUser().getSex();
            } else if (chat.getSender() != null) {
                avatar_url = chat.getSender().getAvatar_url();
                sex = chat.getSender().getSex();
            }
        }
        holder.loadImage(R.id.iv_avatar, avatar_url, BaseUtil.getDefaultAvatar(sex));
        if (chat.getStatus() == -1) { //发送失败
            holder.setViewVisibility(R.id.iv_resend, View.VISIBLE);
        } else {
            holder.setViewVisibility(R.id.iv_resend, View.GONE);
        }
        // The read marker appears on only one row: the self-sent message at the provider's
        // last-read position.
        if (chat.isSelfSend() && (position == dataProvider.getLastReadPosition())) {
            holder.setViewVisibility(R.id.tv_already_read, View.VISIBLE);
        } else {
            holder.setViewVisibility(R.id.tv_already_read, View.GONE);
        }
        if (!TextUtils.isEmpty(chat.getDescription())) {
            holder.setViewVisibility(R.id.tv_gold_text, View.VISIBLE);
            holder.setText(R.id.tv_gold_text, chat.getDescription());
        } else {
            holder.setViewVisibility(R.id.tv_gold_text, View.GONE);
        }
        final int type = getItemViewType(position);
        // A tip row shows recall text for a recalled message, otherwise HTML content with taps
        // routed through htmlCallback.
        if (type == R.layout.item_msg_tip) {
            final HtmlTextView tipView = holder.findView(R.id.tv_tip);
            if (tipView == null) {
                // Returning here also skips the handler binding at the end of this method for this
                // row.
                return;
            }
            tipView.setCallback(htmlCallback);
            tipView.setEmoticonMap(emoticonMap);
            if (chat.isRecall()) {
                tipView.setText(chat.getRecall().getContent());
            } else {
                String content = chat.getTextContent();
                // The image size is read from the content as a url. When none is found, the view
                // keeps its own default size.
                Size size = BaseUtil.getImageSizeByUrl(chat.getTextContent());
                if (size != null) {
                    tipView.setImageSize(size.getWidth(), size.getHeight());
                }
                tipView.setHtmlText(content);
                // The redraw is posted so the HTML text, which is set just before, is drawn again
                // after layout.
                tipView.post(new Runnable() {
                    @Override
                    public void run() {
                        tipView.invalidate();
                    }
                });
            }
        } else if (type == R.layout.item_msg_img_right || type == R.layout.item_msg_img_left) {
            Image image = chat.getImage();
            // The image frame is sized before loading, from the image's size fitted by ImageUtil,
            // so the row keeps its height while the picture loads.
            int[] size = BaseUtil.getSize(image);
            View frameLayout = holder.findView(R.id.fl_image);
            ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
            int[] si = ImageUtil.getPicFixWidtAndHeight(size[0], size[1]);
            layoutParams.width = si[0];
            layoutParams.height = si[1];
            frameLayout.setLayoutParams(layoutParams);
            // A local file path is used when set and handled by PreviewLoadCallback. Otherwise the
            // preview url is loaded, and the load spinner is hidden only after a successful load.
            if (!TextUtils.isEmpty(image.getLocal_url())) {
                holder.getImageLoader().loadImage(image.getLocal_url(), holder.findImageView(R.id.imageview), new PreviewLoadCallback(this, holder, image));
            } else {
                holder.getImageLoader().loadImage(image.getPreview_url(), holder.findImageView(R.id.imageview),
                    new com.app.model.net.RequestDataCallback<Boolean>() {
                        @Override
                        public void dataCallback(Boolean success) {
                            if (success != null && success) {
                                holder.setViewVisibility(R.id.pb_image_load_state, View.INVISIBLE);
                            }
                        }
                    });
            }
        } else if (type == R.layout.item_msg_text_right || type == R.layout.item_msg_text_left) {
            if (chat.isTextGift() || chat.isTextGiftcupid()) {
                // Status 10 selects the ring-gift icon; the icon is shown for both gift text
                // kinds.
                holder.setSelected(R.id.iv_ring_gift, chat.getStatus() == 10);
                holder.setViewVisibility(R.id.iv_ring_gift, View.VISIBLE);
            } else {
                holder.setViewVisibility(R.id.iv_ring_gift, View.GONE);
            }
            ChatContentView chatContentView = holder.findView(R.id.ccv_content);
            ImageView ivNoble = holder.findImageView(R.id.iv_bubble_noble);
            if (chatContentView != null) {
                // The noble bubble style comes from one of three sources. Self-sent messages use
                // the self user. Other messages use the other user's ext info with the input
                // state, or, when there is no other user, the message sender or else the
                // provider's default sender. If both are null, the content view is left unchanged.
                if (chat.isSelfSend()) {
                    User user = dataProvider.getSelfUser();
                    chatContentView.setMessage(chat.getTextContent().trim(), emoticonMap, user.getNoble_level(), ivNoble, user.getChat_noble_icon_url(), chat.isSelfSend());
                } else if (dataProvider.getOtherUser() != null) {
                    ExtInfo extInfo = dataProvider.getOtherUser().getExtInfo();
                    chatContentView.setMessageWithInputState(
                        chat.getTextContent().trim(),
                        emoticonMap,
                        extInfo.getNobleLevel(),
                        ivNoble,
                        extInfo.getChatNobleIconUrl(),
                        chat.isSelfSend(),
                        chat.getInputState());
                } else {
                    User user = chat.getSender();
                    if (user == null) {
                        user = dataProvider.getDefaultSender();
                    }
                    if (user != null) {
                        chatContentView.setMessageWithInputState(
                            chat.getTextContent().trim(),
                            emoticonMap,
                            user.getNoble_level(),
                            ivNoble,
                            user.getChat_noble_icon_url(),
                            chat.isSelfSend(),
                            chat.getInputState()
                        );
                    }
                }
            }
        } else if (type == R.layout.item_msg_gift_right || type == R.layout.item_msg_gift_left) {
            Gift gift = chat.getGift();
            holder.loadImage(R.id.iv_gift_image, gift.getImage_url(), R.mipmap.icon_gift_default);
            holder.setText(R.id.tv_title, gift.getTitle());
            holder.setText(R.id.tv_content, gift.getContent());
        } else if (type == R.layout.item_msg_audio_right || type == R.layout.item_msg_audio_left) {
            Audio audio = chat.getAudio();
            ImageView imageView = holder.findImageView(R.id.iv_noble);
            View layoutAudioMsgView = holder.findView(R.id.layout_audio_msg);
            User selfUser = dataProvider.getSelfUser();
            // nobleLevel starts as the self user's level and changes only when another user is
            // known. It is passed to the click listener so the playing icon matches the bubble. An
            // incoming message with no other user gets no bubble styling and keeps the self user's
            // level.
            int nobleLevel = selfUser.getNoble_level();
            if (chat.isSelfSend()) {
                ChatViewUtils.applyAudioBubble(layoutAudioMsgView, audio.getDuration(), imageView, selfUser.getNoble_level(), selfUser.getNoble_icon_url(), chat.isSelfSend());
            } else {
                if (dataProvider.getOtherUser() != null) {
                    ExtInfo extInfo = dataProvider.getOtherUser().getExtInfo();
                    nobleLevel = extInfo.getNobleLevel();
                    ChatViewUtils.applyAudioBubble(layoutAudioMsgView, audio.getDuration(), imageView, extInfo.getNobleLevel(), extInfo.getChatNobleIconUrl(), chat.isSelfSend());
                }
            }
            // Status 10 marks a voice message as listened. INVISIBLE hides the unread marker but
            // keeps its space.
            holder.setViewVisibility(R.id.tv_read, chat.getStatus() == 10 ? View.INVISIBLE : View.VISIBLE);
            // The duration is followed by a double-quote mark, so 12 shows as 12".
            holder.setText(R.id.tv_audio_time, audio.getDuration() + "\"");
            MLog.d("snn", "position:   " + position + "  mChat getId " + chat.getId() + "  mChat " + chat.getLocalId());
            holder.setClickListener(R.id.layout_audio_msg, new MessageClickListener(position, holder, nobleLevel));
        } else if (type == R.layout.item_msg_red_packet_right || type == R.layout.item_msg_red_packet_left) {
            RedPacket rp = chat.getRedPacket();
            // An empty title falls back to a fixed greeting line.
            holder.setText(R.id.tv_description, TextUtils.isEmpty(rp.getTitle()) ? "恭喜发财，大吉大利" : rp.getTitle());
            holder.setText(R.id.tv_red_packet_status, rp.getStatus_text());
            holder.setText(R.id.tv_red_packet_from, rp.getName());
            // The status text shows only when the packet is not available. Both the icon and the
            // background are selected exactly when it is available.
            holder.setViewVisibility(R.id.tv_red_packet_status, !rp.isAvailable() ? View.VISIBLE : View.GONE);
            ((AnsenImageView) holder.findImageView(R.id.iv_red_packet)).setSelected(rp.isAvailable());
            ((AnsenRelativeLayout) holder.findView(R.id.rl_red_packet)).setSelected(rp.isAvailable());
        } else if (type == R.layout.item_msg_love_tree_left || type == R.layout.item_msg_love_tree_right) {
            CardLoveTree cardLoveTree = chat.getCardLoveTree();
            holder.setText(R.id.tv_title, cardLoveTree.getTitle());
            holder.loadCircleImage(R.id.iv_icon, cardLoveTree.getIcon_url(), -1);
            holder.setText(R.id.iv_content, cardLoveTree.getContent());
            holder.setText(R.id.tv_action, cardLoveTree.getButton_content());
            // The colour is parsed only when one is given; Color.parseColor throws
            // IllegalArgumentException on a string it cannot read.
            if (!TextUtils.isEmpty(cardLoveTree.getButton_color())) {
                holder.setTextColor(R.id.tv_action, Color.parseColor(cardLoveTree.getButton_color()));
            }
        } else if (type == R.layout.item_msg_game_right || type == R.layout.item_msg_game_left) {
            bindGameMessage(chat, holder);
        } else if (type == R.layout.item_msg_dialog_left || type == R.layout.item_msg_dialog_right) {
            ChatSimpleDialog simpleDialog = chat.getSimpleDialog();
            // The content view is selected when the dialog is an audio one; a ball-sourced dialog
            // also shows a source label.
            holder.setSelected(R.id.tv_content, chat.isDialogAudio());
            holder.setText(R.id.tv_content, simpleDialog.getContent());
            if (simpleDialog.isBall()) {
                holder.setText(R.id.tv_dialog_from, "来自抛绣球");
                holder.setViewVisibility(R.id.tv_dialog_from, View.VISIBLE);
            } else {
                holder.setViewVisibility(R.id.tv_dialog_from, View.GONE);
            }
        } else if (type == R.layout.item_msg_dialog_banner_left) {
            holder.setText(R.id.tv_content, chat.getTextContent());
            holder.setSelected(R.id.tv_content, chat.isDialogAudio());
            holder.setSelected(R.id.tv_call_now, chat.isDialogAudio());
            // The background is the video image for a video dialog and the audio image for any
            // other dialog.
            holder.setBackgroundRes(R.id.rl_banner_dialog, chat.isDialogVideo() ? R.mipmap.bg_chat_video_left_banner : R.mipmap.bg_chat_audio_left_banner);
        } else if (type == R.layout.item_msg_dynamic) { //动态
            UserDynamic userDynamic = chat.getDynamic();
            holder.setText(R.id.tv_content, userDynamic.getContent());
            holder.loadImage(R.id.iv_image, userDynamic.getImage_url(), R.mipmap.icon_default_avatar);
            holder.setText(R.id.tv_create_time, userDynamic.getCreated_at_text());
            // The image view is hidden when there is no image url; the video badge follows
            // isVideo.
            holder.setViewVisibility(R.id.iv_image, TextUtils.isEmpty(userDynamic.getImage_url()) ? View.GONE : View.VISIBLE);
            holder.setViewVisibility(R.id.iv_video, userDynamic.isVideo() ? View.VISIBLE : View.GONE);
        } else if (type == R.layout.item_msg_activity_notify) {
            ActivityNotify activityNotify = chat.getActivityNotify();
            ((TextView) holder.findView(R.id.tv_title)).setText(Html.fromHtml(activityNotify.getTitle()));
            holder.setText(R.id.tv_sub_title, activityNotify.getSub_title());
            AnsenTextView tv_button = holder.findView(R.id.tv_button);
            tv_button.setText(Html.fromHtml(activityNotify.getButton_content()));
            if (!TextUtils.isEmpty(activityNotify.getButton_color())) {
                tv_button.setSolidColor(Color.parseColor(activityNotify.getButton_color()));
            }
            holder.setText(R.id.tv_content, activityNotify.getContent());
            // sex here is the value worked out in the avatar block above for this message.
            holder.loadImage(R.id.iv_avatar, activityNotify.getAvatar_url(), BaseUtil.getDefaultAvatar(sex));
            holder.loadImage(R.id.iv_bg, activityNotify.getBg_url(), R.mipmap.bg_activity_notify);
            // Both the top and the bottom area open the activity's click url through the same
            // listener type.
            holder.setClickListenerWithTag(R.id.rl_top, new MessageClickListener(position, holder), holder);
            holder.setClickListenerWithTag(R.id.fl_bottom, new MessageClickListener(position, holder), holder);
        } else if (type == R.layout.item_msg_card_pair_cmm) {
            ContentTips contentTips = chat.getContentTips();
            HtmlTextView titleTextView = holder.findView(R.id.tv_title);
            HtmlTextView contentTextView = holder.findView(R.id.tv_content);
            holder.loadImage(R.id.iv_avatar_sender, contentTips.getOther_avatar_url(), BaseUtil.getDefaultAvatar(sex));
            // Both avatars fall back to the same placeholder, picked by the message sex worked out
            // above.
            holder.loadImage(R.id.iv_avatar_receiver, contentTips.getAvatar_url(), BaseUtil.getDefaultAvatar(sex));
            titleTextView.setHtmlText(contentTips.getTitle());
            contentTextView.setHtmlText(contentTips.getContent());
        } else if (type == R.layout.item_msg_like_dynamic_remind_right || type == R.layout.item_msg_like_dynamic_remind_left) {
            InteractNormalBean interactNormalBean = chat.getInteractNormalBean();
            holder.setText(R.id.tv_content, interactNormalBean.getContent());
            holder.loadImage(R.id.iv_dynamic_image, interactNormalBean.getImage_url(), R.mipmap.icon_default_avatar);
            holder.setViewVisibility(R.id.iv_dynamic_image, TextUtils.isEmpty(interactNormalBean.getImage_url()) ? View.GONE : View.VISIBLE);
            holder.setClickListenerWithTag(R.id.iv_dynamic_image, new MessageClickListener(position, holder), holder);
            holder.setClickListenerWithTag(R.id.tv_content, new MessageClickListener(position, holder), holder);
        }
        // These run for every layout that did not return early. Ids missing from a layout give
        // null views, which bindLongClick ignores.
        bindLongClick(holder.findView(R.id.tv_content), chat);
        bindLongClick(holder.findView(R.id.layout_audio_msg), chat);
        holder.setClickListener(R.id.fl_image, new MessageClickListener(position, holder));
        bindLongClick(holder.findView(R.id.fl_image), chat);
        holder.setClickListener(R.id.iv_avatar, new MessageClickListener(position, holder));
        holder.setClickListener(R.id.rl_dynamic, new MessageClickListener(position, holder));
        holder.setClickListener(R.id.iv_resend, new MessageClickListener(position, holder));
        holder.setClickListener(R.id.rl_banner_dialog, new MessageClickListener(position, holder));
        holder.setClickListener(R.id.rl_red_packet, new MessageClickListener(position, holder));
        holder.setClickListener(R.id.tv_give_gift, new MessageClickListener(position, holder));
        holder.setClickListener(R.id.iv_gift_image, new MessageClickListener(position, holder));
        holder.setClickListener(R.id.rl_love_tree_card, new MessageClickListener(position, holder));

    }


    /**
     * Handles taps on one row. The position is captured at bind time, and the message is read
     * again from the provider at click time. nobleLevel is -1 unless it was set by a voice row.
     */
    public class MessageClickListener extends ClickListener {
        public int position;
        public int nobleLevel;
        public BaseViewHolder holder;

        public MessageClickListener(int position, BaseViewHolder holder) {
            this(position, holder, -1);
        }

        public MessageClickListener(int position, BaseViewHolder holder, int nobleLevel) {
            this.position = position;
            this.holder = holder;
            this.nobleLevel = nobleLevel;
        }

        @Override
        public void onNormalClick(View v) {
            ChatMsgDM mChat = dataProvider.getMessage(position);
            // The message may no longer exist at the bound position, in which case the click does
            // nothing.
            if (mChat == null) {
                return;
            }
            if (v.getId() == R.id.layout_audio_msg) {
                // No voice playback while a call is busy.
                if (CallDialogManager.getInstance().checkCallBusy(true, 0)) {
                    return;
                }
                // Playback goes ahead only when the other party of the message is absent or has
                // the current user id.
                if (mChat.isSelfSend()) {
                    if (null != mChat.getReceiver() && mChat.getReceiver().getId() != dataProvider.getCurrentUserId())
                        return;
                } else {
                    if (null != mChat.getSender() && mChat.getSender().getId() != dataProvider.getCurrentUserId())
                        return;
                }
                playAudio(mChat.getAudio().getAudio_url(), audioPlayer, holder, mChat.isSelfSend(), nobleLevel);
                MLog.d("snn", "position : " + position + "chatadapter mChat " + mChat.getLocalId() + "  mChat.getId()) : " + mChat.getId());
                // The message is marked listened only once. Status becomes 10, the provider is
                // told the row changed, and the marker is hidden at once without waiting for a
                // rebind.
                if (mChat.getStatus() != 10) {
                    mChat.setStatus(10);
                    dataProvider.notifyMessageUpdated(position);
                    holder.setViewVisibility(R.id.tv_read, View.GONE);
                }
            } else if (v.getId() == R.id.iv_resend) {
                dataProvider.onResendClick(position);
            } else if (v.getId() == R.id.iv_avatar) {
                dataProvider.onAvatarClick(position);
            } else if (v.getId() == R.id.fl_image) {
                dataProvider.onItemClick(holder.itemView, position);
            } else if (v.getId() == R.id.tv_content) {
                dataProvider.onItemClick(holder.itemView, position);
            } else if (v.getId() == R.id.rl_dynamic) {
                // The message is fetched from the provider again rather than using mChat, then its
                // dynamic's click url is opened.
                UserDynamic dynamic = dataProvider.getMessage(position).getDynamic();
                dataProvider.openDynamicUrl(dynamic.getClick_url());
            } else if (v.getId() == R.id.rl_banner_dialog) {
                dataProvider.onItemClick(v, position);
            } else if (v.getId() == R.id.rl_red_packet) {
                dataProvider.onItemClick(v, position);
            } else if (v.getId() == R.id.tv_give_gift || v.getId() == R.id.iv_gift_image) {
                dataProvider.onGiftClick();
            } else if (v.getId() == R.id.rl_top || v.getId() == R.id.fl_bottom) {  //活动点击
                ActivityNotify activityNotify = mChat.getActivityNotify();
                // An activity with an empty click url does nothing when clicked.
                if (!TextUtils.isEmpty(activityNotify.getClick_url())) {
                    dataProvider.openUrl(activityNotify.getClick_url());
                }
            } else if (v.getId() == R.id.iv_dynamic_image) { //互动关注动态图片点击
                InteractNormalBean interactNormalBean = mChat.getInteractNormalBean();
                // Missing interaction data or an empty url stops the click here.
                if (interactNormalBean == null || TextUtils.isEmpty(interactNormalBean.getClick_url())) return;
                dataProvider.openUrl(interactNormalBean.getClick_url());
            } else if (v.getId() == R.id.rl_love_tree_card) {
                CardLoveTree cardLoveTree = mChat.getCardLoveTree();
                // A love tree card opens its url only when the card exists and the url is not
                // empty.
                if (cardLoveTree != null && !TextUtils.isEmpty(cardLoveTree.getClick_url())) {
                    dataProvider.openUrl(cardLoveTree.getClick_url());
                }
            }

        }
    }
}
