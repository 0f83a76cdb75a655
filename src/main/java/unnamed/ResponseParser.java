/*
 * Parses an XML reply into a tree and finds nodes in it: parse builds root with XmlTreeParser and,
 * when a root results, passes it to the onParsed hook that subclasses may override; findNode then
 * searches that tree.
 */
package unnamed;

import java.io.InputStream;

public class ResponseParser implements MobileCodeTables{
	/**
	 * Maps server result codes to display messages.
	 */
	private static String[][] ERRORMESSAGE={
		{"1102", "服务器内部错误"},
		{"1104", "网元错误，请用(移动梦网)cmwap或(联通无限)uniwap进行连接。"},
		{"1216", "账户错误"},
		{"1211", "错误的城市代码"},
		{"1214", "错误的渠道号"},
		{"1218", "报文错误"},
		{"1105", "报文错误"},
		{"1221", "品牌或运营商错误"},
		{"1228", "运营商错误"},
		{"1406", "由指令名找不到对应的指令"},
		{"1229", "网络错误"},
		{"1406", "网络错误"},
		{"1407", "配置错误"},
		{"2102", "网络错误"},
		{"2031", "网络错误"},
		{"1223", "命令错误"},
		{"2022", "初始化失败"},
		{"2023", "初始化失败"},
		{"1315", "品牌更换超出次数"}};
	protected XmlNode root;
	private void onParse(InputStream in)throws Exception{
		root=new XmlTreeParser().parse(in);
		if(root!=null){
			onParsed(root);
		}
	}
	public final void parse(InputStream in)throws Exception{
		onParse(in); 
	}
	/**
	 * Depth-first, first match wins on exact, case-sensitive name; a null parent starts at root,
	 * so parse must have produced a root first.
	 */
	public XmlNode findNode(XmlNode parent,String name){
		XmlNode node;
		if(parent==null){
			node=root;
		}else{
			node=parent;
		}
		if(node.getName().equals(name)){
			return node;
		}else{
			for(int i=0;i<node.getChildCount();i++){
				XmlNode child =node.getChild(i);
				if(child.getName().equals(name)){
					return child;
				}else if(child.getChildCount()>0){
					XmlNode n=findNode(child,name);
					if(n!=null){
						return n;
					}
				}  
			}
		}
		return null;
		
	}
	public void onParsed(XmlNode root){}
}
