/*
 * Stand-in for the Agora RTC SDK 3.x custom video source interface (io.agora.rtc.mediaio.IVideoSource):
 * the served SDK needs native libraries that cannot load here. The stand-in engine sends no video, so it
 * never pulls frames from a source; the type is only handed to RtcEngine.setVideoSource.
 */
package io.agora.rtc.mediaio;

public interface IVideoSource {
}
