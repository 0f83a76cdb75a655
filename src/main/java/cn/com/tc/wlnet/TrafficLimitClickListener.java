package cn.com.tc.wlnet;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import cn.com.tc.wlnet.core.NetWorkService;

final class TrafficLimitClickListener implements DialogInterface.OnClickListener {
	TrafficLimitClickListener(MonthTrafficSettingsHandler owner, EditText iEditText) {
		this.owner = owner;
		editText=iEditText;
	}

	public void onClick(DialogInterface dialog, int which) {
		final String usedTrafficStr=editText.getText().toString();

		// Its result is not used; the parse below decides the value.
		owner.checkNumeric(usedTrafficStr);

		// set the view's usage value, keeping the old one if the input is not a number
		long usedTraffic=owner.view.getUsedTraffic();
		try{
			double usedMb=Double.parseDouble(usedTrafficStr);
			// Megabytes to bytes: 2.5 gives 2,621,440.
			usedTraffic=(long)(usedMb*1024*1024);
		}catch(Exception e){
		}
		owner.view.setUsedTraffic(usedTraffic);
		owner.view.refresh();

		// notify the service to correct this month's mobile traffic
		Intent intent=new Intent(owner.activity,NetWorkService.class);
		// The service takes the byte value from custom1 under target mobile_hs.
		intent.putExtra("target", "mobile_hs");
		intent.putExtra("custom1", usedTraffic);
		owner.activity.startService(intent);
	}

	private MonthTrafficSettingsHandler owner = null;
	private EditText editText=null;
}
