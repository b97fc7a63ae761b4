/*
 * Turns markup into a tree in a single left-to-right pass. parse looks at the next token and
 * builds a node for it. Text, comments and declarations go to the current element, the top of the
 * stack. Start tags go through insert, which closes open elements that cannot hold the new one and
 * creates implied parents. End tags go to popStackToClose. Tag answers every nesting question, and
 * only the tokeniser position, the stack and baseUri carry over from one token to the next.
 */
package a.a.d;

import a.a.b.Document;
import a.a.b.Element;

import java.util.LinkedList;

import org.jsoup.helper.Validate;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Comment;
import org.jsoup.nodes.DataNode;
import org.jsoup.nodes.TextNode;
import org.jsoup.nodes.XmlDeclaration;
import org.jsoup.parser.TokenQueue;

/**
 * Builds a document tree in one pass. Open elements are kept on a stack whose bottom entry is the
 * document itself.
 */
public final class Parser {
    /**
     * Tag does not override equals, so comparing against these constants relies on Tag.valueOf
     * handing out one shared instance per name.
     */
    private static final Tag htmlTag = Tag.valueOf("html");
    private static final Tag headTag = Tag.valueOf("head");
    private static final Tag bodyTag = Tag.valueOf("body");
    private static final Tag titleTag = Tag.valueOf("title");
    private static final Tag textareaTag = Tag.valueOf("textarea");
    /**
     * Holds a.a.b.Element entries with the document at index 0, and the last entry is the element
     * that receives new children.
     */
    private final LinkedList stack;
    /**
     * Starts as the caller's base URI and changes when a base tag has a non-empty href. Each node
     * is built with the value current when it is created.
     */
    private String baseUri;
    private final TokenQueue tokeniser;
    private final Document document;
    private boolean fosterParenting = false;

    private Parser(String html, String baseUri) {
        Validate.notNull(html);
        Validate.notNull(baseUri);
        this.stack = new LinkedList();
        this.tokeniser = new TokenQueue(html);
        this.baseUri = baseUri;
        this.document = new Document(baseUri);
        // The document must be the bottom entry. Its #root tag accepts any child, which is what
        // ends insert's pop loop, and popStackToClose never scans index 0, so the stack is never
        // empty.
        this.stack.add(this.document);
    }

    public static Document parse(String html, String baseUri) {
    	Parser parser = new Parser(html, baseUri);
    	
    	
    	// The branches are tried in the order start tag, end tag, comment, CDATA, declaration,
    	// text. Each branch consumes at least one character, so the loop always reaches the end of
    	// the input.
    	while(!parser.tokeniser.isEmpty()){
    		if (parser.tokeniser.matchesStartTag()){
    			/**
				 * Start of a tag
				 * 
				 */
    			parser.tokeniser.consume("<");
    			String tagName = parser.tokeniser.consumeTagName();
    			
    			Validate.notEmpty(tagName, "Unexpectedly empty tagname. (This should not occur, please report!)");
        		
    			parser.tokeniser.consumeWhitespace();
    			
    			Attributes attributes = new Attributes();
              
    			// Attributes are read until the tag's end or the next "<", so a tag missing its
    			// ">" does not swallow the tag after it. A quoted value runs to its closing quote
    			// and may hold spaces or ">".
    			while ((!parser.tokeniser.matchesAny("<", "/>", ">")) && (!parser.tokeniser.isEmpty())) {
    				parser.tokeniser.consumeWhitespace();
                  
                  String name = parser.tokeniser.consumeAttributeKey();
                  // Without "=" the attribute keeps an empty value.
                  String value = "";
                  parser.tokeniser.consumeWhitespace();
                  if (parser.tokeniser.matchChomp("=")) {
                    parser.tokeniser.consumeWhitespace();
                    if (parser.tokeniser.matchChomp("'")) {
                      value = parser.tokeniser.chompTo("'");
                    } else if (parser.tokeniser.matchChomp("\"")) {
                      value = parser.tokeniser.chompTo("\"");
                    } else {
                      StringBuilder valueBuilder = new StringBuilder();
                      // An unquoted value ends at whitespace, "<", "/>" or ">", so in "<a
                      // href=x>1" the value is x.
                      while ((!parser.tokeniser.matchesAny("<", "/>", ">")) && (!parser.tokeniser.matchesWhitespace()) && (!parser.tokeniser.isEmpty()))
                      {
                        valueBuilder.append(parser.tokeniser.consume());
                      }
                      value = valueBuilder.toString();
                    }
                    parser.tokeniser.consumeWhitespace();
                  }
                  Attribute attribute;
                  // An attribute with an empty name is never added. The extra tokeniser call runs
                  // only when its value is empty too.
                  if (name.length() != 0) {
                    // Entities in the value are decoded here, so title="&lt;x&gt;" stores <x>, and
                    // the output escapes it again.
                    attribute = Attribute.createFromEncoded(name, value);
                  } else {
                    // Without this skip, a character that starts neither a name nor an "=" would
                    // be met again on every pass, and the loop would never end.
                    if (value.length() == 0) parser.tokeniser.advance();
                    attribute = null;
                  }
                  if (attribute != null) {
                    attributes.put(attribute);
                  }
              }
              
              Tag tag = Tag.valueOf(tagName);
              Element element = new Element(tag, parser.baseUri, attributes);
              // Void tags such as br start out self-closing, and so does any name that an earlier
              // "/>" has flagged.
              boolean selfClosing = tag.isEmpty();
              // After "/>" selfClosing always ends up true, whichever way the tag is flagged.
              if (parser.tokeniser.matchChomp("/>")) {
                // For a tag outside the known list, the flag is set on the shared Tag instance, so
                // every later foo start tag, in this parse and in later ones, is treated as empty
                // too. A known tag written as "<div/>" is closed only this once.
                if (!tag.isKnownTag()) {
                  tag.setSelfClosing();
                  selfClosing = true;
                } else {
                  selfClosing = true;
                }
              } else {
                // If the input ends inside the tag, there is no ">" to consume, and the element is
                // still inserted.
                parser.tokeniser.matchChomp(">");
              }
              

              // When selfClosing is true, the element is attached without being
              // pushed onto the stack.
              parser.insert(element, selfClosing);
              
              // For script, style, title and textarea, the raw text up to the matching end tag
              // (found ignoring case) becomes one child. A "<" inside a script is therefore not
              // read as a tag.
              if (tag.isData()) {
                String data = parser.tokeniser.chompToIgnoreCase("</" + tagName);
                parser.tokeniser.chompTo(">");
                // The raw text has already been read, so the element's own stack entry is closed
                // before the text child is attached.
                parser.popStackToClose(tag);
                // title and textarea get a text node with its entities decoded, so
                // "<title><b></title>" holds the text <b>. script and style keep their text
                // undecoded in a data node.
                if (tag.equals(titleTag)){
                	element.appendChild(TextNode.createFromEncoded(data, parser.baseUri));
                }else{
                	if (tag.equals(textareaTag)){
                		element.appendChild(TextNode.createFromEncoded(data, parser.baseUri));
                	}
                	else{
                		element.appendChild(new DataNode(data, parser.baseUri));
                	}
                }
              }
              // A non-empty base href changes the base for nodes created after it and for the
              // document. Nodes created earlier keep the old base.
              if (element.tagName().equals("base")) {
                String baseHref = element.attr("href");
                if (baseHref.length() != 0) {
                  parser.baseUri = baseHref;
                  parser.document.setBaseUri(baseHref);
                }
              }
    			
    		}else{
    			/**
				 * End of a tag
				 * 
				 */
    			if (parser.tokeniser.matches("</")){
    				parser.tokeniser.consume("</");
	                String tagName = parser.tokeniser.consumeTagName();
	                // Anything between the end tag's name and its ">" is dropped.
	                parser.tokeniser.chompTo(">");
	                // An end tag with an empty name is ignored.
	                if (tagName.length() != 0) {
	                  Tag tag = Tag.valueOf(tagName);
	                  // Only the end tag's own tag decides. The end tag of a void tag is skipped,
	                  // so "<br>c</br>d" gives one br followed by the text c and d.
	                  if (!parser.currentElement().parserTag().isIgnorableEndTag(tag)) {
	                    parser.popStackToClose(tag);
	                  }
	                }
    			}else{
    				/**
					 * Comment node
					 * 
					 */
    				if (parser.tokeniser.matches("<!--")){
	                    parser.tokeniser.consume("<!--");
	                    // The search stops at the first "->", so the closing "--" leaves one dash
	                    // on the data.
	                    String data = parser.tokeniser.chompTo("->");
	                    // A trailing dash left on the data is dropped, so " x -" becomes " x ".
	                    if (data.endsWith("-")) {
	                      data = data.substring(0, data.length() - 1);
	                    }
	                    Comment comment = new Comment(data, parser.baseUri);
	                    parser.currentElement().appendChild(comment);
    				}else{
    					/**
						 * CDATA section
						 * 
						 */
    					if (parser.tokeniser.matchesAny("<![CDATA[")){
		                    parser.tokeniser.consume("<![CDATA[");
		                    // The section's content is kept as plain text, and its entities are
		                    // not decoded.
		                    String data = parser.tokeniser.chompTo("]]>");
		                    TextNode cdata = new TextNode(data, parser.baseUri);
		                    parser.currentElement().appendChild(cdata);
	    				}else{
	    					/**
							 * Declaration (<? or <!)
							 * 
							 */
	    					if (parser.tokeniser.matches("<?") || parser.tokeniser.matches("<!")){
			                    // Comment and CDATA prefixes also begin with "<!", so this check
			                    // has to stay after both of them.
			                    parser.tokeniser.consume("<");
			                    // isXmlDec is true after "<!" and false after "<?". The node is
			                    // written back with the same mark, so "<!DOCTYPE html>" comes out
			                    // unchanged.
			                    boolean isXmlDec = Character.valueOf(parser.tokeniser.consume()).toString().equals("!");
			                    String data = parser.tokeniser.chompTo(">");
			                    XmlDeclaration doctype = new XmlDeclaration(data, parser.baseUri, isXmlDec);
			                    parser.currentElement().appendChild(doctype);
		    				}else{
		    					TextNode node;
		    					/**
								 * Text node
								 */
		    					if (parser.tokeniser.peek() == '<') {
		                            // A "<" that began none of the forms above becomes a
		                            // one-character text node, so the loop still moves past it.
		                            parser.tokeniser.advance();
		                            node = new TextNode("<", parser.baseUri);
		                        } else {
		                            // Text runs to the next "<" or to the end of the input, and
		                            // its entities are decoded, so "a &amp; b" is stored as "a &
		                            // b".
		                            node = TextNode.createFromEncoded(parser.tokeniser.consumeTo("<"), parser.baseUri);
		                        }
		                        parser.currentElement().appendChild(node);
		    				}
	    				}
    				}
    			}
    		}
    		
    	}
    	
    	
    	
    	return parser.document.normalise();
    }

    private Element currentElement() {
        return (Element)this.stack.getLast();
    }

    /**
     * Attaches el to the tree and returns its parent. With selfClosing true the element is attached
     * but not pushed, so later content cannot nest inside it.
     */
    private Element insert(Element el, boolean selfClosing) {
        // Example: with [document, html, body, p] open, a div finds that p cannot hold a block, so
        // p is popped and body becomes the parent. A td arriving while a td is open likewise pops
        // that td and lands in its tr.
        Element parent = null;
        Tag tag = el.parserTag();
        // Open elements whose tag check rejects the new tag are popped, which closes them
        // implicitly. The first one that accepts it becomes the parent.
        while (!this.stack.isEmpty()) {
            if (currentElement().parserTag().canContain(tag)) {
                parent = currentElement();
                break;
            }
            this.stack.removeLast();
        }
        Tag newTag = el.parserTag();
        // html directly above the document counts as in scope without further checks.
        boolean inScope=(this.stack.size() == 1) && (newTag.equals(htmlTag));
        if(!inScope){
        	// Any other tag is in scope when some open element lets it in: head tags while head or
        	// body is open, everything else while body is open.
        	if (!newTag.requiresSpecificParent()) {
                for (int i = this.stack.size() - 1; i >= 0; i--)
                	if (((Element)this.stack.get(i)).parserTag().isValidAncestor(newTag)){
                		inScope=true;
                		break;
                	}
                    
            }else{
            	// head, body, table sections, tr and cells must sit directly under their own
            	// parent, so only the top of the stack counts. A tr directly under a table is not
            	// in scope and gets a tbody.
            	inScope = ((Element)this.stack.getLast()).parserTag().isValidParent(newTag);
            }
        }

        // No open element can hold it: wrap it in its implied parent first
        if ((!inScope) && (!this.fosterParenting)) {
            // Example: the first div of an empty document needs body, body needs html, and html is
            // in scope at the document. The chain ends with the stack [document, html, body, div].
            Tag parentTag = newTag.getImplicitParent();
            Element wrapper = new Element(parentTag, this.baseUri);
            if (el.parserTag().equals(bodyTag))
            {

            	// An implied body wrapper gets a head child ahead of the body.
            	Element head = new Element(headTag, this.baseUri);
                wrapper.appendChild(head);
            }
            wrapper.appendChild(el);
            // The wrapper is inserted with selfClosing false, so it is pushed before el. Its own
            // implied parent can be added the same way, building a chain.
            parent = insert(wrapper, false);
            if (!selfClosing) 
            	this.stack.addLast(el);
        } else {
            parent.appendChild(el);
            if (!selfClosing)
            	this.stack.addLast(el);
        }
        // For an implied chain, this is the parent of the outermost wrapper, not el's own parent.
        return parent;
    }

    /**
     * Closes the nearest open element with this tag, together with everything opened after it.
     */
    private Element popStackToClose(Tag tag) {
        Element found = null;
        int cnt = 0;
        // Scans from the top down to index 1, so the document at index 0 is never closed. For
        // example, with the stack [document, html, body, div, p, span], closing div counts 3
        // entries and pops span, p and div.
        for (int i = this.stack.size() - 1; i > 0; i--) {
        	
            // cnt counts every entry looked at, the match included, so exactly that many entries
            // are popped.
            cnt++;
            Element candidate = (Element)this.stack.get(i);
            Tag elTag = candidate.parserTag();
            

            // body and html end the search before the equality test. An end tag therefore never
            // pops them or anything beneath them, even an end tag for body or html itself.
            if (elTag.equals(bodyTag)){
            	break;
            }
            
            if (elTag.equals(htmlTag)){
            	break;
            }
            
            if (elTag.equals(tag)) {
            	found = candidate;
            	break;
            }
        }
        // If the tag is not open above body or html, the stack is left untouched and null is
        // returned.
        if (found != null) {
            for (int i = 0; i < cnt; i++) {
                this.stack.removeLast();
            }
        }
        return found;
    }
}
