/*
 * Background thread that lists App's music directory through MusicFileFilter, which collects
 * matching names into the list as a side effect. It then posts AddFilesRunnable with that list,
 * and the finally block ensures the result is posted even if listing throws.
 */
package com.valvavex.music;

import java.io.File;
import java.util.ArrayList;

final class MusicScanner extends Thread {
	final MusicList activity;
	
	MusicScanner(MusicList activity) {
		this.activity = activity;
	}
	
	public final void run() {
		ArrayList files = new ArrayList();

		try {
			activity.runOnUiThread(new LoadingDialogRunnable(this));
			File dir = new File(MusicList.musicDir);
			dir.list(new MusicFileFilter(this, files));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			activity.progressDialog.dismiss();
			activity.runOnUiThread(new AddFilesRunnable(this, files));
		}
	}
}
