package a.a.b;

import org.jsoup.nodes.Attributes;

/**
 * The attributes of an element.
 */
public class i extends Attributes {
	public void a(l attribute) {
		put(attribute);
	}
}
