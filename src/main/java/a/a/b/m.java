package a.a.b;

import org.jsoup.nodes.DataNode;

/**
 * The raw text of a script or style element.
 */
public class m extends DataNode {
	public m(String data, String baseUri) {
		super(data, baseUri);
	}
}
