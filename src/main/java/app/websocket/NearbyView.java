/*
 * Receives events as an integer type code with an arbitrary payload object.
 */
package app.websocket;

public  interface  NearbyView {
        public void onEvent(int type, Object message);
}
