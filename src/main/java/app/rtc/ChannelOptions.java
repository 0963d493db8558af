/*
 * Channel options in which audioOnly starts true, while subscribeAudio and mode keep Java
 * defaults.
 */
package app.rtc;

public class ChannelOptions {
    public boolean subscribeAudio;
    public boolean audioOnly;
    public int mode;

    public ChannelOptions() {
        audioOnly = true;
    }
}
