/*
 * Holds application-wide statics: shared HTTP parameters, the current activity, the music folder,
 * and helpers for file names and URLs. At startup it launches a background thread that refreshes
 * the search cookie.
 */
package com.music.base;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;

import java.io.File;

import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class App extends Application {
	public static final HttpParams httpParams;

	public static Activity activity;
	public static final String musicDir = Environment
			.getExternalStorageDirectory() + "/PopMusic/";
	static {
		httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
	}

	/**
	 * Appends a hash of the URL, below 10000, to the name. For example, hashCode -12345 becomes
	 * 12346 and then 2346, giving song_2346.mp3 for an .mp3 URL. The suffix is used only when the
	 * URL ends in neither .mp3 nor .wma, and that check ignores case.
	 */
	public static String buildFileName(String url, String name, String suffix) {
		int idx = url.hashCode();
		if (idx < 0) {
			idx = -idx;
			idx++;
		}
		idx = idx % 10000;

		if (url.toLowerCase().endsWith(".mp3")) {
			name = new StringBuilder(String.valueOf(name)).append("_").append(idx).append(".mp3").toString();
		} else if (url.toLowerCase().endsWith(".wma")) {
			name = new StringBuilder(String.valueOf(name)).append("_").append(idx).append(".wma").toString();
		} else {
			name = new StringBuilder(String.valueOf(name)).append("_").append(idx).append(".")
					.append(suffix).toString();
		}
		return name;
	}

	public static boolean ensureMusicDir() {
		File mDir = new File(musicDir);
		if (mDir.exists())
			return true;
		else
			return mDir.mkdirs();
	}

	public static boolean isNotQzoneUrl(String url) {
		return !url.contains(".music.qzone.soso.");
	}

	public static boolean isQzoneUrl(String url) {
		return url == null ? false : url.contains(".music.qzone.soso.");
	}

	public static String normalizeUrl(String url) {
		if (url == null)
			return null;
		else
			return url.trim().replace(" ", "%20");
	}

	@Override
	public void onCreate() {
		// The cookie fetch runs asynchronously, so requests made right after startup may still see
		// the default cookie.
		new CookieInitThread(this).start();

		super.onCreate();
	}

}
