package a.a.b;

import org.jsoup.nodes.Attribute;

/**
 * An attribute.
 */
public class l extends Attribute {
	public l(String key, String value) {
		super(key, value);
	}

	/**
	 * An attribute whose value's entities are decoded.
	 */
	public static l a(String key, String encodedValue) {
		Attribute attribute = Attribute.createFromEncoded(key, encodedValue);
		return new l(attribute.getKey(), attribute.getValue());
	}
}
