package com.music.base;

/**
 * The fetch runs at Android's background priority, so it yields to the UI thread.
 */
final class CookieInitThread extends Thread {
	private App app;

	CookieInitThread(App application) {
		this.app = application;
	}

	@Override
	public final void run() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		SongSearcher.fetchCookie();
	}
}
