/*
 * Shows one pinned chat message and its action menu. setData stores a Chat, and bindChatData fills
 * the avatar, noble icon, name, age, text, time, top SVGA background and tag only once show() has
 * set shown; before that the data waits for show(). A long press on the root layout builds a menu
 * that depends on who sent the message and its type, shows it in a PopupTipList, and passes the
 * chosen key and chat to the TipMenuParams listener. Avatar taps go to MessageCallback.
 * releaseResources stops and nulls the SVGA views, so any later bind hides the whole view.
 */
package com.bravatro.kiwi.view;

import app.image.ImageLoader;
import listener.ClickListener;
import menu.MenuItem;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.braletia.shape.AnsenTextView;
import com.app.model.CustomerCallback;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.User;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.EmoticonUtil;
import com.app.util.PopupTipList;
import com.app.views.FrameAvatarView;
import com.app.views.HtmlTextView;
import com.app.views.LevelView;
import com.bravatro.kiwi.R;

import java.util.ArrayList;
import java.util.List;

public class TopMessageView extends ConstraintLayout implements View.OnLongClickListener {

    /**
     * Current message. Avatar taps, the long-press menu and popup clicks all read it when they
     * happen, so setData changes what later clicks report.
     */
    public Chat chat;
    public FrameAvatarView avatarView;
    public AnsenTextView nameView;
    public AnsenTextView timeView;
    public ImageView nobleView;
    public HtmlTextView contentView;
    public SVGAImageView topSvgaView;
    public View bgView;
    public SVGAImageView tagView;
    public AnsenTextView ageView;
    public LevelView levelView;
    public ConstraintLayout rootLayout;

    /**
     * Set by show and cleared by hide. It decides whether setData binds at once or waits for the
     * next show.
     */
    public boolean shown;

    public MessageCallback callback;

    public PopupTipList popupList;
    public List<MenuItem> tipMenuList;
    public TipMenuParams tipMenuParams;
    public ImageLoader imageLoader;

    /**
     * hide and releaseResources both cancel it and set it to null.
     */
    public CountDownTimer timer;

    /**
     * Result handler for the top SVGA load. For code 0 it hides bgView as INVISIBLE, so its layout
     * space is kept, and shows the animation in its place. Any other code leaves the plain
     * background showing.
     */
    public CustomerCallback svgaCallback = new CustomerCallback() {
        @Override
        public void customerCallback(int code) {
            if (code == 0) {
                setViewVisibility(bgView, View.INVISIBLE);
                setViewVisibility(topSvgaView, View.VISIBLE);
            }
        }
    };


    public TopMessageView(Context context) {
        super(context);
        initViews();
    }

    public TopMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TopMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflating with attachToRoot true places the children inside this view, so every findViewById
     * below searches them. The long-press listener goes on rootLayout, not on this view.
     */
    public final void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.chat_top_message, this, true);
        imageLoader = new ImageLoader();
        avatarView = view.findViewById(R.id.aiv_avatar);
        contentView = view.findViewById(R.id.htv_content);
        nameView = view.findViewById(R.id.atv_name);
        timeView = view.findViewById(R.id.atv_time);
        ageView = view.findViewById(R.id.atv_age);
        levelView = view.findViewById(R.id.lv_fortune);

        avatarView.setOnClickListener(avatarClickListener);
        contentView.setEmoticonMap(EmoticonUtil.getEmoticonMap(getContext()));

        nobleView = view.findViewById(R.id.iv_noble);
        tagView = view.findViewById(R.id.svga_tag);
        rootLayout = view.findViewById(R.id.cl_root);

        topSvgaView = view.findViewById(R.id.svga);
        bgView = view.findViewById(R.id.view_bg);

        rootLayout.setOnLongClickListener(this);
    }

    /**
     * Rebuilds the shared list in place, and the popup reads it through getTipMenuList. Messages
     * from others that are text, image or audio get "report", your own messages get "recall", and
     * any text message also gets "copy". Example: your own text gives recall and copy, and someone
     * else's audio gives only report. Other types from others leave the list empty, so
     * showTipPopup shows nothing.
     */
    private void setTipMenuLists(Chat chat) {
        if (tipMenuList == null) {
            tipMenuList = new ArrayList<>();
        }
        tipMenuList.clear();

        if (!chat.isSelfSend()) {
            if (chat.isText() || chat.isImage() || chat.isAudio()) {
                tipMenuList.add(new MenuItem("report",
                        getContext().getResources().getString(R.string.report)));
            }
        } else {
            tipMenuList.add(new MenuItem("recall",
                    getContext().getResources().getString(R.string.recall)));
        }
        if (chat.isText()) {
            tipMenuList.add(new MenuItem("copy",
                    getContext().getResources().getString(R.string.copy)));
        }
    }

    /**
     * Fills the child views from chat. If the chat, sender or raw content is missing, or a needed
     * child view is null (as after releaseResources), the whole view is set to GONE. A later bind
     * that passes these checks makes it visible again.
     */
    public final void bindChatData() {
        if (chat == null || chat.getSender() == null || TextUtils.isEmpty(chat.getContent())
                || imageLoader == null || ageView == null || levelView == null || contentView == null || topSvgaView == null) {
            setVisibility(GONE);
            return;
        }

        if(getVisibility() == GONE){
            setVisibility(VISIBLE);
        }


        User sender = chat.getSender();

        avatarView.loadFrame(sender.getAvatar_url(),
                BaseUtil.getDefaultAvatar(sender.getSex()),
                sender.getAvatar_frame_info(), false);

        if (TextUtils.isEmpty(sender.getNoble_icon_url())) {
            nobleView.setVisibility(GONE);
        } else {
            nobleView.setVisibility(VISIBLE);
            // Uses the animated noble icon URL when there is one, otherwise the static one. Both
            // load into the same ImageView.
            imageLoader.displayImage(TextUtils.isEmpty(sender.getNoble_icon_svga_url()) ?
                    sender.getNoble_icon_url() : sender.getNoble_icon_svga_url(), nobleView);
        }

        setTextOrGone(nameView, sender.getNickname());
        setTextOrGone(ageView, sender.getAge());

        // The text shown comes from getContentObject, not from the raw content the guard checks. A
        // null content object shows empty text.
        if (chat.getContentObject() == null) {
            String txt = "";
            contentView.setText(txt);
        } else {
            String content = chat.getContentObject().getContent();
            contentView.setHtmlText(content);
        }

        setTextOrGone(timeView, BaseUtil.getP2PChatTime(chat.getCreated_at(), getContext()));
        ageView.setSelectedState(sender.isMan(), true);
        // The view's tag holds the last SVGA URL loaded, so binding the same URL again does not
        // restart the load. A new non-empty URL is loaded, and svgaCallback reveals it later. An
        // empty URL clears the tag and shows the plain background instead.
        if (topSvgaView.getTag() == null || !TextUtils.equals((String) topSvgaView.getTag(), chat.getTop_svga_url())) {

            if (!TextUtils.isEmpty(chat.getTop_svga_url())) {
                topSvgaView.setTag(chat.getTop_svga_url());
                // Clears the old frame and stops the old animation, so the previous SVGA does not
                // stay on screen while the new URL loads.
                topSvgaView.setImageDrawable(null);
                topSvgaView.stopAnimation(true);
                topSvgaView.loadUrl(chat.getTop_svga_url(), svgaCallback);
            } else {
                topSvgaView.setTag(null);
                if (bgView != null) {
                    bgView.setVisibility(VISIBLE);
                }

                topSvgaView.setVisibility(INVISIBLE);
            }
        }
        TagInfo tagInfo = chat.getTag();
        if (tagInfo != null) {
            tagView.setVisibility(View.VISIBLE);
            // The tag type "svga" is played as an animation. Any other type loads as a still image
            // into the same SVGAImageView.
            if (TextUtils.equals("svga", tagInfo.getTag_type())) {
                tagView.stopAnimation(true);
                tagView.loadUrl(tagInfo.getTag_url());
            } else {
                imageLoader.displayImage(tagInfo.getTag_url(), tagView);
            }
        } else {
            tagView.setVisibility(View.GONE);
            tagView.stopAnimation(true);
        }

        // The cast needs ageView's parent to be a LinearLayout. When the tag is shown, the name is
        // cut to one line of at most 4 ems and the age margin is 0. Otherwise the age margin is 5
        // dp.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ageView.getLayoutParams();
        if (tagView.isShown()) {
            nameView.setEllipsize(TextUtils.TruncateAt.END);
            nameView.setMaxEms(4);
            nameView.setMaxLines(1);
            params.leftMargin = DisplayHelper.dp2px(0);
        } else {
            params.leftMargin = DisplayHelper.dp2px(5);
        }
        ageView.setLayoutParams(params);
    }

    /**
     * Null or empty text hides the view and sets "" as its text. Any other text is shown.
     */
    public final void setTextOrGone(AnsenTextView tv, String txt) {
        if (tv != null) {
            tv.setVisibility(TextUtils.isEmpty(txt) ? GONE : VISIBLE);
            tv.setText(TextUtils.isEmpty(txt) ? "" : txt);
        }
    }

    /**
     * Passes the tapped view and the current chat to callback. Nothing happens if either is unset.
     */
    public ClickListener avatarClickListener = new ClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (chat != null && callback != null) {
                callback.onMessageClick(v, chat);
            }
        }
    };

    /**
     * Builds the menu from the chat field, not from the parameter. If setTopViewParams was never
     * called, a long press shows nothing.
     */
    public void onChatLongPress(View view, Chat chat) {
        if (this.chat != null && this.chat.getSender() != null) {
            if (this.tipMenuParams != null) {
                setTipMenuLists(this.chat);
                showTipPopup();
            }
        }
    }

    /**
     * After this, topSvgaView and tagView are null. The guard in bindChatData then sets the view
     * to GONE on any later bind.
     */
    public void releaseResources() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (topSvgaView != null) {
            topSvgaView.stopAnimation(true);
            topSvgaView.release();
            topSvgaView = null;
        }

        if (tagView != null) {
            tagView.stopAnimation(true);
            tagView.release();
            tagView = null;
        }
    }

    /**
     * Places the popup at this view's screen position plus contentView's offset inside it, shifted
     * right by pxToDp(300). The popup is created once and reused. A null or empty menu shows
     * nothing.
     */
    public final void showTipPopup() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        if (tipMenuList != null && !tipMenuList.isEmpty()) {
            if (popupList == null) {
                popupList = new PopupTipList(getContext());
            }

            popupList.showPopupListWindow(this, location[0] + contentView.getX() + DisplayHelper.pxToDp(300.0F), location[1] + contentView.getY(), new PopupTipList.PopupListListener() {
                @Override
                public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
                    return true;
                }

                @Override
                public List<MenuItem> getTipMenuList() {
                    return TopMessageView.this.tipMenuList;
                }

                @Override
                public void onPopupListClick(View contextView, int contextPosition, int position, String key) {
                    // Reports the item key together with the chat held at click time.
                    if (tipMenuParams != null && tipMenuParams.getListener() != null) {
                        tipMenuParams.getListener().onMenuItemClick(key, chat);
                    }
                }
            });
        }

    }

    /**
     * Binds right away only after show(). Otherwise the next show() binds this chat.
     */
    public void setData(Chat chat) {
        this.chat = chat;
        if (shown) {
            bindChatData();
        }
    }

    public void setTopViewParams(TipMenuParams params) {
        this.tipMenuParams = params;
    }

    public void setCallback(MessageCallback callback) {
        this.callback = callback;
    }

    /**
     * Binding may set the view to GONE if the chat is incomplete.
     */
    public void show() {
        shown = true;
        bindChatData();
    }

    /**
     * Does not change visibility. The view stays on screen with its last data, and only later
     * setData calls stop binding.
     */
    public void hide() {
        shown = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public final void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        onChatLongPress(this, chat);
        // Returns false, so the long click is not marked as consumed.
        return false;
    }

    public interface MessageCallback {
        void onMessageClick(View view, Chat chat);
    }


    /**
     * The constructor keeps only the listener.
     */
    public static class TipMenuParams {
        public MenuItemListener listener;

        public TipMenuParams(String clickTip, int chatType, MenuItemListener listener) {
            this.listener = listener;
        }

        public MenuItemListener getListener() {
            return listener;
        }
    }

    public interface MenuItemListener {

        void onMenuItemClick(String key, Chat chat);
    }
}
