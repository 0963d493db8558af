/*
 * Shows a red packet dialog through the overlay when the current activity is usable, otherwise
 * posts a RedPacketRetryTask to the main executor 300 ms later. That retry shows the dialog
 * directly, so it is deferred at most once.
 */
package app.room.gift;

import androidx.appcompat.app.AppCompatActivity;

import com.app.model.RuntimeData;
import com.app.model.protocol.bean.RedPacket;
import com.app.util.MLog;
import com.app.util.Util;

import executor.AppExecutors;

public class RedPacketTask implements Runnable {
    public final RoomOverlayController mOverlay;
    public final RedPacket mPacket;

    public RedPacketTask(RoomOverlayController overlay, RedPacket redPacket) {
        mOverlay = overlay;
        mPacket = redPacket;
    }

    @Override
    public void run() {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        // The null guard only protects the toString call in the log, since a null packet still
        // reaches the dialog.
        if (mPacket != null) {
            MLog.i("isActivityUseable : " + Util.isActivityUseable(activity) + " showRedPacketDialog: " + mPacket.toString());
        }

        if (Util.isActivityUseable(activity)) {
            mOverlay.showRedPacketDialog(mPacket);
        } else {
            // 当前界面不可用时延迟再显示
            AppExecutors.getExecutors().getMainExecutor().postDelayed(new RedPacketRetryTask(this), 300L);
        }
    }
}
