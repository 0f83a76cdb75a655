/*
 * Handler for PackageDayActivity that, on message 123321, empties the list adapter and the traffic
 * and date lists, then starts NetWorkService with target package_clear_day. Other message codes
 * are ignored.
 */
package cn.com.tc.wlnet;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.com.tc.wlnet.core.NetWorkService;

class PackageClearHandler extends Handler{
	
	PackageDayActivity activity;
	
	PackageClearHandler(PackageDayActivity activity){
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 123321:
			// The adapter may not exist yet, while trafficList and dateList must already be set.
			if (activity.adapter != null)
				activity.adapter.clearItems();
			activity.trafficList.clear();
			activity.dateList.clear();
			Intent intent = new Intent(activity,
					NetWorkService.class);
			intent.putExtra("target", "package_clear_day");
			activity.startService(intent);
			break;
		}
	}
	
}
