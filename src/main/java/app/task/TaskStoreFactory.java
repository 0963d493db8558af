/*
 * Builds a new TaskStoreImpl for the given Context on every call.
 */
package app.task;

import android.content.Context;

public class TaskStoreFactory {

    public static TaskStore createStore(Context context) {
        return new TaskStoreImpl(context);
    }

}
