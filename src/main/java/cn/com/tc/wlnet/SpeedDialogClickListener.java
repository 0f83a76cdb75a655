package cn.com.tc.wlnet;

import android.content.DialogInterface;

import unnamed.TrafficUtils;

class SpeedDialogClickListener implements DialogInterface.OnClickListener{

	SpeedActivity activity;
	int which;
	
	SpeedDialogClickListener(SpeedActivity activity, int which){
		this.activity = activity;
		this.which = which;
	}

	@Override
	public void onClick(DialogInterface dialog, int button) {
		if (which == 1) {
			// Both buttons stay disabled until the final report in SpeedResultHandler enables them
			// again.
			activity.startButton.setEnabled(false);
			activity.stopButton.setEnabled(false);
			String languageCode = TrafficUtils.getLanguageCode();
			// Both "ZH" and "zh" choose the Chinese URL; null or any other code uses English.
			if(languageCode!=null&&("ZH".equals(languageCode)||"zh".equals(languageCode))){
				activity.currentUrl = "http://speedtest.example/napcontrol/FTServlet?language=zh&platform=android&site=youku";
			}else{
				activity.currentUrl = "http://speedtest.example/napcontrol/FTServlet?language=en&platform=android&site=youku";
			}
			activity.selectedIndex = 1;
			activity.startTest();
		} else if (which == 2) {
			activity.selectedIndex = 2;
			activity.stopButton.performLongClick();
		} 
		// The dialog is cancelled for every code, including ones matching neither branch.
		dialog.cancel();
	}
	
}
