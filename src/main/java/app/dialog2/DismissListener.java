/*
 * One no-argument callback method for receiving a dismissal notice.
 */
package app.dialog2;

//回调
public interface DismissListener {
    void onDismiss();
}
