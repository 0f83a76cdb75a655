/*
 * Each field has a getter and setter that read or store it as given, with no checks or conversion,
 * so a setter can put null into any field.
 */
package cn.com.tc.wlnet.core;

/**
 * Plain holder of one APN row of content://telephony/carriers. Every field is a String; all start
 * empty except id, which starts null, and mcc and mnc, which have fixed defaults.
 */
public class SimInfo {

	/** APN记录的ID */
	private String id;
	/** 接入点 */
	private String apn = "";
	/** APN名称 */
	private String name = "";
	/** 代理 */
	private String proxy = "";
	/** 端口 */
	private String port = "";
	/** 彩信代理 */
	private String mmsProxy = "";
	/** 彩信端口 */
	private String mmsPort = "";
	/** 用户名 */
	private String user = "";
	/** 服务器 */
	private String server = "";
	/** 彩信中心 */
	private String mmsc = "";
	/** APN类型 */
	private String type = "";
	/** 国家码 */
	private String mcc = "310";
	/** 网络码 */
	private String mnc = "260";
	/** 国家码+网络码 */
	private String mccMnc = mcc + mnc;
	/** 密码 */
	private String password = "";

	/**
	 * Null until setId is called, unlike the other fields.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getApn() {
		return apn;
	}

	public void setApn(String apn) {
		this.apn = apn;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProxy() {
		return proxy;
	}

	public void setProxy(String proxy) {
		this.proxy = proxy;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getMmsProxy() {
		return mmsProxy;
	}

	public void setMmsProxy(String mmsProxy) {
		this.mmsProxy = mmsProxy;
	}

	public String getMmsPort() {
		return mmsPort;
	}

	public void setMmsPort(String mmsPort) {
		this.mmsPort = mmsPort;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getMmsc() {
		return mmsc;
	}

	public void setMmsc(String mmsc) {
		this.mmsc = mmsc;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMcc() {
		return mcc;
	}

	/**
	 * Changing mcc does not touch mccMnc, which was built once at construction as the
	 * concatenation of the defaults "310" and "260"; set mccMnc as well to keep them matching.
	 */
	public void setMcc(String mcc) {
		this.mcc = mcc;
	}

	public String getMnc() {
		return mnc;
	}

	/**
	 * Like setMcc, this leaves mccMnc unchanged.
	 */
	public void setMnc(String mnc) {
		this.mnc = mnc;
	}

	public String getMccMnc() {
		return mccMnc;
	}

	/**
	 * The combined value is stored as given and is never split back into mcc and mnc, so the three
	 * fields can disagree.
	 */
	public void setMccMnc(String mccMnc) {
		this.mccMnc = mccMnc;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * Stored and returned as plain text.
	 */
	public void setPassword(String password) {
		this.password = password;
	}
}
