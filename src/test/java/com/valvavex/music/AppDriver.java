package com.valvavex.music;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import java.util.concurrent.Callable;

/**
 * Drives the running app as a user would: waits for its background work and taps list rows.
 */
final class AppDriver {
	/** Runs the main looper until the condition holds, for at most ten seconds. */
	static void waitFor(Callable condition) throws Exception {
		for (int i = 0; i < 400 && !Boolean.TRUE.equals(condition.call()); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(Boolean.TRUE.equals(condition.call()));
	}

	static void clickRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
