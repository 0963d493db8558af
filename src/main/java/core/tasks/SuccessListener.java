/*
 * Callback interface that receives a task's result value and is registered through
 * Task.addOnSuccessListener.
 */
package core.tasks;

public interface SuccessListener<TResult>{
    public void onSuccess(TResult result);
}
