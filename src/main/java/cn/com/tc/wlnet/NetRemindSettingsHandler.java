/*
 * Settings item handler for SettingActivity's NetRemindView: each row click toggles a reminder
 * option on the view. For the floating window it also adds or removes the window through the
 * NetWorkService singleton. The traffic-surplus row seeds its threshold from stored preferences.
 * Only while that option is on can the value row open an edit dialog, whose OK button saves
 * through TrafficSurplusSaveListener.
 */
package cn.com.tc.wlnet;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import cn.com.tc.wlnet.core.NetWorkService;
import cn.com.tc.wlnet.views.NetRemindView;
import cn.com.tc.wlnet.views.OnItemClickListener;

class NetRemindSettingsHandler implements OnItemClickListener{
	
	SettingActivity activity;
	NetRemindView view;
	
	NetRemindSettingsHandler(SettingActivity activity, NetRemindView v){
		this.activity = activity;
		this.view = v;
	}
	
	public void showRemindDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		EditText et = new EditText(activity);
		et.setSingleLine(true);
		et.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
		builder.setTitle(R.string.builder_title1);
		builder.setView(et);
		et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
		// Prefilled with String.valueOf of the float; for example, 29.0f shows as "29.0".
		et.setText(String.valueOf(view.getSurplusValue()));
		builder.setPositiveButton(R.string.builder_ok1, new TrafficSurplusSaveListener(this, et));
		builder.show();
	}

	@Override
	public void onItemClick(View view, int position) {
		switch(position){
		case 0:
			if(!this.view.isFloatWindowOn()){
				this.view.setFloatWindowOn(true);
				NetWorkService.getInstance().addFloatWindow();
				NetWorkService.getInstance().updateFloatWindow();
			}else{
				this.view.setFloatWindowOn(false);
				NetWorkService.getInstance().removeFloatWindow();
			}
			break;
		case 1:
			if(!this.view.isNotificationOn()){
				NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
				// Turning notifications on first cancels notification id 65465740.
				nm.cancel(65465740);
				this.view.setNotificationOn(true);
			}else
				this.view.setNotificationOn(false);
			break;
		case 2:
			if(!this.view.isTrafficSurplusOpen()){
				// The default threshold is the plan limit minus 1 MB, in MB. The 30 MB default
				// limit gives (31457280 - 1048576) / 1048576 = 29.0.
				float value = (activity.prefs.getLong("traffic_up_limit", 30*1024*1024l)-1048576)/1048576f;
				// A limit under 1 MB would give a negative value, so it is clamped to 0.
				if(value<0){
					value = 0;
				}
				// A saved traffic_surplus value wins over the computed default.
				value = activity.prefs.getFloat("traffic_surplus", value);
				this.view.setSurplusValue(value);
				this.view.setTrafficSurplusOpen(true);
			}else
				this.view.setTrafficSurplusOpen(false);
			break;
		case 3:
			// The value row is ignored while the surplus reminder is off.
			if(this.view.isTrafficSurplusOpen())
				showRemindDialog();
			break;
		}
	}
	
}
