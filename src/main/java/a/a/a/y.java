package a.a.a;

import a.a.b.h;

import java.util.Collection;

import org.jsoup.select.Elements;

/**
 * The matched elements of a search below an element.
 */
public class y extends Elements {
	public y(Collection elements) {
		super(elements);
	}

	@Override
	public h get(int index) {
		return (h) super.get(index);
	}
}
