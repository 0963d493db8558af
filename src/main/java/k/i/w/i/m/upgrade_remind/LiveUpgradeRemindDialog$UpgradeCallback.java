/*
 * Callback for the popup-upgrade request sent when the live upgrade dialog closes; it adds no
 * overrides.
 */
package k.i.w.i.m.upgrade_remind;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;

public final class LiveUpgradeRemindDialog$UpgradeCallback extends RequestDataCallback<GeneralResultP> {

    public LiveUpgradeRemindDialog$UpgradeCallback() {
    }
}
