/*
 * Holds an untyped payload object and an integer code as public mutable fields.
 */
package app.rtc;

public class AgoraStatusExtra {

    public Object payload;
    public int code;
}
