/*
 * Stand-in for the vendor push SDK's configuration (Xiaomi/Huawei/OPPO/vivo push): no push service
 * can be reached here. It keeps the app id, key and secret the app hands in.
 */
package push;

public class PushConfig {
    public final boolean debug;
    public String appId;
    public String appKey;
    public String appSecret;

    public PushConfig(boolean debug) {
        this.debug = debug;
    }

    public void setAppIdAndKey(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void setAppKeyAndSecret(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }
}
