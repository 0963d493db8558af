/*
 * Contract for a socket client: set a callback, open a URL, check state, send text.
 */
package app.websocket;

public interface SocketClient {

    void setListener(PushCallback mListener);

    boolean connect();

    void stop();

    boolean open(final String mUrl);

    boolean isRunning();

    boolean isConnected();

    void checkNetwork();

    void send(String message);

}
