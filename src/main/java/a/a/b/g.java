package a.a.b;

import org.jsoup.nodes.Comment;

/**
 * A comment node.
 */
public class g extends Comment {
	public g(String data, String baseUri) {
		super(data, baseUri);
	}
}
