/*
 * Callback interface that is handed the whole Task object once that task finishes.
 */
package core.tasks;

public interface AwaitListener<TResult> {
    void onComplete(Task<TResult> task);
}
