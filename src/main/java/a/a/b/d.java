package a.a.b;

import org.jsoup.nodes.TextNode;

/**
 * A text node.
 */
public class d extends TextNode {
	public d(String text, String baseUri) {
		super(text, baseUri);
	}

	/**
	 * A text node from text whose entities are decoded.
	 */
	public static d a(String encodedText, String baseUri) {
		return new d(TextNode.createFromEncoded(encodedText, baseUri).getWholeText(), baseUri);
	}
}
