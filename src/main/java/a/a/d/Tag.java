/*
 * Answers every nesting question that Parser asks. canContain decides which open elements get
 * closed. isValidAncestor and isValidParent decide whether a new element is in scope, and
 * getImplicitParent names the wrapper to create when it is not. Tags come only from valueOf, so
 * equal names share one instance, and the fixed name lists below drive every answer.
 */
package a.a.d;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * A tag and the nesting rules that the tree builder in Parser reads: which open element can hold
 * it, where it must sit, and which parent is implied where the page left that out. There is one
 * instance per lower-cased name.
 */
public final class Tag {
	/**
	 * Every name ever looked up stays here for the life of the process, together with any
	 * selfClosing flag set on it.
	 */
	private static final HashMap tags = new HashMap();
	/**
	 * Only decides whether "/>" may flag a tag as self-closing.
	 */
	private static final List knownTags = Arrays.asList(new String[] { "a", "abbr", "address",
			"area", "article", "aside", "audio", "b", "base", "big", "blockquote", "body", "br",
			"button", "caption", "center", "cite", "code", "col", "colgroup", "dd", "del", "div",
			"dl", "dt", "em", "embed", "fieldset", "font", "footer", "form", "h1", "h2", "h3",
			"h4", "h5", "h6", "head", "header", "hr", "html", "i", "iframe", "img", "input",
			"ins", "label", "li", "link", "map", "meta", "nav", "noscript", "object", "ol",
			"option", "p", "param", "pre", "q", "s", "script", "section", "select", "small",
			"span", "strong", "style", "sub", "sup", "table", "tbody", "td", "textarea", "tfoot",
			"th", "thead", "title", "tr", "u", "ul" });
	private static final List emptyTags = Arrays.asList(new String[] { "area", "base", "br",
			"col", "embed", "hr", "img", "input", "link", "meta", "param" });
	private static final List dataTags = Arrays.asList(new String[] { "script", "style",
			"title", "textarea" });
	private static final List headTags = Arrays.asList(new String[] { "title", "meta", "link",
			"style", "script", "base" });
	/**
	 * Any of these closes an open p.
	 */
	private static final List blockTags = Arrays.asList(new String[] { "p", "div", "table",
			"ul", "ol", "dl", "pre", "form", "blockquote", "h1", "h2", "h3", "h4", "h5", "h6",
			"hr" });
	private static final List sectionTags = Arrays.asList(new String[] { "tbody", "thead",
			"tfoot" });
	private static final List cellTags = Arrays.asList(new String[] { "td", "th" });
	/**
	 * An open element with one of these tags is closed by another of the same tag, so "<li>a<li>b"
	 * gives two sibling items.
	 */
	private static final List closedBySameTags = Arrays.asList(new String[] { "li", "option",
			"tr", "a" });

	private final String name;
	private boolean selfClosing = false;

	private Tag(String name) {
		this.name = name;
	}

	public static synchronized Tag valueOf(String name) {
		// The name is trimmed and lower-cased, so " DIV " and "div" give the same instance. The
		// method is synchronized because every parse shares the map.
		String key = name.trim().toLowerCase();
		Tag tag = (Tag) tags.get(key);
		if (tag == null) {
			tag = new Tag(key);
			tags.put(key, tag);
		}
		return tag;
	}

	/**
	 * Holds no content: a void tag, or a tag that setSelfClosing() flagged.
	 */
	public boolean isEmpty() {
		return emptyTags.contains(name) || selfClosing;
	}

	/**
	 * One of HTML's own tags.
	 */
	public boolean isKnownTag() {
		return knownTags.contains(name);
	}

	public void setSelfClosing() {
		selfClosing = true;
	}

	/**
	 * Its raw text runs to its end tag.
	 */
	public boolean isData() {
		return dataTags.contains(name);
	}

	/**
	 * Whether this open element can hold child. Where it can't, the tree builder closes it.
	 */
	public boolean canContain(Tag child) {
		// #root accepts anything, which is what ends Parser.insert's pop loop at the document.
		if (name.equals("#root"))
			return true;
		if (isEmpty() || isData())
			return false;
		String childName = child.name;
		// html is accepted only by #root, which is checked above.
		if (childName.equals("html"))
			return false;
		if (childName.equals("head") || childName.equals("body"))
			return name.equals("html");
		if (name.equals("head"))
			return headTags.contains(childName);
		if (name.equals("p"))
			return !blockTags.contains(childName);
		// A cell is closed by another cell or by a new row.
		if (cellTags.contains(name))
			return !cellTags.contains(childName) && !childName.equals("tr");
		if (sectionTags.contains(name))
			return !sectionTags.contains(childName);
		if (closedBySameTags.contains(name))
			return !childName.equals(name);
		// Any other pair nests, unknown names included.
		return true;
	}

	/**
	 * Needs a specific parent: isValidParent tells which.
	 */
	public boolean requiresSpecificParent() {
		return name.equals("head") || name.equals("body") || sectionTags.contains(name)
				|| name.equals("tr") || cellTags.contains(name);
	}

	/**
	 * Whether this tag is a valid parent of child, for a child that requiresSpecificParent() says
	 * needs one.
	 */
	public boolean isValidParent(Tag child) {
		// True when this tag is the child's implied parent, or for a tr under any table section.
		// For example, tr accepts td, but table does not accept tr.
		return implicitParentName(child.name).equals(name)
				|| (child.name.equals("tr") && sectionTags.contains(name));
	}

	/**
	 * Whether this tag, open anywhere on the stack, lets child in.
	 */
	public boolean isValidAncestor(Tag child) {
		// Apart from html and head tags, a start tag is let in only while a body is open somewhere
		// on the stack. A start tag seen before any body therefore gets one implied.
		if (child.name.equals("html"))
			return name.equals("#root");
		if (headTags.contains(child.name))
			return name.equals("head") || name.equals("body");
		return name.equals("body");
	}

	/**
	 * The parent that is implied where the page left it out.
	 */
	public Tag getImplicitParent() {
		return valueOf(implicitParentName(name));
	}

	private static String implicitParentName(String name) {
		// Following these links from td gives tr, tbody, table, body, html and #root. insert
		// builds this whole chain when a cell comes first.
		if (name.equals("html"))
			return "#root";
		if (name.equals("head") || name.equals("body"))
			return "html";
		if (headTags.contains(name))
			return "head";
		if (sectionTags.contains(name))
			return "table";
		if (name.equals("tr"))
			return "tbody";
		if (cellTags.contains(name))
			return "tr";
		return "body";
	}

	/**
	 * Whether this open element ignores endTag: the end tag of a tag that holds nothing.
	 */
	public boolean isIgnorableEndTag(Tag endTag) {
		// The open element itself plays no part; only whether the end tag's own tag is empty
		// matters.
		return endTag.isEmpty();
	}

	@Override
	public String toString() {
		// Element passes this name to jsoup's Tag.valueOf, so it is also the name written in the
		// output.
		return name;
	}
}
