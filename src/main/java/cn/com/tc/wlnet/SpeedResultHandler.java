package cn.com.tc.wlnet;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

/**
 * what 0 is a progress sample, 1 the final report, 2 an error, and 3 opens the progress dialog.
 */
class SpeedResultHandler extends Handler{
	
	SpeedActivity activity;
	
	SpeedResultHandler(SpeedActivity activity){
		this.activity = activity;
	}

	/**
	 * Overriding dispatchMessage means every message, posted Runnables included, is handled here.
	 */
	@Override
	public void dispatchMessage(Message msg) {
		if (msg.what == 0) {
			if (activity.progressDialog!=null)
				activity.progressDialog.dismiss();
			long speed = msg.getData().getLong("speed");
			long avgSpeed = msg.getData().getLong("avgspeed");
			int second = msg.getData().getInt("second");
			String net = msg.getData().getString("net");
			activity.lastNet = net;
			// The first nonzero sample of a run seeds peakSpeed; after that peakSpeed keeps the
			// lowest sample.
			if (activity.idle && speed!=0) {
				activity.idle = false;
				activity.peakSpeed = speed;
			}
			// A later zero sample still lowers peakSpeed to 0.
			if (speed < activity.peakSpeed) {
				activity.peakSpeed = speed;
			}
			// savedSpeed keeps the highest sample.
			if (speed > activity.savedSpeed) {
				activity.savedSpeed = speed;
			}
			activity.lastTotal = avgSpeed;
			// The speed is cast to int for the chart.
			activity.speedTableView.setPoint(second, (int) speed);
			activity.speedView.setSpeed(speed, activity.lastTotal);
		} else if (msg.what == 1) {
			if (activity.progressDialog!=null)
				activity.progressDialog.dismiss();
			String saveSpeedStr, clearSpeedStr, totalSpeedStr;
			// Above 1048576 bytes per second the value is shown in MB, else in KB: 1572864 gives
			// "1.5MB/S" and 512000 gives "500.0KB/S". Exactly 1048576 shows "1024.0KB/S".
			if (activity.savedSpeed > 1048576) {
				saveSpeedStr = String.format("%.1f", (double) activity.savedSpeed / 1048576)+"MB/S";
			} else {
				saveSpeedStr = String.format("%.1f", (double) activity.savedSpeed / 1024)+"KB/S";
			}
			if (activity.peakSpeed > 1048576) {
				clearSpeedStr = String.format("%.1f", (double) activity.peakSpeed / 1048576)+"MB/S";
			} else {
				clearSpeedStr = String.format("%.1f", (double) activity.peakSpeed / 1024)+"KB/S";
			}
			if (activity.lastTotal > 1048576) {
				totalSpeedStr = String.format("%.1f", (double) activity.lastTotal / 1048576)+"MB/S";
			} else {
				totalSpeedStr = String.format("%.1f", (double) activity.lastTotal / 1024)+"KB/S";
			}
			AlertDialog.Builder b = new AlertDialog.Builder(activity);
			b.setTitle(R.string.finish);
			String text1 = activity.getResources().getString(R.string.currentlink);
			String text2 = activity.getResources().getString(R.string.highest);
			String text3 = activity.getResources().getString(R.string.average);
			String text4 = activity.getResources().getString(R.string.least);
			String text5 = activity.getResources().getString(R.string.recommend_text1);
			// The recommendation text switches once the average is above 1 MB per second.
			String textOffset = activity.lastTotal/1048576f>1 ? activity.getResources().getString(R.string.recommend_text3) : activity.getResources().getString(R.string.recommend_text2);
			// Only the %s for lastNet is a placeholder; the speed strings are concatenated in, so
			// the extra arguments are ignored.
			if(activity.selectedIndex == 1){
				b.setMessage(String.format(
						text1+":%s\n"+
						text2+":" + saveSpeedStr + " \n"+
								   text4+":" + clearSpeedStr + " \n"+
								   text3+":" + totalSpeedStr + " \n"
						, activity.lastNet,
						saveSpeedStr,
						clearSpeedStr,
						totalSpeedStr
				));
			}else{
				b.setMessage(String.format(
						text1+":%s\n"+
						text2+":" + saveSpeedStr + " \n"+
								   text4+":" + clearSpeedStr + " \n"+
								   text3+":" + totalSpeedStr + " \n"+
								   text5+":" + totalSpeedStr + textOffset
								   , activity.lastNet,
								saveSpeedStr,
								clearSpeedStr,
								totalSpeedStr,
								totalSpeedStr
				));
			}
			b.create().show();
			// Re-enables the buttons that SpeedDialogClickListener disabled at the start of the
			// test.
			activity.startButton.setEnabled(true);
			activity.stopButton.setEnabled(true);
			activity.idle = true;
		} else if (msg.what == 2) {
			if (activity.progressDialog!=null)
				activity.progressDialog.dismiss();
			String errorMsg = (String) msg.obj;
			activity.showError(errorMsg);
		} else if (msg.what==3){
			// Kept in progressDialog so messages 0, 1 and 2 can dismiss it.
			activity.progressDialog = ProgressDialog.show(activity, activity.getResources().getString(R.string.speed_text10), activity.getResources().getString(R.string.speed_text11));
		}
	}
	
}
