package taskimpl;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorProvider {

    public static ExecutorService createExecutorService() {
        return Executors.newCachedThreadPool();
    }

    /**
     * 主线程执行器
     */
    public static Executor createExecutor() {
        Handler handler = new Handler(Looper.getMainLooper());
        return handler::post;
    }
}
