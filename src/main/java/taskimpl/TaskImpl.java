package taskimpl;

import java.util.ArrayList;
import java.util.List;

import core.tasks.CompleteListener;
import core.tasks.FailureListener;
import core.tasks.SuccessListener;
import core.tasks.Task;

/**
 * 任务的实现：结果或异常只设置一次，完成时通知已登记的监听，完成后登记的监听立即回调
 */
public class TaskImpl<TResult> extends Task<TResult> {
    private final Object lock = new Object();
    private final List<CompleteListener<TResult>> listeners = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    @Override
    public Task<TResult> addOnCompleteListener(CompleteListener<TResult> listener) {
        synchronized (lock) {
            if (!complete) {
                listeners.add(listener);
                return this;
            }
        }
        listener.onComplete(this);
        return this;
    }

    @Override
    public Task<TResult> addOnSuccessListener(SuccessListener<TResult> successListener) {
        return addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                successListener.onSuccess(task.getResult());
            }
        });
    }

    @Override
    public Task<TResult> addOnFailureListener(FailureListener failureListener) {
        return addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                failureListener.onFailure(task.getException());
            }
        });
    }

    @Override
    public boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    @Override
    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && exception == null;
        }
    }

    @Override
    public boolean isCanceled() {
        return false;
    }

    @Override
    public TResult getResult() {
        synchronized (lock) {
            if (!complete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            if (exception != null) {
                throw new RuntimeException(exception);
            }
            return result;
        }
    }

    @Override
    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    public void setResult(TResult result) {
        finish(result, null);
    }

    public void setException(Exception e) {
        finish(null, e);
    }

    private void finish(TResult result, Exception e) {
        List<CompleteListener<TResult>> toNotify;
        synchronized (lock) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            this.result = result;
            this.exception = e;
            toNotify = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (CompleteListener<TResult> listener : toNotify) {
            listener.onComplete(this);
        }
    }
}
