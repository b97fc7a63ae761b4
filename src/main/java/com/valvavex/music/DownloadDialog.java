/*
 * Dialog that shows one song's download. The constructor builds localPath from App.musicDir and
 * App.buildFileName, then either shows the finished state when that file already exists or starts
 * a DownloadTask. DownloadTask reads localPath and sets the buttons, progress views and status
 * text directly, so these fields are package-visible and shared with it. Buttons are told apart by
 * their current label text, so the labels set by showCompleted and by the task's callbacks decide
 * what each click does.
 */
package com.valvavex.music;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.music.base.App;
import com.music.base.Song;

import java.io.File;

public final class DownloadDialog extends Dialog implements View.OnClickListener {
	/**
	 * The three buttons change role with their labels. Primary is restart or a disabled
	 * "downloading", secondary is online or local play, and tertiary is cancel or done.
	 */
	Button primaryButton;
	Button secondaryButton;
	Button tertiaryButton;
	ProgressBar progressBar;
	TextView progressText;
	View progressContainer;
	TextView statusText;
	Resources resources;
	String localPath;

	private DownloadTask downloadTask;
	private Context context;
	private Song song;

	public DownloadDialog(Context context, Song song) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.download);
		resources = context.getResources();
		this.context = getContext();
		this.song = song;

		TextView nameText = (TextView) findViewById(R.id.name);
		TextView pathText = (TextView) findViewById(R.id.path);
		statusText = (TextView) findViewById(R.id.status);
		progressBar = ((ProgressBar) findViewById(R.id.progress));
		progressContainer = findViewById(R.id.progress_num);
		progressText = (TextView) findViewById(R.id.progress_text);
		primaryButton = (Button) findViewById(R.id.btn1);
		secondaryButton = (Button) findViewById(R.id.btn2);
		tertiaryButton = (Button) findViewById(R.id.btn3);

		primaryButton.setOnClickListener(this);
		secondaryButton.setOnClickListener(this);
		tertiaryButton.setOnClickListener(this);

		// Called before the local path is computed and before any DownloadTask writes into
		// App.musicDir.
		App.ensureMusicDir();

		String localName = App.buildFileName(song.getPreferredUrl(), song.name,
				song.format);
		localPath = new StringBuilder(String.valueOf(App.musicDir)).append(
				localName).toString();
		nameText.setText(song.name);
		// The path shown to the user is a fixed "PopMusic/" prefix plus the file name, not
		// localPath itself.
		pathText.setText(new StringBuilder("PopMusic/").append(localName)
				.toString());

		// Any existing file at localPath counts as finished; its size is not checked and no
		// request is made.
		if (new File(localPath).exists()) {
			showCompleted();
		} else {
			downloadTask = new DownloadTask(this);
			downloadTask.execute(new Song[] { song });
		}
	}

	/**
	 * Puts the dialog in its finished state: restart, play the local file, done, with the progress
	 * views hidden. DownloadTask also calls this when download returns 1.
	 */
	final void showCompleted() {
		primaryButton.setText(R.string.btn_redown);
		primaryButton.setEnabled(true);
		secondaryButton.setText(R.string.btn_play_local);
		tertiaryButton.setText(R.string.btn_done);
		statusText.setText(R.string.status_ok);
		statusText.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		progressContainer.setVisibility(View.GONE);
	}

	/**
	 * Dispatch compares the clicked button's text with five string resources, and a label that
	 * matches none of them does nothing. Restart sets the running task's cancel flag and starts a
	 * fresh task that writes to the same localPath.
	 */
	public final void onClick(View view) {
		String text = ((Button) view).getText().toString();
		if (context.getString(R.string.btn_redown).equals(text)) {
			if (downloadTask != null)
				downloadTask.cancel();
			downloadTask = new DownloadTask(this);
			downloadTask.execute(new Song[] { song });
		} else if (context.getString(R.string.btn_play_online).equals(text)) {
			String url = song.getPreferredUrl();
			if (url != null) {
				if (App.isNotQzoneUrl(url)) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					Uri uri = Uri.parse(url);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(uri, "audio/*");
					context.startActivity(intent);
				} else {
					Toast.makeText(context, R.string.unsupport_online,
							Toast.LENGTH_SHORT).show();
				}
			}
		} else if (context.getString(R.string.btn_play_local).equals(text)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.fromFile(new File(localPath));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(uri, "audio/*");
			context.startActivity(intent);
		} else if (context.getString(R.string.btn_cancel).equals(text)) {
			if (downloadTask != null)
				downloadTask.cancel();
		} else if (context.getString(R.string.btn_done).equals(text)) {
			dismiss();
		}
	}

	/**
	 * While the tertiary button does not say done, Back is swallowed with a toast. DownloadTask
	 * sets that label to cancel in onPreExecute and back to done in onPostExecute, so Back closes
	 * the dialog normally only after a download ends.
	 */
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String text = tertiaryButton.getText().toString();
			if (!context.getString(R.string.btn_done).equals(text)) {
				Toast.makeText(context, R.string.toast_back, Toast.LENGTH_SHORT)
						.show();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}
}
