package cn.com.tc.wlnet;

import android.content.DialogInterface;

final class RefreshClickListener implements DialogInterface.OnClickListener {
	RefreshClickListener(MonthTrafficSettingsHandler owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Reopens the billing-day dialog on the handler this listener was built with.
		owner.showBalanceDayDialog();
	}

	private MonthTrafficSettingsHandler owner = null;
}
