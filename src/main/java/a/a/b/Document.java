/*
 * Finishes a parsed tree so that it always has an html element holding head and body. normalise
 * looks only at direct children, by tag name, and creates whichever of the three is absent.
 * Parser.parse calls it once, after all the input has been read.
 */
package a.a.b;

import a.a.d.Tag;

/**
 * The document: the root that the tree builder keeps at the bottom of its stack.
 */
public class Document extends Element {
	public Document(String baseUri) {
		super(Tag.valueOf("#root"), baseUri);
	}

	/**
	 * Finishes the document: html holds head then body, each made where the page left it out.
	 */
	public Document normalise() {
		Element html = findChild(this, "html");
		if (html == null) {
			html = new Element(Tag.valueOf("html"), baseUri());
			// A missing html is appended after whatever the document already holds, so empty input
			// gives an html with an empty head and an empty body.
			appendChild(html);
		}
		if (findChild(html, "head") == null)
			html.prependChild(new Element(Tag.valueOf("head"), baseUri()));
		if (findChild(html, "body") == null)
			html.appendChild(new Element(Tag.valueOf("body"), baseUri()));
		return this;
	}

	private static Element findChild(Element parent, String tagName) {
		for (org.jsoup.nodes.Element child : parent.children()) {
			if (child.tagName().equals(tagName))
				return (Element) child;
		}
		return null;
	}
}
