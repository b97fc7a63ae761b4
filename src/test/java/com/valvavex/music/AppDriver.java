/*
 * Lets Robolectric tests wait for the app's background work, by polling a condition while draining
 * the main looper. It also checks, by reading /proc, that files and connections were closed, and
 * it taps list rows.
 */
package com.valvavex.music;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

/**
 * Drives the running app as a user would: waits for its background work and taps list rows.
 */
final class AppDriver {
	/** Runs the main looper until the condition holds, for at most ten seconds. */
	static void waitFor(Callable condition) throws Exception {
		// The loop runs 400 rounds of 25 ms. Idling the looper in each round runs whatever the
		// background work posted to the main thread.
		for (int i = 0; i < 400 && !Boolean.TRUE.equals(condition.call()); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(Boolean.TRUE.equals(condition.call()));
	}

	/**
	 * Asserts that, within a second, this process holds no open file at the path (null for none)
	 * and nothing on this machine holds an open connection to its port 80, as /proc shows them.
	 * The wait is short, so that the garbage collector does not release them in its place.
	 */
	static void assertReleased(String path) throws Exception {
		for (int i = 0; i < 40 && !released(path); i++)
			Thread.sleep(25);
		assertTrue(released(path));
	}

	private static boolean released(String path) throws Exception {
		for (File fd : new File("/proc/self/fd").listFiles())
			try {
				if (Files.readSymbolicLink(fd.toPath()).toString().equals(path))
					return false;
			} catch (Exception e) {
				// closed while listed
			}
		for (String table : new String[] { "/proc/net/tcp", "/proc/net/tcp6" })
			for (String line : Files.readAllLines(Paths.get(table)))
				if (line.matches(".*: \\w+:\\w+ \\w*0100007F:0050 01 .*"))
					return false;
		return true;
	}

	static void clickRow(ListView list, int position) {
		// The row view is built fresh from the adapter. Idling afterwards lets the dialog that the
		// click opens appear.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
