package voice;

/**
 * VoiceRecordCallback 缺省方法的静态形式：计时不需要另做事
 */
public class VoiceRecordDefaults {

    public static void onTick(VoiceRecordCallback callback, long time) {
    }
}
