/*
 * Checks the tree builder end to end. Each page is encoded, read back through DataUtil.load, and
 * compared as written-out markup or by base URI.
 */
package a.a.d;

import static org.junit.Assert.assertEquals;

import a.a.b.Document;

import java.io.ByteArrayInputStream;

import org.jsoup.select.Elements;
import org.junit.Test;

/**
 * The tree builder's rules, through the reader that the search uses.
 */
public class TreeBuilderTest {
	private static Document read(String page) throws Exception {
		// Encoding and decoding with the same charset lets the Chinese text survive the round
		// trip.
		return a.a.c.DataUtil.load(new ByteArrayInputStream(page.getBytes("gbk")), "gbk", "http://site/");
	}

	private static String html(String page) throws Exception {
		// Strips each newline and the indentation after it, so the expected strings can be written
		// on one line.
		return read(page).html().replaceAll("\\n\\s*", "");
	}

	@Test
	public void impliesWhatThePageLeavesOutAndClosesWhatCannotHold() throws Exception {
		assertEquals("<html><head><title>T</title></head><body><div>x</div></body></html>",
				html("<title>T</title><div>x</div>"));
		assertEquals("<html><head></head><body><p>one</p><div>two</div><table><tbody>"
				+ "<tr><td>a</td><td>b</td></tr><tr><th>c</th></tr></tbody></table></body></html>",
				html("<p>one<div>two</div><table><tr><td>a<td>b<tr><th>c</table>"));
	}

	@Test
	public void keepsRawTextCommentsAndDeclarationsAndDecodesEntities() throws Exception {
		// Among other rules, the end tag of br is ignored, and "<foo/>" closes foo at once, so e
		// lands in body after it.
		assertEquals("<!DOCTYPE html><html><head><script>if (a < b) x = \"&amp;\";</script>"
				+ "<!-- note --><title>&lt;b&gt;</title></head><body><p title=\"&lt;x&gt;\">"
				+ "a &amp; 中<br />cd</p><foo></foo>e</body></html>",
				html("<!DOCTYPE html><script>if (a < b) x = \"&amp;\";</script><!-- note -->"
						+ "<title><b></title><p title=\"&lt;x&gt;\">a &amp; 中<br>c</br>d</p><foo/>e"));
	}

	@Test
	public void aBaseHrefMovesTheBaseForLaterNodes() throws Exception {
		Document document = read("<a href=x>1</a><base href=\"http://other/\"><a>2</a>");
		Elements links = document.getElementsByTag("a");
		// The first link was built before the base tag, so it keeps the page's own base.
		assertEquals("http://site/", links.get(0).baseUri());
		assertEquals("http://other/", links.get(1).baseUri());
		assertEquals("http://other/", document.baseUri());
	}
}
