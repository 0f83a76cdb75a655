package unnamed;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a xml document into a node tree.
 */
public class XmlTreeParser {

	/**
	 * parser
	 */
	private XmlPullParser parser;

	/**
	 * Document root
	 */
	private  XmlNode root;

	/**
	 * Store the tree nodes during the creation 
	 */
	private Stack stack;

	private void parseDocument() throws IOException, XmlPullParserException {

		String nodeName;
		int eventType;

		// The stack top is always the innermost open element.
		stack = new Stack();
		try {
			eventType = parser.getEventType(); // first event

			// loops around pull parser
			while (eventType != XmlPullParser.END_DOCUMENT) {

				if (eventType == XmlPullParser.START_TAG) { // start of tag
					nodeName = parser.getName();
					startElement(nodeName);

				} else if (eventType == XmlPullParser.TEXT) { // Text of tag
					appendText((byte) 0);

				} else if (eventType == XmlPullParser.END_TAG) { // end of tag
					nodeName = parser.getName();
					endElement(nodeName);

				} else if (eventType == XmlPullParser.DOCDECL) { // Doc Decl.
					appendText((byte) 1);

				}
				try {
					eventType = parser.next(); // next event
				} catch (Exception e) {
					throw e;
				}
			} // end of while
		} finally {
			// free document stack
			stack = null;
		}

	}

	/**
	 * An element keeps only its last non-whitespace text or DOCDECL, which replaces earlier text.
	 * Whitespace-only text and text outside any element are dropped.
	 */
	private void appendText(byte kind) {
		String text;
		XmlNode node;

		try {
			if (parser.isWhitespace()) {
				return;
			}

		} catch (XmlPullParserException e1) {
			return;
		}

		text = parser.getText();

		if ((text == null) | (text.length() == 0)) {
			return;
		}

		if (stack.size() == 0) {
			return;
		}

		node = (XmlNode) stack.peek();
		node.setValue(text);
		node.setKind(kind);

	}

	/**
	 * Returns null if parsing throws. Success and failure are logged under the tag
	 * QResponseBuilder.
	 */
	public XmlNode parse(InputStream is) throws IOException,
			XmlPullParserException {
		try {
			parser = Xml.newPullParser();
			try {
				parser.setInput(is, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			parseDocument();
			parser = null;
			System.gc();
			Log2.logInfo("QResponseBuilder", "parserMessage OK");
		} catch (Exception e) {
			Log2.logWarn("QResponseBuilder", "parserMessage Error", e);
			return null;
		}
		return root;
	}

	/**
	 * The first element, met with an empty stack, becomes root. Every later element is appended as
	 * the last child of the element on top.
	 */
	protected void startElement(String name) {
		XmlNode node;

		node = new XmlNode(name); // node creation

		// add to parent node
		if (stack.size() > 0) {
			((XmlNode) stack.peek()).addChild(node); // parent is on the top of
			// stack
		} else {
			// document root id defined in this element
			root = node;
		}

		// push node to stack
		stack.push(node);

	}

	/**
	 * name is not checked. The pop relies on the parser reporting well-formed nesting.
	 */
	protected void endElement(String name) {
		// Pop node
		stack.pop();
	}

}
