package voice;

/**
 * VoiceInputCallback 缺省方法的静态形式：进度不需要另做事
 */
public class VoiceInputHelper {

    public static void notifyProgress(VoiceInputCallback callback, long millis) {
    }
}
