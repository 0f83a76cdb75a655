/*
 * Applies a new monthly billing day taken from the dialog text. It validates the day as 1 to 31
 * and stores it in prefs with its change from the old day and per-month markers. It then shows
 * balance plus today's usage on the view and starts NetWorkService with the new day.
 */
package cn.com.tc.wlnet;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.tc.wlnet.core.NetWorkService;

import java.util.Calendar;

import unnamed.TrafficUtils;

/** 月初日期对话框确定按钮 */

class MainBalanceDayDialogListener implements DialogInterface.OnClickListener {

	final EditText editText;
	final MonthTrafficSettingsHandler owner;
	MainBalanceDayDialogListener(MonthTrafficSettingsHandler owner,EditText editText){
		this.owner = owner;
		this.editText = editText;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		String balanceDay = editText.getText().toString();
		// Non-digit or empty text returns silently, with no toast.
		if(!owner.isDigitsOnly(balanceDay) || balanceDay.length()==0) return;
		//是否是1-31之间的数字
		int billingDay = Integer.parseInt(editText.getText().toString());		
		// Out-of-range values such as 0 or 32 get a long toast and change nothing.
		if(billingDay<1 || billingDay>31){
			Toast.makeText(owner.activity, R.string.toast_text,
					Toast.LENGTH_LONG).show();
			return;
		}
		owner.view.setBalanceDay(billingDay);
			SharedPreferences.Editor editor = owner.activity.prefs.edit();
		// Defaults to the new day, so the first save records a change of 0. Going from day 5 to
		// day 20 stores 15.
		int oldday = owner.activity.prefs.getInt("traffic_balance_day", billingDay);
		//设置 月初时间
		editor.putInt("traffic_balance_day", billingDay);
		editor.putInt("traffic_changebalance_day", billingDay-oldday);
		//月初时间设置
		Calendar c=Calendar.getInstance();
		// For example, on the 10th with billing day 15 both balance flags are set to true. On or
		// after the 15th they are left as they were.
		if (c.get(Calendar.DAY_OF_MONTH) < billingDay) {

			editor.putBoolean("current_day_balance", true);
			editor.putBoolean("current_day_balance_package",true);
			
		} 

		// Calendar.MONTH counts from 0, so March is stored as 3.
		int month = c.get(Calendar.MONTH) + 1;
		editor.putInt("current_month_balance", month );
		editor.putInt("current_month_balance_package", month);

		
		// Committed before the traffic figures are read, so getBalanceTraffic sees the new
		// settings.
		editor.commit();

		//开启服务
		Intent i = new Intent(owner.activity, NetWorkService.class);
		i.putExtra("target", "mobile_bday");
		i.putExtra("custom", billingDay);
		//显示剩余流量
		owner.activity.lastTraffic =TrafficUtils.getBalanceTraffic(owner.activity, owner.activity.prefs);
		owner.activity.lastTraffic += TrafficUtils.getTodayTraffic(owner.activity);
		owner.view.setUsedTraffic(owner.activity.lastTraffic);
		owner.view.refresh();

		owner.activity.startService(i);
	}
}
