/*
 * Queued action that, when run on the main thread, replaces the activity's loadTask with a new
 * LoaderTask and starts it with one FragmentTaskListener built from the caller's TaskCallback.
 */
package com.JalnoLia.Photo.Collage.base;

import app.ads.task.LoadCallback;
import app.ads.task.LoaderTask;
import common.core.app.task.TaskCallback;
import common.core.app.task.UiAction;

class FragmentTaskStarter implements UiAction {
    final BaseFragmentAdActivity activity;
    final TaskCallback listener;

    FragmentTaskStarter(BaseFragmentAdActivity activity, TaskCallback listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void run() {
        activity.loadTask = new LoaderTask();
        // The job gets this task as its tag and checks its cancel state.
        activity.loadTask.execute(new LoadCallback[]{new FragmentTaskListener(this, activity.loadTask)});
    }
}
