/*
 * Callback interface that receives the exception of a failed task and is registered through
 * Task.addOnFailureListener.
 */
package core.tasks;

public interface FailureListener {
    void onFailure(Exception e);
}
