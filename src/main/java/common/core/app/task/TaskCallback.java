package common.core.app.task;

/**
 * Work started through executeTask: doWork runs on the worker thread, then onFinish on the main
 * thread.
 */
public abstract class TaskCallback {
	public void onStart() {
	}

	public abstract void doWork(boolean cancelled);

	/**
	 * Forwards to the no-argument onFinish, so a subclass may override either form.
	 */
	public void onFinish(boolean cancelled) {
		onFinish();
	}

	public void onFinish() {
	}
}
