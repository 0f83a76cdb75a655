/*
 * OK button of the surplus reminder dialog: parses the entered megabytes, saves them, and
 * refreshes the view held by NetRemindSettingsHandler.
 */
package cn.com.tc.wlnet;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

class TrafficSurplusSaveListener implements DialogInterface.OnClickListener{

	NetRemindSettingsHandler h;
	EditText et;
	
	TrafficSurplusSaveListener(NetRemindSettingsHandler h, EditText et){
		this.h = h;
		this.et = et;
	}

	/**
	 * Empty input, or input that is not a number, is ignored and nothing is saved.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String content = et.getText().toString();
		if(content!=null&&!"".equals(content)){
			float surplus;
			try{
				surplus = Float.parseFloat(content);
			}catch(NumberFormatException e){
				return;
			}
			// Negative values are stored as 0; for example, "-2" becomes 0.0.
			if(surplus<0){
				surplus = 0;
			}
			SharedPreferences.Editor editor = h.activity.prefs.edit();
			editor.putFloat("traffic_surplus", surplus);
			// notification_first is set to true on every successful save.
			editor.putBoolean("notification_first", true);
			// commit writes synchronously before the view is updated, so any later read of
			// traffic_surplus sees the new value.
			editor.commit();
			h.view.setSurplusValue(surplus);
			h.view.postRefresh();
		}
	}
	
}
