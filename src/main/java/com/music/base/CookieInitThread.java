package com.music.base;

/**
 * Priority 10 is Android's background level, so the fetch yields to the UI thread.
 */
final class CookieInitThread extends Thread {
	private App app;

	CookieInitThread(App application) {
		this.app = application;
	}

	@Override
	public final void run() {
		android.os.Process.setThreadPriority(10);
		SongSearcher.fetchCookie();
	}
}
