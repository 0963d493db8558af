/*
 * Callbacks for a status code and for the start and end of each request URL.
 */
package app.websocket;

public interface PushCallback {
    void onCallbackStatus(int status);

    void onCallbackStart(String requestUrl);

    void onCallbackEnd(String requestUrl);
}
