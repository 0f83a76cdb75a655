/*
 * Receives speed-test progress on SpeedActivity's handler and writes it into the activity's shared
 * test state. Message 0 is a live sample that updates the lowest, highest and average speeds, the
 * chart and the gauge. Message 1 ends a run with a summary dialog and enables the buttons again.
 * Message 2 shows an error, and message 3 opens the progress dialog that the other three dismiss.
 * Message 1 also sets idle, so the next run's first nonzero sample reseeds lowestSpeed.
 */
package cn.com.tc.wlnet;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

class SpeedResultHandler extends Handler{
	
	SpeedActivity activity;
	
	SpeedResultHandler(SpeedActivity activity){
		this.activity = activity;
	}

	@Override
	public void dispatchMessage(Message msg) {
		if (msg.what == 0) {
			if (activity.progressDialog!=null)
				activity.progressDialog.dismiss();
			// Speeds are read as bytes per second, as the KB/S and MB/S formatting below assumes.
			long speed = msg.getData().getLong("speed");
			long avgSpeed = msg.getData().getLong("avgspeed");
			int second = msg.getData().getInt("second");
			String net = msg.getData().getString("net");
			activity.lastNet = net;
			// The first nonzero sample of a run seeds lowestSpeed; after that lowestSpeed keeps the
			// lowest sample.
			if (activity.idle && speed!=0) {
				activity.idle = false;
				activity.lowestSpeed = speed;
			}
			// A later zero sample still lowers lowestSpeed to 0.
			if (speed < activity.lowestSpeed) {
				activity.lowestSpeed = speed;
			}
			// highestSpeed keeps the highest sample.
			if (speed > activity.highestSpeed) {
				activity.highestSpeed = speed;
			}
			activity.averageSpeed = avgSpeed;
			// The chart point is indexed by the elapsed second, and the sample is cast to int.
			activity.speedTableView.setPoint(second, (int) speed);
			activity.speedView.setSpeed(speed, activity.averageSpeed);
		} else if (msg.what == 1) {
			if (activity.progressDialog!=null)
				activity.progressDialog.dismiss();
			String highestSpeedStr, lowestSpeedStr, averageSpeedStr;
			// Values above 1048576 are shown in MB/S and the rest in KB/S, with one decimal. For
			// example, 2097152 gives 2.0MB/S, exactly 1048576 gives 1024.0KB/S, and 524288 gives
			// 512.0KB/S. This String.format uses the default locale.
			if (activity.highestSpeed > 1048576) {
				highestSpeedStr = String.format("%.1f", (double) activity.highestSpeed / 1048576)+"MB/S";
			} else {
				highestSpeedStr = String.format("%.1f", (double) activity.highestSpeed / 1024)+"KB/S";
			}
			if (activity.lowestSpeed > 1048576) {
				lowestSpeedStr = String.format("%.1f", (double) activity.lowestSpeed / 1048576)+"MB/S";
			} else {
				lowestSpeedStr = String.format("%.1f", (double) activity.lowestSpeed / 1024)+"KB/S";
			}
			if (activity.averageSpeed > 1048576) {
				averageSpeedStr = String.format("%.1f", (double) activity.averageSpeed / 1048576)+"MB/S";
			} else {
				averageSpeedStr = String.format("%.1f", (double) activity.averageSpeed / 1024)+"KB/S";
			}
			AlertDialog.Builder b = new AlertDialog.Builder(activity);
			b.setTitle(R.string.finish);
			String networkLabel = activity.getResources().getString(R.string.currentlink);
			String highestLabel = activity.getResources().getString(R.string.highest);
			String averageLabel = activity.getResources().getString(R.string.average);
			String lowestLabel = activity.getResources().getString(R.string.least);
			String verdictLabel = activity.getResources().getString(R.string.recommend_text1);
			// Only an average strictly above 1 MB/s picks recommend_text3. For example, 1048576
			// gives 1.0, which is not above 1, so recommend_text2 is used.
			String verdictText = activity.averageSpeed/1048576f>1 ? activity.getResources().getString(R.string.recommend_text3) : activity.getResources().getString(R.string.recommend_text2);
			if(activity.testMode == 1){
				// Mode 1 shows the network and the three speeds. The speed strings are joined
				// straight into the pattern, so only lastNet fills the %s.
				b.setMessage(String.format(
						networkLabel+":%s\n"+
						highestLabel+":" + highestSpeedStr + " \n"+
								   lowestLabel+":" + lowestSpeedStr + " \n"+
								   averageLabel+":" + averageSpeedStr + " \n"
						, activity.lastNet,
						highestSpeedStr,
						lowestSpeedStr,
						averageSpeedStr
				));
			}else{
				// Any other mode adds a verdict line: the average again, followed by the
				// recommendation text.
				b.setMessage(String.format(
						networkLabel+":%s\n"+
						highestLabel+":" + highestSpeedStr + " \n"+
								   lowestLabel+":" + lowestSpeedStr + " \n"+
								   averageLabel+":" + averageSpeedStr + " \n"+
								   verdictLabel+":" + averageSpeedStr + verdictText
								   , activity.lastNet,
								highestSpeedStr,
								lowestSpeedStr,
								averageSpeedStr,
								averageSpeedStr
				));
			}
			b.create().show();
			activity.startButton.setEnabled(true);
			activity.chooseSiteButton.setEnabled(true);
			// Marks the run as over, so the next run reseeds lowestSpeed from its first nonzero
			// sample.
			activity.idle = true;
		} else if (msg.what == 2) {
			if (activity.progressDialog!=null)
				activity.progressDialog.dismiss();
			String errorMsg = (String) msg.obj;
			// msg.obj must hold a String.
			activity.showError(errorMsg);
		} else if (msg.what==3){
			// Stored so that the next message of code 0, 1 or 2 can dismiss it.
			activity.progressDialog = ProgressDialog.show(activity, activity.getResources().getString(R.string.speed_text10), activity.getResources().getString(R.string.speed_text11));
		}
	}
	
}
