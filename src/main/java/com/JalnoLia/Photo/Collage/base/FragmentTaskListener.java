package com.JalnoLia.Photo.Collage.base;

import app.ads.task.LoadCallback;
import app.ads.task.LoaderTask;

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
        starter.listener.doWork(((LoaderTask) tag).isCancelled());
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
        // Reads the task that runs this job, not a newer one from a later executeTask.
        starter.listener.onFinish(((LoaderTask) tag).isCancelled());
    }
}
