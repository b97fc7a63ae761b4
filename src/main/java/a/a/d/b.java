package a.a.d;

import org.jsoup.parser.TokenQueue;

/**
 * The queue of characters that the tree builder reads the page from.
 */
public class b extends TokenQueue {
	public b(String data) {
		super(data);
	}

	public boolean a() {
		return isEmpty();
	}

	public char b() {
		return peek();
	}

	public boolean b(String seq) {
		return matches(seq);
	}

	public boolean a(String... seq) {
		return matchesAny(seq);
	}

	public boolean c() {
		return matchesStartTag();
	}

	public boolean c(String seq) {
		return matchChomp(seq);
	}

	public boolean d() {
		return matchesWhitespace();
	}

	public void d(String seq) {
		consume(seq);
	}

	public String e(String seq) {
		return consumeTo(seq);
	}

	public void f() {
		advance();
	}

	public String f(String seq) {
		return chompTo(seq);
	}

	public char g() {
		return consume();
	}

	public String g(String seq) {
		return chompToIgnoreCase(seq);
	}

	public boolean h() {
		return consumeWhitespace();
	}

	public String i() {
		return consumeTagName();
	}

	public String l() {
		return consumeAttributeKey();
	}
}
