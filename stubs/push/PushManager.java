/*
 * Stand-in for the vendor push SDK: registering keeps the configuration, but no push service can be
 * reached here, so no device token ever arrives (the app's own websocket push still works).
 */
package push;

import android.content.Context;

import listener.TokenCallback;

public class PushManager {
    private static final PushManager instance = new PushManager();
    private PushConfig config;

    public static PushManager getInstance() {
        return instance;
    }

    public void register(Context context, TokenCallback callback, PushConfig config) {
        this.config = config;
    }
}
