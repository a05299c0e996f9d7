/*
 * Single callback signalling that some work has finished.
 */
package app.ads.task;

public interface CompleteListener {
	public void onComplete();
}
