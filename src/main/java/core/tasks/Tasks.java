/*
 * Static helpers over Task. await blocks the calling worker thread until a task finishes, then
 * reads the outcome through TaskUtils.getResult. call runs a Callable on the shared thread pool.
 */
package core.tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import taskimpl.TaskUtils;

public class Tasks {

    public static <TResult> TResult await(Task<TResult> task)
            throws ExecutionException, InterruptedException {
        TaskUtils.checkNotMainThread("await must not be called on the UI thread");

        // An already finished task returns at once, with no latch and no listeners added.
        if (task.isComplete()) {
            return TaskUtils.getResult(task);
        }

        TaskUtils.LatchListener<TResult> listener = new TaskUtils.LatchListener<>();
        task.addOnSuccessListener(listener).addOnFailureListener(listener);

        // Waits on the latch of a listener registered as both the success and the failure
        // callback; an interrupt propagates as InterruptedException.
        listener.latch.await();
        return TaskUtils.getResult(task);
    }

    public static TaskUtils sharedTask = new TaskUtils();

    public static <TResult> Task<TResult> call(Callable<TResult> callable) {
        return sharedTask.executor(TaskExecutors.getThreadPool(), callable);
    }

}
