/*
 * Saves a monthly traffic limit. It multiplies the typed value by 1024*1024, shows the result on
 * the view, stores it as traffic_up_limit and starts NetWorkService with target mobile_tc.
 */
package cn.com.tc.wlnet;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import cn.com.tc.wlnet.core.NetWorkService;

/** 流量上限对话框确定按钮 */

class MainUpLimitDialogListener implements DialogInterface.OnClickListener {

	final EditText editText;
	final MonthTrafficSettingsHandler owner;
	MainUpLimitDialogListener(MonthTrafficSettingsHandler owner,EditText editText){
		this.owner = owner;
		this.editText = editText;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		//判断是否是数字
		String upTraffic = editText.getText().toString();
		owner.checkNumeric(upTraffic);
		// This is the fallback kept when parsing fails, so bad input re-saves the view's current
		// limit.
		long upLimitTraffic = owner.view.getUpLimit();
		try {
		// For example, 1.5 becomes 1.5*1024*1024 = 1572864. The cast to long cuts off any
		// fraction.
		upLimitTraffic=(long) (Double.parseDouble(upTraffic)*1024*1024);
		}catch(Exception e) {
			
		}
		owner.view.setUpLimit(upLimitTraffic);
		owner.view.refresh();
		//存储设置流量
		SharedPreferences.Editor editor = owner.activity.prefs.edit();
		editor.putLong("traffic_up_limit",
				upLimitTraffic);
		editor.commit();

		//开启服务
		Intent i = new Intent(owner.activity, NetWorkService.class);
		i.putExtra("target", "mobile_tc");
		owner.activity.startService(i);
	}
}
