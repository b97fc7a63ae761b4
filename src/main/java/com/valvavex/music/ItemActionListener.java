/*
 * Handles the action chosen for a file row in MusicList. The row's tag holds the file name that
 * MusicAdapter set. The three indexes play the file in an external audio player, send it through a
 * share chooser, or ask for confirmation before DeleteConfirmListener deletes it.
 */
package com.valvavex.music;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

final class ItemActionListener implements DialogInterface.OnClickListener {
	private final View view;
	private MusicList activity;

	ItemActionListener(MusicList activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// The file path is MusicList.musicDir followed directly by this name, with no separator
		// inserted between them.
		String fileName = (String) view.getTag();
		switch (which) {
		case 0:
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.fromFile(new File(new StringBuilder(
					String.valueOf(MusicList.musicDir)).append(fileName)
					.toString()));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(uri, "audio/*");
			activity.context.startActivity(intent);
			break;
		case 1:
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "标题");
			shareIntent.putExtra(Intent.EXTRA_TEXT, "内容");
			uri = Uri.fromFile(new File(new StringBuilder(
					String.valueOf(MusicList.musicDir)).append(fileName)
					.toString()));
			shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
			shareIntent.setType("*/*");
			activity.startActivity(Intent.createChooser(shareIntent, "发送"));
			break;
		case 2:
			// Deletion waits for the Sure button; Cancel has no listener and only closes the
			// dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("Message");
			builder.setMessage("Are you sure to delete it?");
			builder.setPositiveButton("Sure", new DeleteConfirmListener(activity,
					fileName));
			builder.setNegativeButton("Cancel", null);
			AlertDialog d = builder.create();
			d.show();
			break;
		}
	}
}
