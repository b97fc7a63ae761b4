/*
 * Adapter for PopMusic's search results. Each list_item row shows the song name and an info line
 * built from the info_text template. The row's tag holds the Song.
 */
package com.valvavex.music;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.music.base.Song;

import java.util.List;

final class SearchResultAdapter extends ArrayAdapter {
	private String infoFormat;
	private PopMusic activity;

	public SearchResultAdapter(PopMusic activity, Context context, List data) {
		super(context, 0, data);
		this.activity = activity;
		infoFormat = context.getString(R.string.info_text);
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null)
			view = View.inflate(this.activity.context, R.layout.list_item, null);
		Song song = (Song) getItem(position);

		TextView nameText = (TextView) view.findViewById(R.id.name);
		TextView infoText = (TextView) view.findViewById(R.id.info);
		nameText.setText(song.name);
		String author = song.author;
		String format = song.format;
		// Null author or format become a single space, because String.replace throws on a null
		// replacement. For example, with a template like "{0} - {1}", author "X" and a null format
		// give "X -  ".
		if (author == null)
			author = " ";
		if (format == null)
			format = " ";
		String info = infoFormat.replace("{0}", author).replace("{1}", format);
		infoText.setText(info);
		view.setTag(song);

		return view;
	}
}
