package input;

import com.braletia.chatinputau.ChatInput;

/**
 * 审核版输入栏回调的默认实现（Kotlin 接口默认方法的静态形式）：什么也不做
 */
public final class InputListenerHelper {

    public static void onReady(ChatInput.ChatInputCallback callback) {
    }

    public static void register(ChatInput.ChatInputCallback callback) {
    }
}
