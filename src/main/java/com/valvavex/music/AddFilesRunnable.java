/*
 * Runs on the UI thread after a MusicScanner pass. It stops the title-bar spinner, then either
 * shows the collected file names through a new MusicAdapter or shows a "no file" toast when the
 * list is null or empty.
 */
package com.valvavex.music;

import android.widget.Toast;

import java.util.ArrayList;

final class AddFilesRunnable implements Runnable {
	private MusicScanner scanner;
	private final ArrayList files;
	
	AddFilesRunnable(MusicScanner scanner, ArrayList files) {
		this.scanner = scanner;
		this.files = files;
	}
	
	public final void run() {
		MusicList activity = this.scanner.activity;
		activity.setProgressBarIndeterminateVisibility(false);

		if (files != null && files.size() > 0) {
			activity.adapter = new MusicAdapter(activity, activity, files);
			activity.listView.setAdapter(activity.adapter);
		} else {
			Toast.makeText(activity, R.string.no_file, Toast.LENGTH_SHORT)
					.show();
		}
	}
}
