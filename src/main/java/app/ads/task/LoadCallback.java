package app.ads.task;

/**
 * A job run by LoaderTask: load() on the worker thread, then onLoaded() on the main thread.
 */
public class LoadCallback implements CancelListener {
	/**
	 * Kept as given; nothing in this class reads it.
	 */
	protected final Object tag;

	public LoadCallback(Object tag) {
		this.tag = tag;
	}

	/**
	 * Empty by default; a subclass overrides only the steps it needs.
	 */
	public void load() {
	}

	public void onStart() {
	}

	public void onLoaded() {
	}

	@Override
	public void onCancelled() {
	}

	@Override
	public void onCancelledWithResult(boolean success) {
	}
}
