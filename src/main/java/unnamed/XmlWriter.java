package unnamed;

import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * Creates a xml document using the specified root node and its children (node
 * tree).
 */
public class XmlWriter{
    
    private XmlSerializer serializer;
    
    /**
     * Depth-first write: start tag, then the optional value, then the children in order, then the
     * end tag. Kind 0 writes the value as escaped text, and any other kind writes it as a DOCTYPE
     * declaration.
     */
    private void writeNode(XmlNode node)
            throws IOException {

        // start tag
        serializer.startTag(null, node.getName());

        // value text or docdec
        if (node.getValue() != null) {
            if (node.getKind() == 0) {
                serializer.text(node.getValue());
            } else {
                serializer.docdecl(node.getValue());
            }
        }

        // childrens
        int childCount = node.getChildCount();
        if (node.getChildCount() > 0) { // has childrens
            for (int i = 0; i < childCount; i++) {
                writeNode(node.getChild(i));// write children
            }
        }
        
        // end tag
        serializer.endTag(null, node.getName());
    }

	/**
	 * 返回xml 文本
	 */
	public final String toXmlString(XmlNode qRoot) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		try {
			// serializer is an instance field, so one XmlWriter must not build two documents at
			// the same time. The finally block clears it even on failure.
			serializer = Xml.newSerializer();
			try {
				serializer.setOutput(bos, "UTF-8");
			} catch (IOException e) {
				e.printStackTrace();
			}
			serializer.startDocument("UTF-8", null);
			writeNode(qRoot);
			serializer.endDocument();

			byte[] rst = bos.toByteArray();

			bos.close();

			return new String(rst, "UTF-8");
		} finally {
			serializer = null;
		}
	}
   
}
