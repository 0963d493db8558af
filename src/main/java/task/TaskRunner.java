package task;

import executor.AppExecutors;

/**
 * 后台做事，结果回到主线程
 */
public final class TaskRunner {

    public interface Task<T> {
        T doInBackground();

        void onResult(T result);
    }

    public static <T> void runAsync(final Task<T> task) {
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                T result = null;
                try {
                    result = task.doInBackground();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final T value = result;
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        task.onResult(value);
                    }
                });
            }
        });
    }
}
