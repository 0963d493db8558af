/*
 * Holds the two executors built by ExecutorProvider, a thread pool and a plain Executor, inside
 * one static instance. The static getters read both from that instance, and Tasks.call runs its
 * work on the pool. A nested DirectExecutor runs each Runnable on the caller's thread.
 */
package core.tasks;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import taskimpl.ExecutorProvider;

public final class TaskExecutors {

    /**
     * Created during class initialization, so both executors already exist before either static
     * getter can return.
     */
    public static final TaskExecutors instance = new TaskExecutors();

    public final ExecutorService threadPool = ExecutorProvider.createExecutorService();

    public final Executor executor;

    public TaskExecutors() {
        new DirectExecutor();
        executor = ExecutorProvider.createExecutor();
    }

    public static ExecutorService getThreadPool() {
        return instance.threadPool;
    }

    public static Executor getExecutor() {
        return instance.executor;
    }

    // 在调用线程上直接执行任务
    public static final class DirectExecutor implements Executor {
        @Override
        public final void execute(Runnable runnable) {
            runnable.run();
        }
    }

}
