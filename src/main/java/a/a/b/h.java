package a.a.b;

import a.a.d.a_2;

import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Tag;

/**
 * An element. It keeps the tag that the tree builder's rules read.
 */
public class h extends Element {
	private final a_2 tag;

	public h(a_2 tag, String baseUri, Attributes attributes) {
		super(Tag.valueOf(tag.toString()), baseUri, attributes);
		this.tag = tag;
	}

	public h(a_2 tag, String baseUri) {
		this(tag, baseUri, new Attributes());
	}

	public a_2 m() {
		return tag;
	}
}
