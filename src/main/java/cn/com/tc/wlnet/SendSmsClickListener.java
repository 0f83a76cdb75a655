/*
 * Sends the query SMS configured in QCommandActivity's preferences through the platform
 * SmsManager, then tells the user with a toast.
 */
package cn.com.tc.wlnet;

import android.app.PendingIntent;
import android.content.Intent;
import android.telephony.gsm.SmsManager;
import android.view.View;
import android.widget.Toast;

class SendSmsClickListener implements View.OnClickListener{

	QCommandActivity activity;
	
	SendSmsClickListener(QCommandActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Never saved, both default to what QCommandActivity shows: CXGLL to 10086.
		String content = activity.prefs.getString("CmdContent", "CXGLL");
		String port = activity.prefs.getString("CmdPort", "10086");
		SmsManager sm = SmsManager.getDefault();
		Intent intent = new Intent("com.wali.NetworkAssistant.sendSMS");
		// The sent-status PendingIntent fires a broadcast with a fixed action string. No delivery
		// intent is passed.
		PendingIntent pi = PendingIntent.getBroadcast(activity, 0, intent, 0);
		sm.sendTextMessage(port, null, content, pi, null);
		// The toast appears right after the send call returns, whether or not the message later
		// goes out.
		Toast.makeText(activity, activity.getResources().getString(R.string.command_text9), Toast.LENGTH_LONG).show();
	}
	
}
