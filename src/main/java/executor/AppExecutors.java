package executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用的线程池：主线程、磁盘与网络
 */
public class AppExecutors {
    private static final AppExecutors instance = new AppExecutors();
    private final MainThreadExecutor mainThread = new MainThreadExecutor();
    private final ExecutorService diskIO = Executors.newSingleThreadExecutor();
    private final ExecutorService networkIO = Executors.newFixedThreadPool(3);

    public static AppExecutors getInstance() {
        return instance;
    }

    public static AppExecutors getExecutors() {
        return instance;
    }

    /**
     * 主线程执行器
     */
    public MainThreadExecutor getExecutor() {
        return mainThread;
    }

    public MainThreadExecutor getMainExecutor() {
        return mainThread;
    }

    public MainThreadExecutor mainThread() {
        return mainThread;
    }

    public MainThreadExecutor callbackExecutor() {
        return mainThread;
    }

    public ExecutorService diskIO() {
        return diskIO;
    }

    public ExecutorService networkIO() {
        return networkIO;
    }

    public static class MainThreadExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }

        public void executeDelayed(Runnable command, long delayMillis) {
            handler.postDelayed(command, delayMillis);
        }

        public void postDelayed(Runnable command, long delayMillis) {
            handler.postDelayed(command, delayMillis);
        }

        public Handler getHandler() {
            return handler;
        }
    }
}
