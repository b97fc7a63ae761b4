/*
 * Handles a tap in PopMusic's song action list. It reads the song PopMusic stored in selectedSong
 * just before showing the list. Row 0 hands the song's URL to an external audio player, and row 1
 * opens a DownloadDialog for the song.
 */
package com.valvavex.music;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.music.base.App;
import com.music.base.Song;

final class ActionClickListener implements DialogInterface.OnClickListener {
	private PopMusic activity;

	ActionClickListener(PopMusic activity) {
		this.activity = activity;
	}

	/**
	 * which is the tapped row index in the action_items array. Any other index does nothing, and
	 * so does a null selectedSong.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		Song song = this.activity.selectedSong;
		if (song != null) {
			switch (which) {
			case 0:
				String url = song.getPreferredUrl();
				if (url != null) {
					if (App.isNotQzoneUrl(url)) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						url = App.normalizeUrl(url);
						Uri uri = Uri.parse(url);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setDataAndType(uri, "audio/*");
						activity.startActivity(intent);
						break;
					} else {
						// When App's URL check rejects the address, a toast is shown and no player
						// is launched.
						Toast.makeText(activity.context,
								R.string.unsupport_online, Toast.LENGTH_SHORT)
								.show();
						break;
					}
				}
				break;
			case 1:
				if (song != null && song.getPreferredUrl() != null) {
					DownloadDialog downloadDialog = new DownloadDialog(activity, song);
					downloadDialog.show();
				}
				break;
			}
		}
	}
}
