/*
 * Pairs a jsoup element with this package's own Tag, built from the same name, so Parser can read
 * nesting rules through parserTag while jsoup keeps the tree and writes the output.
 */
package a.a.b;

import a.a.d.Tag;

import org.jsoup.nodes.Attributes;

/**
 * An element. It keeps the tag that the tree builder's rules read.
 */
public class Element extends org.jsoup.nodes.Element {
	private final Tag tag;

	public Element(Tag tag, String baseUri, Attributes attributes) {
		super(org.jsoup.parser.Tag.valueOf(tag.toString()), baseUri, attributes);
		this.tag = tag;
	}

	public Element(Tag tag, String baseUri) {
		this(tag, baseUri, new Attributes());
	}

	public Tag parserTag() {
		return tag;
	}
}
