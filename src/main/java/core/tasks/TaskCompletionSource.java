/*
 * Producer side of a task: it owns one TaskImpl, hands it out typed as Task through getTask, and
 * forwards setResult or setException to that same object to complete it.
 */
package core.tasks;

import taskimpl.TaskImpl;

public class TaskCompletionSource<TResult> {
    public final TaskImpl<TResult> completionSource = new TaskImpl<>();

    public Task<TResult> getTask() {
        return completionSource;
    }

    public void setResult(TResult result) {
        completionSource.setResult(result);
    }

    public void setException(Exception e) {
        completionSource.setException(e);
    }

}
