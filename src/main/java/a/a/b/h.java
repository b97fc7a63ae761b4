package a.a.b;

import a.a.a.y;
import a.a.d.a_2;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.parser.Tag;

/**
 * An element. It keeps the tag that the tree builder's rules read.
 */
public class h extends Element {
	private final a_2 tag;

	public h(a_2 tag, String baseUri, i attributes) {
		super(Tag.valueOf(tag.toString()), baseUri, attributes);
		this.tag = tag;
	}

	public h(a_2 tag, String baseUri) {
		this(tag, baseUri, new i());
	}

	public h b(Node child) {
		appendChild(child);
		return this;
	}

	public String l() {
		return tagName();
	}

	public String c(String key) {
		return attr(key);
	}

	public a_2 m() {
		return tag;
	}

	public y f(String tagName) {
		return new y(getElementsByTag(tagName));
	}

	public y g(String className) {
		return new y(getElementsByClass(className));
	}

	public String q() {
		return text();
	}
}
