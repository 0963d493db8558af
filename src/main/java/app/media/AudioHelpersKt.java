/*
 * Static helper taking a recorder listener, elapsed time and amplitude; its body is empty.
 */
package app.media;

public final class AudioHelpersKt {

    public static void notifyRecordTick(AudioRecorder.RecorderListener listener, long recordTime, int amplitude) {
    }

}
