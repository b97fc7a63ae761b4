/*
 * Search screen. The go button trims the keyword and runs a SearchTask, whose result becomes a
 * SearchResultAdapter in the list. Tapping a result stores it in selectedSong and shows an action
 * dialog handled by ActionClickListener, and the music_list button opens MusicList. Other classes
 * read and write its package-visible fields, and destroyed tells SearchTask whether the screen may
 * still be updated.
 */
package com.valvavex.music;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.music.base.App;
import com.music.base.Song;

public class PopMusic extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private EditText keywordInput;
	SearchResultAdapter adapter;
	Context context;
	ListView listView;
	ProgressDialog progressDialog;
	private AlertDialog actionDialog;
	Song selectedSong;
	private String fetchingMessage;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.go:
			String keyword = keywordInput.getText().toString();
			// A whitespace-only keyword trims to empty and gets a toast instead of a search.
			if (keyword != null) {
				keyword = keyword.trim();
				if (TextUtils.isEmpty(keyword)) {
					Toast.makeText(context, R.string.toast_nokeyworld,
							Toast.LENGTH_SHORT).show();
				} else {
					// The soft keyboard is hidden only when a search actually starts.
					new SearchTask(this).execute(new String[] { keyword });
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.hideSoftInputFromWindow(keywordInput
								.getWindowToken(), 0);
					}
				}
			}
			break;
		case R.id.music_list:
			startActivity(new Intent(this, MusicList.class));
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.activity = this;
		setContentView(R.layout.home);

		context = this;
		fetchingMessage = context.getString(R.string.msg_fetching);
		progressDialog = new ProgressDialog(this);

		listView = (ListView) findViewById(R.id.list);
		keywordInput = (EditText) findViewById(R.id.text);

		findViewById(R.id.go).setOnClickListener(this);
		listView.setOnItemClickListener(this);

		findViewById(R.id.music_list).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Set before super.onDestroy, so a SearchTask that finishes later skips the dialog and the
		// list.
		destroyed = true;
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// The action dialog is built once and reused. Its listener reads selectedSong at click
		// time, so selectedSong has to be set before show, as done below.
		if (actionDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			ActionClickListener listener = new ActionClickListener(this);
			builder.setItems(R.array.action_items, listener);
			actionDialog = builder.create();
		}

		selectedSong = (Song) adapter.getItem(position);
		actionDialog.show();
	}

	@Override
	protected void onResume() {
		// Takes App.activity back on return, because MusicList's onCreate replaces it.
		App.activity = this;
		super.onResume();
	}

	boolean destroyed = false;
}
