package voice;

/**
 * 私聊页按住说话的回调：在 VoiceRecordListener 上加计时与超时
 */
public interface VoiceRecordCallback extends VoiceRecordListener {

    /** 录音计时（毫秒） */
    default void onTick(long time) {
        VoiceRecordDefaults.onTick(this, time);
    }

    /** 录满 60 秒自动结束 */
    default void onRecordTimeout() {
    }
}
