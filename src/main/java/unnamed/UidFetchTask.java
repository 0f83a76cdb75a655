/*
 * Registers the device on a background thread: run sends a type 1 request and, if the reply holds
 * a UID node anywhere, stores its value under UID in the default preferences, where later
 * ServiceRequest instances read it for their UID field.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class UidFetchTask implements Runnable {

	private Context context;
	
	public void start(Context context){
		this.context = context;
		new Thread(this).start();
	}
	public void run() {
		ServiceRequest request = new ServiceRequest(context);
		request.setRequestType(1);
		NapClient client = new NapClient(context, null, null, request);
		ResponseParser response = client.send();
		if (response != null) {
			XmlNode uidNode = response.findNode(null, "UID");
			if (uidNode != null) {
				SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
				SharedPreferences.Editor editor = mPrefs.edit();
				editor.putString("UID", uidNode.getValue());
				editor.commit();
			}
		}
		}
	}
