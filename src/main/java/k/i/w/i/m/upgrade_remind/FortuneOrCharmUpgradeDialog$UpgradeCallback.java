/*
 * Callback for the popup-upgrade request sent when the fortune or charm dialog closes; it
 * overrides nothing, so RequestDataCallback's behavior applies.
 */
package k.i.w.i.m.upgrade_remind;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;

public final class FortuneOrCharmUpgradeDialog$UpgradeCallback extends RequestDataCallback<GeneralResultP> {

    public FortuneOrCharmUpgradeDialog$UpgradeCallback() {
    }
}
