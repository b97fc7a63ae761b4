/*
 * Forwards each progress update from the search to its task as a whole number, one report per
 * callback.
 */
package com.valvavex.music;

import com.music.base.ProgressListener;

/**
 * Passes search progress to the task. The float is truncated, so 42.9 is reported as 42.
 */
final class SearchProgressListener implements ProgressListener {
	private SearchTask task;

	SearchProgressListener(SearchTask task) {
		this.task = task;
	}

	public final void onProgress(float progress) {
		task.reportProgress((int) progress);
	}
}
