package voice;

/**
 * 审核版系统聊天页录音开始时的附加回调（可不设）
 */
public interface AudioCallback extends VoiceRecordListener {
}
