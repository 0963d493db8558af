/*
 * A final class of static methods that each take a SeatView, together with a VoiceRoom or an int
 * index.
 */
package app.ui.view;

import com.app.model.protocol.bean.VoiceRoom;

public final class SeatViewUtils {
    public static void bindRoom(SeatView v, VoiceRoom r) { }
    public static int getSeatIndex(SeatView v, int i) { return 0; }
    public static void reset(SeatView v) { }
}
