package voice;

/**
 * 录音过程回调（录音控件 VoiceRecordView 与聊天输入栏的按住说话）。
 * 各页面按不同的名字实现同一组回调，这里都给了默认实现，别名默认转到同一个回调上
 */
public interface VoiceRecordListener {

    /**
     * 能否开始录音（通话占用时不能），默认可以
     */
    default boolean canStartRecord() {
        return canRecord();
    }

    default boolean canRecord() {
        return canStart();
    }

    default boolean canStart() {
        return isRecordAllowed();
    }

    default boolean isRecordAllowed() {
        return true;
    }

    /**
     * 缺录音权限时去申请并返回 true（这次不录），已有权限返回 false
     */
    default boolean checkPermission() {
        return requestPermissionIfNeeded();
    }

    default boolean requestPermissionIfNeeded() {
        return onRecordPermission();
    }

    default boolean onRecordPermission() {
        return requestRecordPermission();
    }

    default boolean requestRecordPermission() {
        return false;
    }

    default void onRecordReady() {
    }

    /**
     * 开始录音
     */
    default void onRecordStart() {
        onStart();
    }

    default void onStart() {
    }

    default void onRecordProgress() {
    }

    default void onRecordPause() {
    }

    default void onRecordResume() {
    }

    /**
     * 停止录音（松手）
     */
    default void onRecordStop() {
        onRecordEnd();
    }

    default void onRecordEnd() {
    }

    /**
     * 录音文件已写好
     */
    default void onRecordSaved(String filePath) {
        onAudioFile(filePath);
    }

    default void onAudioFile(String filePath) {
    }

    /**
     * 录音完成：文件路径与时长（秒）
     */
    default void onRecordFinished(String filePath, long seconds) {
        onRecordFinish(filePath, seconds);
    }

    default void onRecordFinish(String filePath, long seconds) {
        onRecordComplete(filePath, seconds);
    }

    default void onRecordComplete(String filePath, long seconds) {
        onFinish(filePath, seconds);
    }

    default void onFinish(String filePath, long seconds) {
    }

    /**
     * 录音太短，minSeconds 为最短时长（秒）
     */
    default void onRecordTooShort(int minSeconds) {
        onTooShort(minSeconds);
    }

    default void onTooShort(int minSeconds) {
        onRecordTooShort();
    }

    default void onRecordTooShort() {
    }

    /**
     * 取消录音
     */
    default void onRecordCancelled() {
        onRecordCancel();
    }

    default void onRecordCancel() {
        onCancel();
    }

    default void onCancel() {
    }

    /**
     * 删掉已录的语音，回到未录状态
     */
    default void onRecordReset() {
        onRecordDelete();
    }

    default void onRecordDelete() {
    }

    default void onRecordError(String error) {
        onError(error);
    }

    default void onError(String error) {
    }

    /**
     * 给用户的提示文字
     */
    default void onRecordTip(String tip) {
        onToast(tip);
    }

    default void onToast(String tip) {
        onRecordWarning(tip);
    }

    default void onRecordWarning(String tip) {
        onRecordToast(tip);
    }

    default void onRecordToast(String tip) {
    }

    /**
     * 手指滑出/滑回按钮（松手取消提示）
     */
    default void onSlideOut() {
    }

    default void onSlideIn() {
    }
}
