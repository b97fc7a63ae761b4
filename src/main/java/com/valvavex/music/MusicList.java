/*
 * Activity that lists the music files in App.musicDir. onCreate starts a MusicScanner thread,
 * whose posted runnables fill the list through a MusicAdapter. Tapping a row opens an action
 * dialog, and ItemActionListener handles it using the tapped view.
 */
package com.valvavex.music;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.music.base.App;

public class MusicList extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Copied once from App.musicDir when the class is initialized. Other classes build file paths
	 * from it.
	 */
	static final String musicDir = App.musicDir;
	Context context;
	ListView listView;
	MusicAdapter adapter;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces whatever activity App.activity held; PopMusic sets it back in onResume.
		App.activity = this;
		setContentView(R.layout.mlist);

		context = this;
		progressDialog = new ProgressDialog(this);
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(this);

		// Stopped by AddFilesRunnable once the scan has posted its result.
		setProgressBarIndeterminateVisibility(true);

		new MusicScanner(this).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select an Action");
		builder.setItems(R.array.mlist_item, new ItemActionListener(this, view));
		AlertDialog d = builder.create();
		d.show();
	}
}
