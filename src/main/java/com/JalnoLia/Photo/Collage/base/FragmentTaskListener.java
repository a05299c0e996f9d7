package com.JalnoLia.Photo.Collage.base;

import app.ads.task.LoadCallback;

/**
 * Job that passes start and finish events to the caller's callback.
 */
class FragmentTaskListener extends LoadCallback {
    final FragmentTaskStarter starter;

    FragmentTaskListener(FragmentTaskStarter taskStarter, Object o) {
        super(o);
        starter = taskStarter;
    }

    public void load() {
        super.load();
        // Runs on the worker thread; the callback's result is read in onFinish.
        starter.listener.doWork(starter.activity.loadTask.isCancelled());
    }

    public void onCancelledWithResult(boolean isCanceled) {
        super.onCancelledWithResult(isCanceled);
    }

    public void onStart() {
        super.onStart();
        starter.listener.onStart();
    }

    public void onLoaded() {
        super.onLoaded();
        // Reads the activity's current loadTask, which may be newer than the one running this job.
        starter.listener.onFinish(starter.activity.loadTask.isCancelled());
    }
}
