/*
 * Stand-in for the Agora RTC SDK 3.x cross-channel relay configuration
 * (io.agora.rtc.video.ChannelMediaRelayConfiguration): the served SDK needs native libraries that cannot
 * load here. The stand-in engine relays nothing; it only records the configuration it is given.
 */
package io.agora.rtc.video;

public class ChannelMediaRelayConfiguration {

    public ChannelMediaRelayConfiguration() {
    }
}
