/*
 * Posted by MusicScanner to the UI thread to show the activity's progress dialog with a
 * "Loading..." message while the directory is listed.
 */
package com.valvavex.music;

final class LoadingDialogRunnable implements Runnable {
	private MusicScanner scanner;
	
	LoadingDialogRunnable(MusicScanner scanner) {
		this.scanner = scanner;
	}
	
	public final void run() {
		this.scanner.activity.progressDialog.setMessage("Loading...");
		this.scanner.activity.progressDialog.show();
	}
}
