package app.task;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import model.Task;

/**
 * 内存中的任务表
 */
public class TaskStoreImpl implements TaskStore {
    private final Map<String, Task> tasks = new ConcurrentHashMap<>();

    public TaskStoreImpl(Context context) {
    }

    @Override
    public Task find(String id) {
        return tasks.get(id);
    }

    @Override
    public void put(String name, Task task) {
        tasks.put(name, task);
    }
}
