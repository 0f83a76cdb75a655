/*
 * Builds the XML body of a request: encode has the subclass add its fields to the shared request
 * root, then serializes that root.
 */
package unnamed;

public abstract class BaseRequest implements MobileCodeTables{
	protected int requestType=0;
	protected XmlNode request=new XmlNode("request");
	private String buildBody()throws Exception{
		// Fields are appended to the same root on every call.
		fillRequest(request);
		return new XmlWriter().toXmlString(request);
	}
	protected abstract void fillRequest(XmlNode request);
	public final String encode()throws Exception{
		return buildBody();
	}
	protected void addField(XmlNode request,String name,String value){
		XmlNode node= new XmlNode(name);
		node.setValue(value);
		request.addChild(node);
	}
	
	
}
