/*
 * Collects static chat-input actions: showing and hiding the keyboard, the emoticon panel and the
 * assistant, inserting text, sending emoticons and quick replies, clearing or resetting input, and
 * binding send and more buttons. Each method takes the ChatInput2.ChatInputCallback it acts on as
 * its first argument. Every body in this class is empty, so a call returns at once and changes no
 * state.
 */
package chatinput;

import android.view.View;

import com.braletia.chatinput.ChatInput2;
import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.QuickReply;

public final class ChatInputHelper {
    public static void setupInput(ChatInput2.ChatInputCallback callback) {
    }

    public static void showEmoticonPanel(ChatInput2.ChatInputCallback callback) {
    }

    public static void insertText(ChatInput2.ChatInputCallback callback, CharSequence text) {
    }

    public static void sendQuickReply(ChatInput2.ChatInputCallback callback, QuickReply templateData) {
    }

    public static void hideKeyboard(ChatInput2.ChatInputCallback callback) {
    }

    public static void sendEmoticon(ChatInput2.ChatInputCallback callback, EmoticonImage text) {
    }

    public static void clearInput(ChatInput2.ChatInputCallback callback) {
    }

    public static void showKeyboard(ChatInput2.ChatInputCallback callback) {
    }

    public static void bindMoreButton(ChatInput2.ChatInputCallback callback, View button) {
    }

    public static void toggleQuickReplies(ChatInput2.ChatInputCallback callback) {
    }

    public static void reset(ChatInput2.ChatInputCallback callback) {
    }

    public static void bindSendButton(ChatInput2.ChatInputCallback callback, View btnSend) {
    }

    /**
     * Overload of toggleQuickReplies that also takes a View; both overloads have empty bodies.
     */
    public static void toggleQuickReplies(ChatInput2.ChatInputCallback callback, View view) {
    }

    public static void showAssistant(ChatInput2.ChatInputCallback callback) {
    }
}
