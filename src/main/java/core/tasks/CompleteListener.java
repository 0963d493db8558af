/*
 * Callback interface that receives the Task itself and is registered through
 * Task.addOnCompleteListener.
 */
package core.tasks;

public interface CompleteListener<TResult> {
    void onComplete(Task<TResult> result);
}
