/*
 * Builds the XML fields for the service's request types: the constructor reads device and
 * subscriber identifiers and opens the default preferences, callers set the type and any
 * parameters, and fillRequest, run by encode, writes a MsgType field plus the fields of that type.
 * Parameters set on the object override values of the same key stored in the preferences.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import cn.com.tc.wlnet.core.ApnManager;

public class ServiceRequest extends BaseRequest {
	private String deviceModel; 
	private String senderId;
	private String imei;
	private String imsi;  
	/**
	 * Hashtable rejects null keys and values, so setParam with a null value throws.
	 */
	private Hashtable<String, String> params = new Hashtable<String, String>();
	private SharedPreferences mPrefs;
	private String channelId;
	private boolean enabled = false;
	
	public ServiceRequest(Context context){
		mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Device name sent as the UA field for types 1 and 30.
		deviceModel = ApnManager.getSystemProperty("ro.product.device");
		if(ApnManager.isUnicomOperator(context)){
			senderId = "207";
		}else{
			senderId = "207";
		}
		TelephonyManager manage = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// Both identifiers are read once here and are sent only by type 1.
		imei = manage.getDeviceId();
		imsi = manage.getSubscriberId();
		channelId = ApnManager.getOperatorName(context);
	}
	
	/**
	 * Writes the five header fields of types 1, 7 and 28; types 29 and 30 write the same fields
	 * inline, 30 with CID before BID. UID falls back to 0 until one is stored.
	 */
	private void addCommonFields(XmlNode request){
		addField(request, "Sender", senderId);
		addField(request, "Version", "1.0.0.0");
		addField(request, "UID", getParam("UID") != null ? getParam("UID") : "0" );
		addField(request, "BID", "211");
		addField(request, "CID", "2047000");
	}
	
	// values set here take precedence over the stored preferences
	public String getParam(String key){
		// Returns null when the key is in neither place.
		return params.containsKey(key) ? params.get(key) : mPrefs.getString(key, null);
	}
	
	public void setRequestType(int requestType){
		this.requestType = requestType;
	}
	
	public void setParam(String key, String value){
		params.put(key, value);
	}
	
	@Override
	protected void fillRequest(XmlNode request) {
		// Any other type, including the default 0, adds no fields, leaving a bare request element.
		if (requestType == 1) {
			addField(request, "MsgType", "register");
			addCommonFields(request);
			addField(request, "IMEI", imei);
			addField(request, "IMSI", imsi);
			addField(request, "UA", deviceModel);
			addField(request, "ClientVersion", "ANDROIDNET_1.5.0");
			
		} else if (requestType == 7) {
			addField(request, "MsgType", "feedBack");
			addCommonFields(request);
			addField(request, "FeedBackContent", getParam("FeedBackContent"));
			addField(request, "MSISDN", getParam("MSISDN"));
			addField(request, "FBType", "0");
			addField(request, "ClientVersion", "ANDROIDNET_1.5.0");
			
		} else if (requestType == 28) {
			addField(request, "MsgType", "userActivity");
			addCommonFields(request);
			addField(request, "OPEN_APP", getParam("OPEN_APP"));
			addField(request, "ClientVersion", "ANDROIDNET_1.5.0");
			// REQ_TIME is a 14-digit, 24-hour stamp, so 2:05:09 PM ends in 140509.
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
			addField(request, "REQ_TIME", format.format(new Date()));
		} else if (requestType == 29) {
			addField(request, "MsgType", "versionUpdate");
			addField(request, "Sender", senderId);
			addField(request, "Version", "1.0.0.0");
			addField(request, "UID", getParam("UID") != null ? getParam("UID") : "0" );
			addField(request, "BID", "211");
			addField(request, "CID", "2047000");
			addField(request, "ClientVersion", "ANDROIDNET_1.5.0");
		} else if (requestType == 30) {
			addField(request, "MsgType", "queryCmdInfo");
			addField(request, "Sender", senderId);
			addField(request, "Version", "1.0.0.0");
			addField(request, "UID", getParam("UID") != null ? getParam("UID") : "0" );
			addField(request, "CID", "2047000");
			addField(request, "BID", "211");
			addField(request, "UA", deviceModel);
			addField(request, "ClientVersion", "ANDROIDNET_1.5.0");
			// Each of these falls back to 0 when neither params nor preferences hold the key.
			addField(request, "PID", getParam("PID") != null ? getParam("PID") : "0" );
			addField(request, "CITYID", getParam("CITYID") != null ? getParam("CITYID") : "0" );
			addField(request, "DID", getParam("DID") != null ? getParam("DID") : "0" );
			addField(request, "Carrier", getParam("Carrier") != null ? getParam("Carrier") : "0" );
			addField(request, "Brand", getParam("Brand") != null ? getParam("Brand") : "0" );
		}
	}

	public void setFeedbackContent(String feedbackContent) {
		byte[] data = null;
		try{
			// The text is sent as unwrapped Base64 of its UTF-8 bytes, so hi becomes aGk=.
			data = feedbackContent.getBytes("UTF-8");
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}
		setParam("FeedBackContent", android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP));
	}

}
