/*
 * Receives a request's outcome: cancelled, failed with an ErrorInfo, or succeeded.
 */
package app.net.error;

public interface ErrorCallback {
    void onCancel();

    void onError(ErrorInfo errorInfo);

    void onSuccess(Object obj);
}
