/*
 * Runs under Robolectric so the app's activity and views work on the JVM; it asserts nothing and
 * reports only on stdout, printing either a toast's text or the listed rows.
 */
package com.valvavex.music;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import site.MusicSite;

/**
 * The app's start, run by the README's start command and left out of the test run: it starts
 * the stand-in site, launches the app as Android does from its manifest, searches the keyword
 * given as -Dkeyword as a user would and prints the rows that the home screen then lists.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		// Does nothing if the site already runs, so its key stays the same within one JVM.
		MusicSite.start();
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity home = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		((EditText) home.findViewById(R.id.text)).setText(System.getProperty("keyword", ""));
		home.findViewById(R.id.go).performClick();
		final ListView list = (ListView) home.findViewById(R.id.list);
		// Stops waiting at the first of two outcomes: the list gets an adapter, or a toast
		// appears.
		AppDriver.waitFor(() -> list.getAdapter() != null || ShadowToast.getLatestToast() != null);
		if (list.getAdapter() == null)
			System.out.println(ShadowToast.getTextOfLatestToast());
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// Row views come straight from the adapter with no view to reuse, so they are read
			// even if the list never drew them.
			View row = list.getAdapter().getView(i, null, list);
			System.out.println(((TextView) row.findViewById(R.id.name)).getText() + "\n    "
					+ ((TextView) row.findViewById(R.id.info)).getText());
		}
	}
}
