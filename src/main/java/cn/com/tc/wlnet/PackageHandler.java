/*
 * Message handler for the package activity. 104579 posts a list refresh to the UI thread and
 * 104578 starts the activity's worker. 10023 clears the adapter and asks the network service to
 * clear this month's package data.
 */
package cn.com.tc.wlnet;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.com.tc.wlnet.core.NetWorkService;

class PackageHandler extends Handler {

	PackageHandler(PackageAppActivity iActivity) {
		this.activity = iActivity;
	}

	@Override
	public void handleMessage(Message message) {

		switch (message.what) {
		case 104579:
			activity.runOnUiThread(new UpdateListRunnable(this));
			break;
		case 104578:
			activity.startWorker();
			break;
		case 10023:
			// Clearing is skipped when the package count is zero or the adapter is not yet set.
			if(activity.packageCount!=0){
			if(activity.adapter!=null){
				activity.adapter.clearItems();
				Intent intent = new Intent(activity, NetWorkService.class);
				intent.putExtra("target", "package_clear_month");
				activity.startService(intent);
			}
			}
			break;
		default:
			break;
		}

	}

	PackageAppActivity activity;
}
