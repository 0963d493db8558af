/*
 * Stand-in for the Agora RTC SDK 3.x custom video renderer interface (io.agora.rtc.mediaio.IVideoSink):
 * the served SDK needs native libraries that cannot load here. The stand-in engine renders nothing, so it
 * never calls a sink; the type is only handed to RtcEngine.setLocalVideoRenderer.
 */
package io.agora.rtc.mediaio;

public interface IVideoSink {
}
