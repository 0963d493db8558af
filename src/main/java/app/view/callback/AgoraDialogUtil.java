/*
 * Holds a bind helper whose body does nothing with the view.
 */
package app.view.callback;

public final class AgoraDialogUtil {

    public static void bind(AgoraDialogView view) {
        // No-op.
    }
}
