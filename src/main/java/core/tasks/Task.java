/*
 * Abstract handle for an asynchronous result. Callers can poll whether it is complete, successful
 * or cancelled, and read its result or exception, or they can register listeners. Each add method
 * returns a Task, so registrations can be chained, as Tasks.await does.
 */
package core.tasks;

public abstract class Task<TResult> {

    public abstract Task<TResult> addOnCompleteListener(CompleteListener<TResult> listener);

    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    public abstract boolean isCanceled();

    public abstract TResult getResult();

    public abstract Exception getException();

    public abstract Task<TResult> addOnSuccessListener(SuccessListener<TResult> successListener);

    public abstract Task<TResult> addOnFailureListener(FailureListener failureListener);
}
