/*
 * Contract to look up a Task by id and store one under a name.
 */
package app.task;

import model.Task;

public interface TaskStore {

    Task find(String id);

    void put(String name, Task task);

}
