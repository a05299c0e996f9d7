/*
 * Callbacks for a cancelled job, with and without its boolean result.
 */
package app.ads.task;

public interface CancelListener {
	public void onCancelled();

	public void onCancelledWithResult(boolean success);
}
