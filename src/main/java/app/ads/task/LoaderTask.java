/*
 * Runs each LoadCallback's load in order on a background thread. It then calls each one's onLoaded
 * on the main thread, or its cancel hooks if the task was cancelled.
 */
package app.ads.task;

import android.os.AsyncTask;

public class LoaderTask extends AsyncTask<LoadCallback, Integer, Boolean> {
	// Set when doInBackground starts; a task cancelled before that has no jobs to tell.
	LoadCallback[] tasks = new LoadCallback[0];

	@Override
	protected Boolean doInBackground(LoadCallback... tasks) {
		this.tasks = tasks;
		for (LoadCallback task : tasks) {
			task.load();
		}
		return true;
	}

	@Override
	protected void onCancelled(Boolean result) {
		// The framework's onCancelled(Result) calls onCancelled(), so each job gets onCancelled
		// before onCancelledWithResult.
		super.onCancelled(result);
		for (LoadCallback task : tasks) {
			task.onCancelledWithResult(result);
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		for (LoadCallback task : tasks) {
			task.onLoaded();
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		for (LoadCallback task : tasks) {
			task.onCancelled();
		}
	}
}
