package com.JalnoLia.Photo.Collage.base;

import app.ads.task.LoadCallback;
import app.ads.task.LoaderTask;
import common.core.app.task.TaskCallback;
import common.core.app.task.UiAction;

/**
 * Queued action that creates a new LoaderTask on the activity and starts it with a single job.
 */
class TaskStarter implements UiAction {
    final BaseAdActivity activity;
    final TaskCallback listener;

    TaskStarter(BaseAdActivity activity, TaskCallback listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void run() {
        // Replaces loadTask, so later finish checks read this task's cancel state.
        activity.loadTask = new LoaderTask();
        activity.loadTask.execute(new LoadCallback[]{new TaskListener(this, activity.loadTask)});
    }
}
