package taskimpl;

import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

import core.tasks.FailureListener;
import core.tasks.SuccessListener;
import core.tasks.Task;

public class TaskUtils {

    public static void checkNotMainThread(String message) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new IllegalStateException(message);
        }
    }

    public static <TResult> TResult getResult(Task<TResult> task) throws ExecutionException {
        if (task.isSuccessful()) {
            return task.getResult();
        }
        throw new ExecutionException(task.getException());
    }

    /**
     * 在线程池中运行 callable，返回其结果的任务
     */
    public <TResult> Task<TResult> executor(ExecutorService executorService, Callable<TResult> callable) {
        TaskImpl<TResult> task = new TaskImpl<>();
        executorService.execute(() -> {
            try {
                task.setResult(callable.call());
            } catch (Exception e) {
                task.setException(e);
            }
        });
        return task;
    }

    /**
     * 任务完成（成功或失败）时放开等待的线程
     */
    public static final class LatchListener<TResult> implements SuccessListener<TResult>, FailureListener {
        public final CountDownLatch latch = new CountDownLatch(1);

        @Override
        public void onSuccess(TResult result) {
            latch.countDown();
        }

        @Override
        public void onFailure(Exception e) {
            latch.countDown();
        }
    }
}
