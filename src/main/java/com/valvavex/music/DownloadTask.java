/*
 * AsyncTask that fetches one song into DownloadDialog.localPath and drives the dialog's widgets.
 * onPreExecute switches the dialog to its running state, and doInBackground calls download.
 * download makes at most two HTTP GET attempts, the second only to a different URL taken from the
 * song's lists, and publishes the byte count after each chunk. onPostExecute maps the cancelled
 * flag and the result code to the canceled, finished or failed state. Cancellation only works
 * through a flag that the read loops and onPostExecute check.
 */
package com.valvavex.music;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.music.base.App;
import com.music.base.Song;
import com.music.base.SongSearcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

final class DownloadTask extends AsyncTask {
	/**
	 * Content length of the current response, cast to int. A negative value is shown as unknown by
	 * onProgressUpdate.
	 */
	private int totalBytes;
	private DownloadDialog dialog;
	/**
	 * Set by cancel() on the UI thread; read by the read loops, by the fallback decision and by
	 * onPostExecute.
	 */
	private boolean cancelled = false;

	DownloadTask(DownloadDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Does not interrupt a read that is blocked. The loop sees the flag only once the current read
	 * returns.
	 */
	public final void cancel() {
		cancelled = true;
	}

	/**
	 * Returns 1 when an attempt completes and -1 when cancel was set after enough bytes were
	 * written. It returns 0 when both attempts fail, or when the first fails and no differing
	 * second URL is tried.
	 */
	private Integer download(Song... songs) {
		File localFile = new File(dialog.localPath);
		Song song = songs[0];
		// Picks the first URL: the first main link, else the first other link, else null.
		String url = App.normalizeUrl(song.mainDownUrls.size() > 0 ? (String) song.mainDownUrls
				.get(0) : song.otherDownUrls.size() > 0 ? (String) song.otherDownUrls
				.get(0) : null);

		DefaultHttpClient client = new DefaultHttpClient(App.httpParams);
		FileOutputStream out = null;
		try {
			HttpGet request = new HttpGet(url);
			// Only URLs that App.isQzoneUrl accepts carry SongSearcher's cookie.
			if (App.isQzoneUrl(url))
				request.setHeader("Cookie", SongSearcher.cookie);
			HttpResponse response = client.execute(request);
			HttpEntity entity = response.getEntity();
			InputStream in = response.getEntity().getContent();
			totalBytes = (int) entity.getContentLength();
			// A zero update is published before any bytes, so the bar's maximum and text are set
			// from the new totalBytes right away.
			publishProgress(new Integer[] { 0 });

			out = new FileOutputStream(localFile);
			byte[] buf = new byte[2048];
			// Reads in 2048-byte chunks until read returns 0 or -1 or cancel is set, publishing
			// the running total each time. For example, a 5000-byte body gives updates 2048, 4096
			// and 5000.
			int len = in.read(buf);
			int total = 0;

			while (len > 0 && !cancelled) {
				out.write(buf, 0, len);
				total += len;
				publishProgress(new Integer[] { total });
				len = in.read(buf);
			}

			// len > 0 here means the loop stopped because of the flag, not because the stream
			// ended. In that case the request is aborted and the partial file removed.
			if (cancelled && len > 0) {
				request.abort();
				localFile.delete();
			}

			// A first response under 10240 bytes counts as failure. For example, an 8000-byte body
			// throws, the catch deletes the file, and the fallback URL is tried.
			if (total < 10240) {
				throw new Exception("<10K");
			} else {
				out.flush();
				in.close();
				if (cancelled)
					return Integer.valueOf(-1);
				return Integer.valueOf(1);
			}
		} catch (Exception e) {
			// Every failure lands here, including the size check. The partial file is deleted so
			// that DownloadDialog's exists check does not later treat it as finished.
			e.printStackTrace();
			if (localFile.exists())
				localFile.delete();
		} finally {
			// Runs on every exit of the try, including the returns, so each attempt shuts its own
			// client and closes its own stream.
			release(client, out);
		}

		// The first address failed: pick another one from the song's lists
		String nextUrl = App.normalizeUrl(song.getPreferredUrl());
		// If the preferred URL normalizes to the first attempt's URL, candidates are tried in
		// order: second main link, first other link, second other link. Each is taken only while
		// nextUrl still equals the first URL.
		if (TextUtils.equals(nextUrl, url)) {
			if (song.mainDownUrls.size() > 1)
				nextUrl = (String) song.mainDownUrls.get(1);
			if (TextUtils.equals(nextUrl, url) && song.otherDownUrls.size() > 0)
				nextUrl = (String) song.otherDownUrls.get(0);
			if (TextUtils.equals(nextUrl, url) && song.otherDownUrls.size() > 1)
				nextUrl = (String) song.otherDownUrls.get(1);
		}

		// The second attempt is skipped after a cancel, or when every candidate equals the first
		// URL.
		if (!cancelled && !TextUtils.equals(nextUrl, url)) {
			client = new DefaultHttpClient(App.httpParams);
			out = null;
			try {
				HttpGet request = new HttpGet(nextUrl);
				if (App.isQzoneUrl(nextUrl))
					request.setHeader("Cookie", SongSearcher.cookie);
				HttpResponse response = client.execute(request);
				HttpEntity entity = response.getEntity();
				InputStream in = response.getEntity().getContent();
				totalBytes = (int) entity.getContentLength();
				publishProgress(new Integer[] { 0 });

				out = new FileOutputStream(localFile);
				byte[] buf = new byte[2048];
				int len = in.read(buf);
				int total = 0;

				while (len > 0 && !cancelled) {
					out.write(buf, 0, len);
					total += len;
					publishProgress(new Integer[] { total });
					len = in.read(buf);
				}

				if (cancelled && len > 0) {
					request.abort();
					localFile.delete();
				}

				// The fallback accepts anything from 1024 bytes, a lower bar than the first
				// attempt's 10240.
				if (total < 1024) {
					throw new Exception("<1K");
				} else {
					out.flush();
					in.close();
					if (cancelled)
						return Integer.valueOf(-1);
					return Integer.valueOf(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (localFile.exists()) {
					localFile.delete();
				}
			} finally {
				release(client, out);
			}
		}

		return Integer.valueOf(0);
	}

	/**
	 * Ends one attempt, however it went: the client's connection is shut and the file closed.
	 */
	private static void release(DefaultHttpClient client, FileOutputStream out) {
		client.getConnectionManager().shutdown();
		try {
			if (out != null)
				out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the worker thread. The argument is the Song[] that DownloadDialog passes to execute,
	 * and only its first element is used.
	 */
	protected final Object doInBackground(Object[] objects) {
		Song[] songs = (Song[]) objects;
		return download(songs);
	}

	/**
	 * The flag is checked before the code, so a cancel set at any time shows the canceled state,
	 * even when download returned 1 or -1 and kept the file.
	 */
	protected final void onPostExecute(Object result) {
		Integer resultCode = (Integer) result;
		if (cancelled) {
			dialog.primaryButton.setText(R.string.btn_redown);
			dialog.primaryButton.setEnabled(true);
			dialog.secondaryButton.setText(R.string.btn_play_online);
			dialog.tertiaryButton.setText(R.string.btn_done);
			dialog.statusText.setText(R.string.status_canceled);
			dialog.statusText.setVisibility(View.VISIBLE);
			dialog.progressBar.setVisibility(View.GONE);
			dialog.progressContainer.setVisibility(View.GONE);
		} else {
			if (resultCode.intValue() == 1) {
				dialog.showCompleted();
			} else if (resultCode.intValue() == 2) {
				dialog.primaryButton.setText(R.string.btn_redown);
				dialog.primaryButton.setEnabled(true);
				dialog.secondaryButton.setText(R.string.btn_play_online);
				dialog.tertiaryButton.setText(R.string.btn_done);
				dialog.statusText.setText(R.string.status_canceled);
				dialog.statusText.setVisibility(View.VISIBLE);
				dialog.progressBar.setVisibility(View.GONE);
				dialog.progressContainer.setVisibility(View.GONE);
			} else {
				// Any other code, such as 0 from download, shows the failure state with restart
				// and online play offered.
				dialog.primaryButton.setText(R.string.btn_redown);
				dialog.primaryButton.setEnabled(true);
				dialog.secondaryButton.setText(R.string.btn_play_online);
				dialog.tertiaryButton.setText(R.string.btn_done);
				dialog.statusText.setText(R.string.status_fail);
				dialog.statusText.setVisibility(View.VISIBLE);
				dialog.progressBar.setVisibility(View.GONE);
				dialog.progressContainer.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Runs on the UI thread before the worker starts. Disabling the primary button blocks restart
	 * while this task runs, and the cancel label keeps DownloadDialog's Back handling active.
	 */
	protected final void onPreExecute() {
		dialog.primaryButton.setText(R.string.btn_downloading);
		dialog.primaryButton.setEnabled(false);
		dialog.secondaryButton.setText(R.string.btn_play_online);
		dialog.tertiaryButton.setText(R.string.btn_cancel);
		dialog.statusText.setVisibility(View.GONE);
		dialog.progressBar.setVisibility(View.VISIBLE);
		dialog.progressContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * totalBytes is re-applied as the maximum on every update. With an unknown length of -1, the
	 * text reads, for example, "4096/" followed by the unknown string.
	 */
	protected final void onProgressUpdate(Object[] progresses) {
		Integer[] objProgress = (Integer[]) progresses;
		dialog.progressBar.setMax(totalBytes);
		dialog.progressBar.setProgress(objProgress[0]);

		if (totalBytes < 0) {
			dialog.progressText.setText(new StringBuilder(
					String.valueOf(objProgress[0])).append('/').append(
					dialog.resources.getString(R.string.unknown)).toString());
		} else {
			dialog.progressText.setText(new StringBuilder(
					String.valueOf(objProgress[0])).append('/').append(
					totalBytes).toString());
		}
	}
}
