package com.JalnoLia.Photo.Collage.base;

import common.core.app.task.TaskJob;

/**
 * Job that passes start and finish events to the caller's TaskCallback.
 */
class TaskListener extends TaskJob {
    final TaskStarter starter;

    TaskListener(TaskStarter taskStarter, Object o) {
        super(o);
        starter = taskStarter;
    }

    public void run() {
        super.run();
    }

    public void onCancelled(boolean isCanceled) {
        super.onCancelled(isCanceled);
    }

    public void onStart() {
        super.onStart();
        starter.listener.onStart();
    }

    public void onFinish() {
        super.onFinish();
        // Reads the activity's current loadTask, which a newer executeTask may have replaced.
        starter.listener.onFinish(starter.activity.loadTask.isCancelled());
    }
}
