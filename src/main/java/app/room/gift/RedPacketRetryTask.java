/*
 * Shows the wrapped task's red packet dialog later, without re-checking whether the current
 * activity is usable.
 */
package app.room.gift;

public class RedPacketRetryTask implements Runnable {
    public final RedPacketTask mTask;

    public RedPacketRetryTask(RedPacketTask task) {
        mTask = task;
    }

    @Override
    public void run() {
        mTask.mOverlay.showRedPacketDialog(mTask.mPacket);
    }
}
