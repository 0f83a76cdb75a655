/*
 * Dialog button listener taking a monthly traffic settings handler; any click on it simply cancels
 * its dialog.
 */
package cn.com.tc.wlnet;

import android.content.DialogInterface;

final class DismissListenerAlt implements DialogInterface.OnClickListener {
	DismissListenerAlt(MonthTrafficSettingsHandler owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

	private MonthTrafficSettingsHandler owner = null;
}
