package a.a.b;

import a.a.d.a_2;

/**
 * The document: the root that the tree builder keeps at the bottom of its stack.
 */
public class b extends h {
	public b(String baseUri) {
		super(a_2.a("#root"), baseUri);
	}

	/**
	 * Finishes the document: html holds head then body, each made where the page left it out.
	 */
	public b b() {
		h html = findChild(this, "html");
		if (html == null) {
			html = new h(a_2.a("html"), baseUri());
			appendChild(html);
		}
		if (findChild(html, "head") == null)
			html.prependChild(new h(a_2.a("head"), baseUri()));
		if (findChild(html, "body") == null)
			html.appendChild(new h(a_2.a("body"), baseUri()));
		return this;
	}

	private static h findChild(h parent, String tagName) {
		for (Object child : parent.children()) {
			if (((h) child).tagName().equals(tagName))
				return (h) child;
		}
		return null;
	}
}
