/*
 * Positive-button handler of the delete confirmation. It deletes musicDir plus the file name,
 * ignoring delete's result, then starts a new MusicScanner so the list is rebuilt from disk.
 */
package com.valvavex.music;

import android.content.DialogInterface;

import java.io.File;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	private final String fileName;
	private MusicList activity;

	DeleteConfirmListener(MusicList activity, String fileName) {
		this.activity = activity;
		this.fileName = fileName;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		new File(new StringBuilder(String.valueOf(MusicList.musicDir)).append(
				this.fileName).toString()).delete();
		new MusicScanner(this.activity).start();
	}
}
