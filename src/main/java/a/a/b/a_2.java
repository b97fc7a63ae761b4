package a.a.b;

import org.jsoup.nodes.XmlDeclaration;

/**
 * A declaration such as a doctype ("<!") or a processing instruction ("<?").
 */
public class a_2 extends XmlDeclaration {
	public a_2(String data, String baseUri, boolean isProcessingInstruction) {
		super(data, baseUri, isProcessingInstruction);
	}
}
