/*
 * Runs the home screen's network jobs against a local music site that MusicSite starts: fetching
 * the cookie at start-up, searching and listing songs, playing online, and downloading through
 * DownloadDialog. Each test builds a fresh home activity, drives it as a user would, and waits for
 * the background work through AppDriver. Downloads are compared byte for byte with what the site
 * serves for each URL, and their files are deleted afterwards.
 */
package com.valvavex.music;

import static com.valvavex.music.AppDriver.assertReleased;
import static com.valvavex.music.AppDriver.clickRow;
import static com.valvavex.music.AppDriver.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.music.base.App;
import com.music.base.SongSearcher;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import site.MusicSite;

/**
 * The jobs that talk to the music site, run from the app's start against the stand-in site.
 */
@RunWith(RobolectricTestRunner.class)
public class PopMusicTest {
	@BeforeClass
	public static void startSite() throws Exception {
		// The site is started once for all tests. The one test that stops it restarts it in a
		// finally block.
		MusicSite.start();
	}

	/**
	 * JUnit builds a new instance for each test, so each test gets its own home screen.
	 * startFetchesTheSiteCookie relies on building it to start the cookie fetch.
	 */
	private final PopMusic home = Robolectric.buildActivity(PopMusic.class).setup().get();

	private void search(String keyword) {
		((EditText) home.findViewById(R.id.text)).setText(keyword);
		home.findViewById(R.id.go).performClick();
	}

	private String[] row(int position) {
		View view = home.listView.getAdapter().getView(position, null, home.listView);
		return new String[] { ((TextView) view.findViewById(R.id.name)).getText().toString(),
				((TextView) view.findViewById(R.id.info)).getText().toString() };
	}

	private static boolean toastShows(int resId) {
		return App.activity.getString(resId).equals(ShadowToast.getTextOfLatestToast());
	}

	/** Searches, taps the first row and picks an item of the action dialog. */
	private void chooseAction(String keyword, int item) throws Exception {
		// Clearing the adapter first makes the wait below end only when this search's results
		// arrive.
		home.listView.setAdapter(null);
		search(keyword);
		waitFor(() -> home.listView.getAdapter() != null);
		clickRow(home.listView, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	private DownloadDialog download(String keyword) throws Exception {
		chooseAction(keyword, 1);
		return (DownloadDialog) ShadowDialog.getLatestDialog();
	}

	private static void waitForStatus(DownloadDialog dialog, int resId) throws Exception {
		waitFor(() -> dialog.statusText.getVisibility() == View.VISIBLE
				&& dialog.statusText.getText().toString().equals(App.activity.getString(resId)));
	}

	private static void assertSaved(DownloadDialog dialog, String url, int size) throws Exception {
		// MusicSite.song gives the bytes the site serves for that URL and size, so this also
		// checks which URL the download came from.
		assertArrayEquals(MusicSite.song(url, size), Files.readAllBytes(new File(dialog.localPath).toPath()));
	}

	@Test
	public void startFetchesTheSiteCookie() throws Exception {
		waitFor(() -> SongSearcher.cookie.contains("qqmusic_sosokey=" + MusicSite.key() + ";"));
		assertTrue(SongSearcher.cookie.startsWith("qqmusic_fromtag=10; "));
		// A second fetch must close its connection as well. With a null path, only connections are
		// checked.
		SongSearcher.fetchCookie();
		assertReleased(null);
	}

	@Test
	public void searchListsTheMatchingSongs() throws Exception {
		search("river");
		waitFor(() -> home.listView.getAdapter() != null);
		assertEquals(2, home.listView.getAdapter().getCount());
		assertArrayEquals(new String[] { "Moonlight River", "Lin Yu - mp3" }, row(0));
		assertArrayEquals(new String[] { "Old Road", "Chen Mo - mp3" }, row(1));
		assertReleased(null);

		search("月光");
		// The adapter is already set by the first search, so the wait is on the new row count.
		waitFor(() -> home.listView.getAdapter().getCount() == 1);
		assertArrayEquals(new String[] { "月光", "Stars - mp3" }, row(0));

		// Three rows share the 70 points after the response
		float[] progress = new float[1];
		// searchSongs is called directly here, and its last progress report must reach 100.
		assertEquals(3, SongSearcher.searchSongs("o", p -> progress[0] = p).size());
		assertEquals(100, progress[0], 0.01);
	}

	@Test
	public void searchNeedsAKeywordAndTheSite() throws Exception {
		// A blank keyword is refused at once with a toast, so no wait is needed.
		search("  ");
		assertTrue(toastShows(R.string.toast_nokeyworld));
		MusicSite.stop();
		try {
			search("river");
			waitFor(() -> toastShows(R.string.error_fetch));
			// With the site down, the failure shows a toast and no list appears.
			assertNull(home.listView.getAdapter());
		} finally {
			MusicSite.start();
		}
	}

	@Test
	public void playOnlineOpensThePreferredUrl() throws Exception {
		chooseAction("moonlight", 0);
		Intent play = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("http://mp3.popsongs.test/1001.mp3", play.getDataString());
		assertEquals("audio/*", play.getType());

		chooseAction("rain letter", 0);
		// For this song no player is started; a toast is shown instead.
		assertTrue(toastShows(R.string.unsupport_online));
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void downloadSavesTheSongOnce() throws Exception {
		DownloadDialog dialog = download("moonlight");
		waitForStatus(dialog, R.string.status_ok);
		// The progress text shows bytes received over the total.
		assertEquals("48213/48213", dialog.progressText.getText().toString());
		assertSaved(dialog, "http://mp3.popsongs.test/1001.mp3", 48213);
		assertReleased(dialog.localPath);
		dialog.tertiaryButton.performClick();

		// A second download of a song that is already saved finds the file, and the dialog opens
		// already finished.
		dialog = download("moonlight");
		assertEquals(App.activity.getString(R.string.status_ok), dialog.statusText.getText().toString());
		assertEquals(App.activity.getString(R.string.btn_done), dialog.tertiaryButton.getText().toString());
		// Deleting the file keeps later downloads of the same song from finding it.
		new File(dialog.localPath).delete();
	}

	@Test
	public void downloadFallsBackToTheSecondUrl() throws Exception {
		DownloadDialog dialog = download("old road");
		waitForStatus(dialog, R.string.status_ok);
		// The saved bytes must be those served for the second URL.
		assertSaved(dialog, "http://mp3.popsongs.test/1003.mp3", 20480);
		assertReleased(dialog.localPath);
		new File(dialog.localPath).delete();
	}

	@Test
	public void qzoneDownloadCarriesTheCookie() throws Exception {
		// This download needs the cookie, so the test waits for the cookie first.
		waitFor(() -> SongSearcher.cookie.contains("qqmusic_sosokey=" + MusicSite.key() + ";"));
		DownloadDialog dialog = download("rain letter");
		waitForStatus(dialog, R.string.status_ok);
		assertSaved(dialog, "http://upload1.music.qzone.soso.com/30/1004.mp3", 25600);
		new File(dialog.localPath).delete();
	}

	@Test
	public void backIsSwallowedUntilCancelEndsTheDownload() throws Exception {
		DownloadDialog dialog = download("moonlight");
		// onKeyDown returning true means the back key was consumed while the download runs.
		assertTrue(dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(toastShows(R.string.toast_back));
		// Cancelling through the dialog's button ends the download and shows the canceled status.
		dialog.tertiaryButton.performClick();
		waitForStatus(dialog, R.string.status_canceled);
		new File(dialog.localPath).delete();
	}
}
