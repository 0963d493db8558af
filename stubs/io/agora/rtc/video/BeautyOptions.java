/*
 * Stand-in for the Agora RTC SDK 3.x beauty options (io.agora.rtc.video.BeautyOptions): the served SDK
 * needs native libraries that cannot load here. Same fields; the stand-in engine only records them.
 */
package io.agora.rtc.video;

public class BeautyOptions {
    public int lighteningContrastLevel = 1;
    public float lighteningLevel;
    public float smoothnessLevel;
    public float rednessLevel;

    public BeautyOptions() {
    }
}
