/*
 * Adds join parameters to the inherited channel options. The channel name starts empty, not null.
 */
package app.rtc;

public class JoinConfig extends ChannelOptions {
    public int uid;
    public String channelName;
    public String token;
    public boolean speakerphone;
    public boolean muted;
    public String secret;
    public boolean flag;

    public JoinConfig() {
        // This gives a non-null default, whereas token and secret stay null until they are
        // assigned.
        this.channelName = "";
        this.muted = false;
        this.flag = false;
    }
}
