/*
 * Receives status callbacks as an action, code and text payload, with a second overload that adds
 * extra data.
 */
package app.rtc;

/**
 * 声网回调
 */

public interface AgoraStatusListener {
    void agoraStatus(int action, int code, String payload);

    void agoraStatus(int action, int code, String payload, AgoraStatusExtra extra);
}
