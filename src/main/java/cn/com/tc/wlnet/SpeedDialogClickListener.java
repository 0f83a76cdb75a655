/*
 * OK handler for SpeedActivity's traffic warning dialog: mode 1 starts a test against the default
 * site right away, while mode 2 lets the user pick a site first.
 */
package cn.com.tc.wlnet;

import android.content.DialogInterface;

import unnamed.TrafficUtils;

class SpeedDialogClickListener implements DialogInterface.OnClickListener{

	SpeedActivity activity;
	int mode;
	
	SpeedDialogClickListener(SpeedActivity activity, int mode){
		this.activity = activity;
		this.mode = mode;
	}

	@Override
	public void onClick(DialogInterface dialog, int button) {
		if (mode == 1) {
			// Both buttons stay disabled until SpeedResultHandler's finish message (code 1)
			// enables them again.
			activity.startButton.setEnabled(false);
			activity.chooseSiteButton.setEnabled(false);
			String languageCode = TrafficUtils.getLanguageCode();
			// ZH or zh selects the zh URL; null or any other code uses the en one.
			if(languageCode!=null&&("ZH".equals(languageCode)||"zh".equals(languageCode))){
				activity.currentUrl = "http://speedtest.example/napcontrol/FTServlet?language=zh&platform=android&site=youku";
			}else{
				activity.currentUrl = "http://speedtest.example/napcontrol/FTServlet?language=en&platform=android&site=youku";
			}
			activity.testMode = 1;
			activity.startTest();
		} else if (mode == 2) {
			activity.testMode = 2;
			activity.chooseSiteButton.performLongClick();
		} 
		// The dialog is cancelled in every mode, including unknown ones, and the pressed button is
		// never checked.
		dialog.cancel();
	}
	
}
