/*
 * AsyncTask that runs SongSearcher.searchSongs for the first keyword on a worker thread, with the
 * progress dialog showing the searching message meanwhile. On completion it installs a
 * SearchResultAdapter in PopMusic's list, or shows a fetch-error toast when the result is null.
 */
package com.valvavex.music;

import android.os.AsyncTask;
import android.widget.Toast;

import com.music.base.SongSearcher;

import java.util.ArrayList;

final class SearchTask extends AsyncTask {
	private PopMusic activity;
	private String searchingMessage;

	SearchTask(PopMusic activity) {
		this.activity = activity;
		this.searchingMessage = activity.context
				.getString(R.string.msg_searching);
	}

	// Lets the search progress listener publish through this task.
	final void reportProgress(Integer progress) {
		publishProgress(new Integer[] { progress });
	}

	protected final Object doInBackground(Object[] objects) {
		String[] params = (String[]) objects;
		// With no keyword the task returns null, which onPostExecute reports as a fetch error.
		return params != null && params.length > 0 ? SongSearcher.searchSongs(
				params[0], new SearchProgressListener(this)) : null;
	}

	protected final void onPostExecute(Object object) {
		ArrayList result = (ArrayList) object;
		// Once PopMusic is destroyed, all UI work is skipped, including dismissing the dialog.
		if (!this.activity.destroyed) {
			this.activity.progressDialog.dismiss();
			if (result != null) {
				this.activity.adapter = new SearchResultAdapter(
						this.activity, this.activity.context, result);
				this.activity.listView.setAdapter(this.activity.adapter);
			} else {
				Toast.makeText(this.activity.context,
						R.string.error_fetch, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	protected final void onPreExecute() {
		this.activity.progressDialog.setMessage(this.searchingMessage);
		this.activity.progressDialog.show();
	}

	protected final void onProgressUpdate(Object[] progresses) {
	}
}
