package cn.com.tc.wlnet;

import android.content.DialogInterface;

import unnamed.MobileCodeTables;

/**
 * The choice value must be 1 to 4; any other value changes no index but still refreshes the
 * labels.
 */
class QLocationChoiceDialogListener implements DialogInterface.OnClickListener {

	final QLocationActivity activity;
	final int choice;
	QLocationChoiceDialogListener(QLocationActivity activity,int choice){
		this.activity = activity;
		this.choice = choice;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		if (choice == 1) {
			activity.provinceIndex = which;
			// City and brand indexes belong to the row of their province or carrier, so they reset
			// to 0 when it changes.
			activity.cityIndex = 0;
		} else if (choice == 2) {
			activity.cityIndex = which;
		} else if (choice == 3) {
			activity.carrierIndex = which;
			activity.brandIndex = 0;
		} else if (choice == 4) {
			activity.brandIndex = which;
		}
		System.out.println(activity.provinceIndex + "==" + activity.cityIndex + "=="
				+ activity.carrierIndex + "==" + activity.brandIndex);
		activity.provinceView.setText(MobileCodeTables.provinceCodes[activity.provinceIndex][1]);// 省
		// City and product rows hold pairs, and the text is at odd column 1 + 2*i. For example,
		// city 2 reads column 5.
		activity.cityView.setText(MobileCodeTables.cityCodes[activity.provinceIndex][1 + (activity.cityIndex
				* 2)]);// 地区
		activity.carrierView
				.setText(MobileCodeTables.carrierNames[activity.carrierIndex][1]);// 运营商
		activity.brandView
				.setText(MobileCodeTables.productCodes[activity.carrierIndex][1 + (activity.brandIndex
						* 2)]);
		dialog.dismiss();
	}
}
