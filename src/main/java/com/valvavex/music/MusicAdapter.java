/*
 * Adapter for MusicList that shows the last path segment of each stored string in an m_item row.
 * It also sets the row's tag to the full string, which ItemActionListener later reads as the file
 * to play, share or delete.
 */
package com.valvavex.music;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.List;

final class MusicAdapter extends ArrayAdapter {
	private MusicList activity;

	public MusicAdapter(MusicList activity, Context ctx, List data) {
		super(ctx, 0, data);
		this.activity = activity;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null)
			view = View.inflate(activity.context, R.layout.m_item, null);

		TextView nameText = (TextView) view.findViewById(R.id.text);
		String path = (String) getItem(position);
		nameText.setText(new File(path).getName());
		view.setTag(path);

		return view;
	}
}
