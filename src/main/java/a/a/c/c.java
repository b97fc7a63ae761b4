package a.a.c;

import org.jsoup.helper.Validate;

/**
 * Argument checks.
 */
public final class c {
	public static void a(Object object) {
		Validate.notNull(object);
	}

	public static void a(String string, String message) {
		Validate.notEmpty(string, message);
	}
}
