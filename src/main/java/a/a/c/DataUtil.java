/*
 * Reads the whole stream into memory in 4096-byte chunks, decodes it with the given charset,
 * closes the stream and passes the text and base URI to Parser.parse.
 */
package a.a.c;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a page from a stream and builds its tree with a.a.d.Parser.
 */
public final class DataUtil {
	public static a.a.b.Document load(InputStream in, String charsetName, String baseUri) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		in.close();
		return a.a.d.Parser.parse(out.toString(charsetName), baseUri);
	}
}
