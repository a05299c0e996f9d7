package common.core.app.task;

/**
 * An action posted to an activity's main-thread handler.
 */
public interface UiAction {
	/**
	 * Runs on the main thread, so it may touch views directly.
	 */
	void run();
}
