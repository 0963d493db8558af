package voice;

/**
 * 系统聊天页按住说话的回调：在 VoiceRecordListener 上加录音进度与提示消息
 */
public interface VoiceInputCallback extends VoiceRecordListener {

    /** 录音进度（毫秒） */
    default void onRecordProgress(long millis) {
        VoiceInputHelper.notifyProgress(this, millis);
    }

    /** 给用户的提示 */
    default void onRecordMessage(String message) {
    }

    @Override
    default void onRecordWarning(String tip) {
        onRecordMessage(tip);
    }
}
