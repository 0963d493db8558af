/*
 * Static methods that each take a StatusView plus a SeatUserStatus, an int or a boolean, matching
 * the three StatusView callback parameter types.
 */
package app.ui.view;

import com.app.model.protocol.bean.SeatUserStatus;

public final class StatusViewUtils {
    public static void applyStatus(StatusView sv, SeatUserStatus s) { }
    public static void setAuthNum(StatusView sv, int n) { }
    public static void setStatusMuted(StatusView s, boolean m) { }
}
