package cn.com.tc.wlnet;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import cn.com.tc.wlnet.core.NetWorkService;

final class TrafficLimitClickListener implements DialogInterface.OnClickListener {
	TrafficLimitClickListener(MonthTrafficSettingsHandler iMff, EditText iEditText) {
		myself = iMff;
		editText=iEditText;
	}

	public void onClick(DialogInterface dialog, int which) {
		final String trafficLimitStr=editText.getText().toString();

		// Its result is not used; the parse below decides the value.
		myself.checkNumeric(trafficLimitStr);

		// set the view's limit value, keeping the old one if the input is not a number
		long tmpMobileLimit=myself.view.getUsedTraffic();
		try{
			double tmpLimit=Double.parseDouble(trafficLimitStr);
			// Megabytes to bytes: 2.5 gives 2,621,440.
			tmpMobileLimit=(long)(tmpLimit*1024*1024);
		}catch(Exception e){
		}
		myself.view.setUsedTraffic(tmpMobileLimit);
		myself.view.refresh();

		// notify the service to modify the mobile traffic limit
		Intent tmpIntent=new Intent(myself.activity,NetWorkService.class);
		// The service takes the byte value from custom1 under target mobile_hs.
		tmpIntent.putExtra("target", "mobile_hs");
		tmpIntent.putExtra("custom1", tmpMobileLimit);
		myself.activity.startService(tmpIntent);
	}

	private MonthTrafficSettingsHandler myself = null;
	private EditText editText=null;
}
