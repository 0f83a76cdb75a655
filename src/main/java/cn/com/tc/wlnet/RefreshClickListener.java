package cn.com.tc.wlnet;

import android.content.DialogInterface;

final class RefreshClickListener implements DialogInterface.OnClickListener {
	RefreshClickListener(MonthTrafficSettingsHandler iMff) {
		myself = iMff;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Reopens the count dialog on the handler this listener was built with.
		myself.showCountDialog();
	}

	private MonthTrafficSettingsHandler myself = null;
}
