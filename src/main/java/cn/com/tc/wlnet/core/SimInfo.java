package cn.com.tc.wlnet.core;

/**
 * Plain holder of SIM and device details. Every field is a String; all start empty except imsi,
 * which starts null, and mcc and mnc, which have fixed defaults.
 */
public class SimInfo {

	/** sim卡的IMSI号 */
	private String imsi;
	/** SIM卡运营商名 */
	private String carrierName = "";
	/** SIM卡号码 */
	private String phoneNumber = "";
	/** 唯一的用户ID */
	private String deviceId = "";
	/** SIM卡的序列号 */
	private String simSerial = "";
	/** 用户号码 */
	private String subscriberNumber = "";
	/** 集成电路卡标识 */
	private String iccid = "";
	/** 接入网络 */
	private String networkType = "";
	/** SIM卡状态 */
	private String simState = "";
	/** sim手机版本标识 */
	private String sdkVersion = "";
	/** 手机型号 */
	private String model = "";
	/** 国家码 */
	private String mcc = "310";
	/** 网络码 */
	private String mnc = "260";
	/** 国家码+网络码 */
	private String mccMnc = mcc + mnc;
	/** 备用字段 */
	private String extra = "";

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getCarrierName() {
		return carrierName;
	}

	public void setCarrierName(String carrierName) {
		this.carrierName = carrierName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getSimSerial() {
		return simSerial;
	}

	public void setSimSerial(String simSerial) {
		this.simSerial = simSerial;
	}

	public String getSubscriberNumber() {
		return subscriberNumber;
	}

	public void setSubscriberNumber(String subscriberNumber) {
		this.subscriberNumber = subscriberNumber;
	}

	public String getIccid() {
		return iccid;
	}

	public void setIccid(String iccid) {
		this.iccid = iccid;
	}

	public String getNetworkType() {
		return networkType;
	}

	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	public String getSimState() {
		return simState;
	}

	public void setSimState(String simState) {
		this.simState = simState;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getMcc() {
		return mcc;
	}

	/**
	 * Does not update mccMnc.
	 */
	public void setMcc(String mcc) {
		this.mcc = mcc;
	}

	public String getMnc() {
		return mnc;
	}

	/**
	 * Does not update mccMnc.
	 */
	public void setMnc(String mnc) {
		this.mnc = mnc;
	}

	public String getMccMnc() {
		return mccMnc;
	}

	public void setMccMnc(String mccMnc) {
		this.mccMnc = mccMnc;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}
