/*
 * Feeds a RecyclerView of voice-room chat lines, each drawn as one styled TextView built from a
 * SpannableStringBuilder. For an ordinary message, onBindItem builds the line in this order: badge
 * images from appendImage, a family badge, the clickable nickname, then the HTML content with
 * emoticons and its links rewired by replaceLinkSpan. Images load asynchronously, so the builder
 * is stored as a view tag and each callback checks that tag before touching a recycled view. The
 * chats list is the shared state, and an enter entry at its end is kept last by appendChats and
 * overwritten by updateOrAddChat.
 */
package com.module.lantaren.adapter;

import app.image.ImageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.Size;
import android.view.View;
import android.widget.TextView;

import com.braletia.shape.AnsenLinearLayout;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Emoticon;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.EmoticonUtil;
import com.module.lantaren.R;

import app.bridge.ApiLocator;
import app.chat.widget.ChatViewUtils;
import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;

import app.badge.FamilyBadgeSpan;

import app.drawable.DrawableHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.span.DrawableSpan;
import app.span.EmoticonSpanHelper;

public class LantaRenChatAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    /**
     * Receives nickname, row and link clicks; when it is null, nickname and row clicks do nothing
     * and links open through ApiLocator instead.
     */
    public ChatActionListener actionListener;

    public void setActionListener(ChatActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public ImageLoader imageLoader;
    /**
     * Shared row listener that reads the RoomChat stored as the row's tag; onBindItem stores null
     * for rows that must not react, so the click becomes a no-op.
     */
    public View.OnClickListener tagClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            RoomChat tag = (RoomChat) view.getTag();
            if (actionListener != null && tag != null) {
                actionListener.onChatClick(tag);
            }
        }
    };

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    public List<RoomChat> chats;

    /**
     * The emoticon map is loaded once here and reused for every bind to turn emoticon codes into
     * images.
     */
    public LantaRenChatAdapter(Context context) {
        imageLoader = new ImageLoader(-1);
        chats = new ArrayList<>();
        emoticons = EmoticonUtil.getEmoticonMap(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_voice_room_chat;
    }

    /**
     * Swaps one URLSpan in the builder for a ClickableSpan over the same start, end and flags, so
     * links route through actionListener and are drawn without underline. It must run after the
     * text holding the span has been appended, because positions are read from the builder.
     */
    public void replaceLinkSpan(final SpannableStringBuilder spannableStringBuilder, final URLSpan span, RoomChat chat) {
        int start = spannableStringBuilder.getSpanStart(span);
        int end = spannableStringBuilder.getSpanEnd(span);
        int flags = spannableStringBuilder.getSpanFlags(span);
        ClickableSpan myURLSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // A link with an empty URL acts as a click on the whole chat line rather than
                // opening anything.
                if (TextUtils.isEmpty(span.getURL())) {
                    if (actionListener != null) {
                        actionListener.onChatClick(chat);
                    }
                    return;
                }
                if (actionListener == null) {
                    ApiLocator.getLocator().openUrl(span.getURL());
                } else {
                    actionListener.onLinkClick(widget, span.getURL());
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);     //去除超链接的下划线
            }
        };
        spannableStringBuilder.removeSpan(span);
        spannableStringBuilder.setSpan(myURLSpan, start, end, flags);
    }

    /**
     * Adds a batch of chats without disturbing a trailing enter entry: with 5 items whose last is
     * an enter chat, appending 2 inserts them at index 4, notifies positions 4 and 5, and the
     * enter chat moves to index 6.
     */
    public void appendChats(List<RoomChat> appendChats) {
        if (appendChats == null || appendChats.size() < 1 || getChats() == null) {
            return;
        }
        int lastCount = getItemCount();
        if (chats.size() > 0 && chats.get(chats.size() - 1).isEnter()) {
            chats.addAll(chats.size() - 1, appendChats);
            notifyItemRangeInserted(lastCount - 1, appendChats.size());
        } else {
            chats.addAll(appendChats);
            notifyItemRangeInserted(lastCount, appendChats.size());
        }
    }

    public List<RoomChat> getChats() {
        return chats;
    }

    /**
     * If the last item is an enter chat, it is overwritten by the new chat whatever its type, so
     * only one trailing enter line is kept; otherwise the chat is appended. Either way the whole
     * list is redrawn.
     */
    public void updateOrAddChat(RoomChat chat) {
        if (chats.size() > 0 && chats.get(chats.size() - 1).isEnter()) {
            chats.set(chats.size() - 1, chat);
        } else {
            chats.add(chat);
        }
        notifyDataSetChanged();
    }

    public void clearChats() {
        chats.clear();
        notifyDataSetChanged();
    }

    public Map<String, Emoticon> emoticons;

    /**
     * Appends a one-character placeholder and later puts the loaded bitmap over it, so badges keep
     * their place in the line even though they arrive late. Empty URLs and .svga URLs add nothing
     * at all.
     */
    public final void appendImage(final SpannableStringBuilder builder, final String url, final TextView contentView, final int w, final int h) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (url.contains(".svga")) {
            return;
        }

        builder.append(".");
        // Index of the placeholder just appended; the async callback depends on it, so text
        // appended afterwards does not shift it.
        final int start = builder.length() - 1;
        // Ties the view to this builder; if the holder is rebound before the image arrives, the
        // tag changes and the stale callback is dropped.
        contentView.setTag(R.id.tv_content, builder);
        imageLoader.loadBitmap(url, new RequestDataCallback<Bitmap>() {
            @Override
            public void dataCallback(Bitmap bitmap) {
                super.dataCallback(bitmap);
                if (contentView.getTag(R.id.tv_content) != builder) {
                    return;
                }
                if (bitmap != null) {
                    // A size parsed from the URL wins over the w and h arguments; both are treated
                    // as dp, e.g. w=54 becomes dp2px(54) pixels.
                    Size size = BaseUtil.getImageSizeByUrl(url);
                    int res_w = DisplayHelper.dp2px(w);
                    int res_h = DisplayHelper.dp2px(h);
                    if (size != null) {
                        res_w = DisplayHelper.dp2px(size.getWidth());
                        res_h = DisplayHelper.dp2px(size.getHeight());
                    }
                    Drawable drawable = new BitmapDrawable(bitmap);
                    drawable.setBounds(0, 0, res_w, res_h);
                    DrawableSpan imageSpan = new DrawableSpan(drawable);
                    builder.setSpan(imageSpan, start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    contentView.setText(builder);
                } else {
                    // On failure the placeholder becomes a space, so the line keeps its length and
                    // later span positions stay valid.
                    builder.replace(start, start + 1, " ");
                    contentView.setText(builder);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (chats == null) {
            return 0;
        }
        return chats.size();
    }

    /**
     * Positions outside 0 to size-1 are ignored rather than throwing.
     */
    public void removeChat(int position) {
        if (getChats() != null && position >= 0 && getChats().size() > position) {
            chats.remove(position);
            notifyItemRemoved(position);
        }
    }


    /**
     * Returns null both for an empty list and for an out-of-range position.
     */
    public RoomChat getChat(int pos) {
        if (chats == null) {
            return null;
        }
        if (pos >= 0 && pos < chats.size()) {
            return chats.get(pos);
        }
        return null;
    }

    @Override
    public void onBindItem(final BaseViewHolder holder, int position) {
        // Holders are reused, so every bind first clears the image tag, hides the manager and
        // noble-id views and resets the background before applying this chat's state.
        final RoomChat chat = chats.get(position);
        if (chat == null) {
            return;
        }
        User user = chat.getSender();

        final TextView contentView = (TextView) holder.findView(R.id.tv_content);
        contentView.setTag(R.id.tv_content, null);
        AnsenLinearLayout all_root = holder.findView(R.id.all_root);
        holder.setViewVisibility(R.id.atv_manger, View.GONE);
        all_root.resetBackground();
        holder.setViewVisibility(R.id.rl_noble_id, View.GONE);

        // System tips and leave, back and notify events show only their HTML content in one color,
        // with no badges, nickname or links.
        if (chat.isSystemTip()|| chat.isLeave() || chat.isBack() || chat.isNotify()) {
            // A listener left from an earlier bind may still be attached, so clearing the tag is
            // what keeps this row from reacting.
            holder.itemView.setTag(null);
            contentView.setTextColor(Color.parseColor("#FFCB51"));
            contentView.setText(Html.fromHtml(chat.getContent()));
        } else {
            if(!TextUtils.isEmpty(user.getSuper_number())){
                holder.setText(R.id.tv_noble_id, String.valueOf(user.getSuper_number()));
                holder.setViewVisibility(R.id.rl_noble_id, View.VISIBLE);
            }
            //被禁言用户不可点击
            if (!chat.isTips() && !chat.isForbidden() && !chat.isRecovery() && !chat.isBack() && !chat.isLeave() && !chat.isSetOperator() && !chat.isKickOut()) {
                holder.itemView.setTag(chat);
            }else{
                holder.itemView.setTag(null);
            }
            holder.itemView.setOnClickListener(tagClickListener);
            final SpannableStringBuilder builder = new SpannableStringBuilder();
            // For red-packet tips the whole line is built inside the image callback, so the view
            // stays blank until the icon has loaded or failed.
            if (chat.isRedTip()) {
                contentView.setTag(R.id.tv_content, builder);
                contentView.setText("");
                imageLoader.loadBitmap(chat.getImage_url(), new RequestDataCallback<Bitmap>() {
                    @Override
                    public void dataCallback(Bitmap bitmap) {
                        super.dataCallback(bitmap);
                        if (contentView.getTag(R.id.tv_content) != builder) {
                            return;
                        }
                        builder.append(" ");
                        ImageSpan redPackSpan;
                        if (bitmap != null) {
                            // Scales the icon to a square of text size plus 5dp, so it matches the
                            // line height whatever size the image had.
                            Bitmap mutableBitmap = Bitmap.createScaledBitmap(bitmap, (int) contentView.getTextSize() + DisplayHelper.dp2px(5), (int) contentView.getTextSize() + DisplayHelper.dp2px(5), true);
                            Drawable drawable = new BitmapDrawable(mutableBitmap);
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            redPackSpan = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_CENTER);
                        } else {
                            // A failed load falls back to a bundled red-packet drawable with fixed
                            // pixel bounds.
                            Drawable logoDrawable = DrawableHelper.getDrawable(LantaRenChatAdapter.this.context, R.mipmap.icon_room_chats_red_packet_icon);
                            logoDrawable.setBounds(0, 0, 35, 44);
                            redPackSpan = new DrawableSpan(logoDrawable);
                        }
                        builder.setSpan(redPackSpan, builder.length() - 1, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        builder.append(" ");
                        Spannable spannable = EmoticonSpanHelper.buildSpannable(holder.itemView.getContext(), chat.getContent(), emoticons, 15);
                        builder.append(spannable);

                        // The builder holds a space, the icon character and another space before
                        // the content, hence the offset of 2: a nickname at index 4 of the content
                        // is colored from builder position 6.
                        int startPos = chat.getContent().lastIndexOf(user.getNickname()) + 2;
                        builder.setSpan(new ForegroundColorSpan(-5774867), startPos, startPos + user.getNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        contentView.setText( builder);
                        contentView.setTextColor(-1);
                    }
                });
            } else {
                // Nameplates, noble icon and fortune level are appended in this order, each
                // through its own placeholder, so their left-to-right order holds whichever image
                // loads first.
                if (user.getNameplate_urls() != null && user.getNameplate_urls().size() > 0) {
                    for (String pic_url : user.getNameplate_urls()) {
                        appendImage(builder, pic_url, contentView, 54, 13);
                    }
                }
                //贵族
                appendImage(builder, user.getNoble_icon_url(), contentView, 42, 15);
                //用户等级
                if (user.getFortune_level_info() != null) {
                    appendImage(builder, user.getFortune_level_info().level_icon_url, contentView, 26, 13);
                }
                if (user.isFamilyManager()) {
                    // The badge span covers indices 1 to 3, just the two-character title, leaving
                    // the surrounding spaces unstyled as padding on both sides.
                    Spannable spannable = new SpannableString(user.isPatriarch() ? " 族长 " : " 长老 ");
                    FamilyBadgeSpan familyBadgeSpan = new FamilyBadgeSpan(user.isPatriarch() ? -49296 : -10194250, 10, Color.WHITE);
                    spannable.setSpan(familyBadgeSpan, 1, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new AbsoluteSizeSpan(10, true), 1, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(spannable);
                }
                builder.append(" ");
                // The trailing space is kept outside the color and click spans so it separates the
                // nickname from the content.
                Spannable usernameSpan = new SpannableString(user.getNickname() + " ");
                usernameSpan.setSpan(new AbsoluteSizeSpan(13, true), 0, user.getNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (chat.isForbidden() || chat.isRecovery() || chat.isSetOperator() || chat.isKickOut() || chat.isTips() || user.isAnchor()) {
                    usernameSpan.setSpan(new ForegroundColorSpan(0xFFFFCB51), 0, user.getNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    usernameSpan.setSpan(new ForegroundColorSpan(-5774867), 0, user.getNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // The nickname is clickable only when the chat says it needs a click and a
                // listener is set.
                usernameSpan.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (actionListener != null && chat.isNeedClick()) {
                            actionListener.onChatClick(chat);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                }, 0, user.getNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(usernameSpan);
                //消息内容，添加内容
                Spannable spannable = (Spannable) Html.fromHtml(chat.getContent());
                EmoticonSpanHelper.applyEmoticons(holder.itemView.getContext(), spannable, emoticons, 15);
                if (spannable != null) {
                    builder.append(spannable);
                    // Appending copies the span objects into the builder, so the URLSpans found in
                    // the parsed content can be located and replaced there.
                    URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
                    for (URLSpan tempSpan : spans) {
                        replaceLinkSpan(builder, tempSpan, chat);
                    }
                    NoUnderlineSpan noUnderlineSpan = new NoUnderlineSpan(false);
                    builder.setSpan(noUnderlineSpan, 0, spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                if (chat.isGift()) {
                    appendImage(builder, chat.getImage_url(), contentView, 22, 22);
                    contentView.setTextColor(-19484);
                } else if (chat.isFollow()) {
                    holder.setTextColor(R.id.tv_content, -5774867);
                } else {
                    // These service messages stop here with plain text, so they get no link
                    // movement and no noble background.
                    if (chat.isForbidden() || chat.isRecovery() || chat.isSystemTip() || chat.isSetOperator() || chat.isKickOut() || chat.isTips()) {
                        holder.setTextColor(R.id.tv_content, -13487);
                        contentView.setText(builder);
                        return;
                    }
                    if (chat.isEnter()) {
                        contentView.setTextColor(-3750202);
                    } else if (chat.isLike()){
                        holder.setTextColor(R.id.tv_content, -13487);
                    }else{
                        contentView.setTextColor(-1184275);
                    }
                }
                contentView.setText(builder);
                // LinkMovementMethod is what lets the nickname and link ClickableSpans receive
                // taps inside the TextView.
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
                // The background follows the sender's noble level; resetBackground at the start of
                // the bind clears what a previous chat set.
                ChatViewUtils.setRoomChatBackground(user.getNoble_level(), all_root);
            }
        }
    }

    /**
     * An UnderlineSpan whose drawing turns the underline on or off as configured; adapter code
     * creates it with false to strip underlines from the content text.
     */
    public class NoUnderlineSpan extends UnderlineSpan {
        public boolean underlined = false;

        public NoUnderlineSpan(boolean underlined) {
            this.underlined = underlined;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(underlined);
        }
    }

    /**
     * Implemented by the room screen: onLinkClick receives non-empty link URLs, and onChatClick
     * receives row taps, nickname taps and links with an empty URL.
     */
    public interface ChatActionListener {
        void onLinkClick(View view, String link);

        void onChatClick(RoomChat chat);
    }
}
