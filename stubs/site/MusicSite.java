// Stand-in for the music site that SongSearcher names and for the song hosts its results carry:
// not the site, but a small HTTP server on this machine's port 80 that does its work from the
// catalogue beside this file. stubs/hosts points their host names here.
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;

public final class MusicSite implements HttpHandler {
	private static HttpServer server;
	private static String key;

	/** The catalogue's records, each split at "@@". */
	private final List records = new ArrayList();
	/** Each song URL the site serves, with its size. */
	private final HashMap songSizes = new HashMap();

	private MusicSite() throws IOException {
		for (String line : Files.readAllLines(new File("stubs/site/catalogue.txt").toPath(),
				StandardCharsets.UTF_8)) {
			if (line.startsWith("#") || line.trim().length() == 0)
				continue;
			String[] fields = line.split("@@");
			records.add(fields);
			for (String url : fields[8].split("[|;]")) {
				url = url.replaceFirst("^(FI|SI)", "");
				songSizes.put(url, Integer.valueOf(fields[4]));
				// The qzone host keeps an mp3 copy of each wma upload
				if (isQzone(url) && url.endsWith(".wma"))
					songSizes.put(url.replace("http://upload", "http://upload1")
							.replace(".soso.com/12", ".soso.com/30").replace(".wma", ".mp3"),
							Integer.valueOf(fields[4]));
			}
		}
	}

	/** Starts the site, with a fresh key, unless it runs already. */
	public static synchronized void start() throws IOException {
		if (server != null)
			return;
		key = UUID.randomUUID().toString().replace("-", "");
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		server.createContext("/", new MusicSite());
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public static synchronized void stop() {
		if (server != null)
			server.stop(0);
		server = null;
	}

	/** The qqmusic_sosokey of this start. */
	public static String key() {
		return key;
	}

	private static boolean isQzone(String url) {
		return url.contains(".music.qzone.soso.");
	}

	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String url = "http://" + exchange.getRequestHeaders().getFirst("Host").replaceFirst(":80$", "")
				+ path;
		if (path.equals("/fcgi-bin/m.q")) {
			search(exchange);
		} else if (path.equals("/sosocache/release/qmfl.js")) {
			send(exchange, 200, "application/javascript",
					("var qmfl = {};\nif (!Cookie.get(\"qqmusic_fromtag\")) {Cookie.set(\"qqmusic_fromtag\",\"10\",\"soso.com\");"
							+ "Cookie.set(\"qqmusic_sosokey\",\"" + key + "\",\"soso.com\");}\n")
							.getBytes(StandardCharsets.US_ASCII));
		} else if (!songSizes.containsKey(url)) {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.US_ASCII));
		} else if (isQzone(url) && !String.valueOf(exchange.getRequestHeaders().getFirst("Cookie"))
				.contains("qqmusic_sosokey=" + key)) {
			send(exchange, 403, "text/plain", "no key".getBytes(StandardCharsets.US_ASCII));
		} else {
			send(exchange, 200, "audio/mpeg", song(url, ((Integer) songSizes.get(url)).intValue()));
		}
	}

	/** The bytes of a song: a pattern of its URL, as long as its record says. */
	public static byte[] song(String url, int size) {
		byte[] bytes = new byte[size];
		byte[] seed = url.getBytes(StandardCharsets.US_ASCII);
		for (int i = 0; i < size; i++)
			bytes[i] = (byte) (seed[i % seed.length] + i / seed.length);
		return bytes;
	}

	/** Answers the songs whose name, album or author holds the keyword, as a GBK page. */
	private void search(HttpExchange exchange) throws IOException {
		String keyword = "";
		for (String pair : exchange.getRequestURI().getRawQuery().split("&"))
			if (pair.startsWith("w="))
				keyword = URLDecoder.decode(pair.substring(2), "GBK").toLowerCase();
		StringBuilder page = new StringBuilder(
				"<html><head><title>Search</title></head><body>\n<div class=\"song_box\"><table><tbody>\n");
		for (int i = 0; i < records.size(); i++) {
			String[] fields = (String[]) records.get(i);
			if (keyword.length() > 0 && (fields[1] + "\n" + fields[2] + "\n" + fields[3]).toLowerCase()
					.contains(keyword))
				page.append("<tr><td class=\"data\">").append(escape(String.join("@@", fields)))
						.append("</td><td>").append(escape(fields[1])).append("</td></tr>\n");
		}
		page.append("</tbody></table></div>\n</body></html>\n");
		send(exchange, 200, "text/html; charset=gbk", page.toString().getBytes("GBK"));
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body)
			throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		try {
			out.write(body);
		} catch (IOException e) {
			// The app closed the connection early, as a canceled download does
		} finally {
			exchange.close();
		}
	}
}
