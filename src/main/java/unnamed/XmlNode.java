/*
 * Mutable XML element node with a name, optional text value, a kind byte and ordered children,
 * used to build requests and to hold parsed replies.
 */
package unnamed;

import java.util.Vector;

public class XmlNode {
	private String name;
	private String value;
	private byte kind=0;
	private Vector<XmlNode> children;
	public XmlNode(){}
	public XmlNode(String name){
		this.name=name;
	}
	public XmlNode(String name,String value){
		this.name=name;
		this.value=value;
	}
	public String getName(){
		return name;
	}
	public void setKind(byte kind){
		this.kind=kind;
	}
	
	public void setValue(String value) {
		this.value = value;
	}
	public void addChild(XmlNode node){
		// The list is created on first add, so leaf nodes carry none.
		if(children==null){
			children=new Vector<XmlNode>();
		}
		children.addElement(node);
	}
	public String getValue() {
		return value;
	}
	public XmlNode findChild(String name){
		if(children!=null){
			for(int i=0;i<children.size();i++){
				XmlNode child=children.elementAt(i);
				// Matches only direct children, ignoring case, and returns the first; the argument
				// must be non-null.
				if(name.equalsIgnoreCase(child.getName())){
					return child;
				}
			}
		}
		return null;
	}
	public int getChildCount(){
		return children==null?0:children.size();
	}
	public XmlNode getChild(int index){
		// An out-of-range index, such as 3 on a two-child node, returns null rather than throwing.
		return children==null?null:(index>=0&&index<children.size())?children.elementAt(index):null;
	}
	public String getChildValue(String name){
		XmlNode child=findChild(name);
		return child==null?null:child.getValue();
	}
	public byte getKind(){
		return kind;
	}
	
	
	

}
