package com.JalnoLia.Photo.Collage.base;

import common.core.app.task.BackgroundTask;
import common.core.app.task.TaskCallback;
import common.core.app.task.TaskJob;
import common.core.app.task.UiAction;

/**
 * Queued action that replaces the activity's loadTask with a new task running one job.
 */
class FragmentTaskStarter implements UiAction {
    final BaseFragmentAdActivity activity;
    final TaskCallback listener;

    FragmentTaskStarter(BaseFragmentAdActivity activity, TaskCallback listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void run() {
        activity.loadTask = new BackgroundTask();
        // The job reads loadTask when it finishes, so it must be set before execute.
        activity.loadTask.execute(new TaskJob[]{new FragmentTaskListener(this, null)});
    }
}
