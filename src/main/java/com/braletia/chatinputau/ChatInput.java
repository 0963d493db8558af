package com.braletia.chatinputau;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.QuickReply;
import com.braletia.chatinput.ChatInput2;
import com.syvenex.auchat.R;

import java.util.ArrayList;
import java.util.List;

import app.chat.emoticon.ChatMoreAdapter;
import app.emoticon.EmoticonSelectListener;
import extension.ExtensionItem;

/**
 * 审核版聊天输入栏：与 ChatInput2 同一套（文字、表情、更多面板、按住说话、草稿），
 * 审核版页面用的方法名与回调名
 */
public class ChatInput extends ChatInput2 {

    public ChatInput(Context context) {
        super(context);
    }

    public ChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 审核版回调：键盘弹出、输入变化、面板收起、发送、初始化完成；其余 ChatInput2 回调不用
     */
    public interface ChatInputCallback extends ChatInput2.ChatInputCallback {
        void onKeyboardShown();

        void onInputChanged(CharSequence text);

        @Override
        void onPanelHidden();

        @Override
        void onSend(int style, String content);

        void onReady();

        @Override
        default void onKeyboardShow() {
            onKeyboardShown();
        }

        @Override
        default void onTextChanged2(CharSequence text) {
            onInputChanged(text);
        }

        @Override
        default void onInitialized() {
            onReady();
        }

        @Override
        default void onKeyboardHide() {
        }

        @Override
        default void onPanelShown(View panel) {
        }

        @Override
        default void onQuickReplyItemClick(View view) {
        }

        @Override
        default void onQuickReplySelected(QuickReply reply) {
        }

        @Override
        default void onCommonWordsClick() {
        }

        @Override
        default void onAssistantClick() {
        }

        @Override
        default void onQuickReplyMore() {
        }

        @Override
        default void onEmoticonImageSelected(EmoticonImage image) {
        }
    }

    public void startVoiceRecord(Activity activity, String cachePath) {
        initVoice(activity, cachePath);
    }

    public void loadDraft(int sessionId, int selfId) {
        setSession(sessionId, selfId);
    }

    public void saveDraft() {
        saveLastContent();
    }

    public void collapseInputPanels() {
        hideSoftInput();
    }

    public void releaseResources() {
        releaseListeners();
    }

    /**
     * 更多面板（图片、拍照），点中的 key 交给页面
     */
    public void setAdapterOnClick(final EmoticonSelectListener listener) {
        List<ExtensionItem> items = new ArrayList<>();
        items.add(new ExtensionItem("image", R.mipmap.icon_extension_image, R.string.image));
        items.add(new ExtensionItem("camera", R.mipmap.icon_extension_camera, R.string.take_photo));
        setMorePanelData(items, new ChatMoreAdapter.ChatMoreListener() {
            @Override
            public void onItemSelected(String key) {
                if (listener != null) {
                    listener.onEmoticonSelected(key);
                }
            }
        });
    }
}
