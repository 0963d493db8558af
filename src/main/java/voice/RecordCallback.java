package voice;

/**
 * 系统聊天页录音开始时的附加回调（可不设）
 */
public interface RecordCallback extends VoiceRecordListener {
}
