/*
 * Drives the file-list screen in Robolectric. Each test empties the music folder, writes the files
 * it needs and opens the list from the home screen. It then checks the rows, the toast for an
 * empty folder, and the play, share and delete actions that a row's dialog offers.
 */
package com.valvavex.music;

import static com.valvavex.music.AppDriver.clickRow;
import static com.valvavex.music.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.ads.AdView;
import com.music.base.AdmobView;
import com.music.base.App;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MusicListTest {
	private final File dir = new File(App.musicDir);

	@Before
	public void emptyMusicDir() {
		dir.mkdirs();
		// Files left by an earlier test would show up as extra rows.
		for (File file : dir.listFiles())
			file.delete();
	}

	private File write(String name) throws Exception {
		File file = new File(dir, name);
		FileOutputStream out = new FileOutputStream(file);
		// The content does not matter; only the name decides whether the list shows the file.
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		return file;
	}

	/** Opens the file list as the home screen's button does. */
	private MusicList openList() throws Exception {
		PopMusic home = Robolectric.buildActivity(PopMusic.class).setup().get();
		home.findViewById(R.id.music_list).performClick();
		// Tapping the button must start MusicList. The same intent is then used to build that
		// activity, because Robolectric does not launch started activities by itself.
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(MusicList.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MusicList.class, intent).setup().get();
	}

	private static boolean toastShows(int resId) {
		return App.activity.getString(resId).equals(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void homeScreenShowsTheBanner() {
		PopMusic home = Robolectric.buildActivity(PopMusic.class).setup().get();
		ViewGroup root = (ViewGroup) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
		// The banner is expected as the last child of the layout's root view, with the ad view as
		// its first child.
		AdmobView banner = (AdmobView) root.getChildAt(root.getChildCount() - 1);
		assertTrue(banner.getChildAt(0) instanceof AdView);
	}

	@Test
	public void listsOnlyTheMusicFiles() throws Exception {
		write("a.mp3");
		write("B.WMA");
		write("notes.txt");
		final MusicList list = openList();
		// The adapter appears only once the background listing has finished, so the test waits for
		// it.
		waitFor(() -> list.listView.getAdapter() != null);
		ArrayList names = new ArrayList();
		for (int i = 0; i < list.listView.getAdapter().getCount(); i++)
			names.add(((TextView) list.listView.getAdapter().getView(i, null, list.listView)
					.findViewById(R.id.text)).getText().toString());
		// Sorting makes the check independent of listing order. Upper case sorts before lower
		// case, hence B.WMA first. The upper-case .WMA name shows that the extension test ignores
		// case, and notes.txt is left out.
		Collections.sort(names);
		assertEquals("[B.WMA, a.mp3]", names.toString());
	}

	@Test
	public void anEmptyFolderShowsNoFile() throws Exception {
		openList();
		waitFor(() -> toastShows(R.string.no_file));
	}

	@Test
	public void playsSharesAndDeletesAFile() throws Exception {
		File file = write("song.mp3");
		final MusicList list = openList();
		waitFor(() -> list.listView.getAdapter() != null);

		clickRow(list.listView, 0);
		// Item 0 of a row's dialog plays, 1 shares and 2 deletes. Each action needs a fresh tap to
		// reopen the dialog, and getLatestAlertDialog picks the new one.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent play = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(Uri.fromFile(file), play.getData());
		assertEquals("audio/*", play.getType());

		clickRow(list.listView, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent chooser = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));

		clickRow(list.listView, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		// Deleting asks for confirmation. Once the only file is gone, the list reports an empty
		// folder.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> !file.exists() && toastShows(R.string.no_file));
	}
}
