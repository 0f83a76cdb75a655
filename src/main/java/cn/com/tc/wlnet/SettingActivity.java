/*
 * Settings screen that stacks three views, month traffic, today's traffic and the traffic alert,
 * in the base content layout. It fills them from default shared preferences and the traffic
 * totals. onCreate loads the preferences first because refreshViews reads them, then builds the
 * views and a title row, adds them and calls refreshViews last. Each view gets a settings handler
 * built with this activity and that view as its callback or listener.
 */
package cn.com.tc.wlnet;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.tc.wlnet.views.MonthTrafficView;
import cn.com.tc.wlnet.views.NetRemindView;
import cn.com.tc.wlnet.views.TodayTrafficView;

import unnamed.TrafficUtils;

public class SettingActivity extends BaseActivity {

	/**
	 * Default shared preferences; null until onCreate assigns them, so refreshViews must only run
	 * after that.
	 */
	SharedPreferences prefs=null;

	long lastTraffic;

	DialogInterface.OnClickListener dialogListener=new EmptyDialogListener(this);

	/**
	 * Fills the month, today and remind views from the stored preferences.
	 */
	private void refreshViews(MonthTrafficView iMonthView, TodayTrafficView iTodayView,
			NetRemindView iNetRemindView){
		// Limit in bytes; the default surplus is the limit in MB less one, so the default limit
		// gives (31457280 - 1048576) / 1048576 = 29.
		long upLimit=prefs.getLong("traffic_up_limit", 0x1E00000);
		float defSurplus=(float)(upLimit-0x100000)
				/(0x400*0x400);
		// A result under 1 is dropped to 0; for example, a stored limit of 0x180000 gives 0.5 and
		// a limit below 0x100000 gives a negative value, and both become 0.
		if(defSurplus<1)
			defSurplus=0;
		float surplus=prefs.getFloat("traffic_surplus", defSurplus);

		// Balance day defaults to 1 when none has been stored.
		int balanceDay=prefs.getInt("traffic_balance_day", 1);

		// the today total traffic
		long todayTraffic=TrafficUtils.getTodayTraffic(this);
		// the total traffic(include today traffic)
		long balanceTraffic=todayTraffic+TrafficUtils.getBalanceTraffic(this, prefs);
		iMonthView.setUpLimit(upLimit);
		iMonthView.setUsedTraffic(balanceTraffic);
		iMonthView.setBalanceDay(balanceDay);
		// A new handler is created on every call, bound to this activity and this month view.
		iMonthView.setCallback(new MonthTrafficSettingsHandler(this,iMonthView));

		iTodayView.setTraffic(todayTraffic);

		iNetRemindView.setSurplusValue(surplus);
		iNetRemindView.setListener(new NetRemindSettingsHandler(this,iNetRemindView));
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		prefs=PreferenceManager.getDefaultSharedPreferences(this);

		setTitle(R.string.setting);

		MonthTrafficView monthView=new MonthTrafficView(this);
		TodayTrafficView todayView=new TodayTrafficView(this);
		NetRemindView netRemindView=new NetRemindView(this);

		// Shared by all rows: full width, wrapped height, 10 px margins on the sides and top and
		// none at the bottom.
		LinearLayout.LayoutParams rowParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		rowParams.setMargins(10, 10, 10, 0);
		RelativeLayout titleLayout = new RelativeLayout(this);
		// The guide button fills the whole title row width, and the title text is laid over it,
		// centered vertically.
		RelativeLayout.LayoutParams l_imgbtn= new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		ImageButton guideButton = new ImageButton(this);
		guideButton.setBackgroundResource(R.drawable.sig_selector_button);
		guideButton.setOnClickListener(new FirstLaunchNavListener(this
				));
		titleLayout.addView(guideButton, l_imgbtn);

		RelativeLayout.LayoutParams l_tv= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		l_tv.addRule(RelativeLayout.CENTER_VERTICAL);
		TextView text_tv = new TextView(this);
		text_tv.setTextColor(Color.WHITE);
		text_tv.setTextSize(18);
		text_tv.setText(this.getResources().getString(R.string.setting_text1));
		text_tv.setPadding(10, 0, 0, 0);
		titleLayout.addView(text_tv,l_tv);

		// The title row is added only for a ZH or zh language code; other languages start directly
		// with the month view.
		if(TrafficUtils.getLanguageCode()!=null&&("ZH".equals(TrafficUtils.getLanguageCode()) || "zh".equals(TrafficUtils.getLanguageCode())))
			contentLayout.addView(titleLayout,rowParams);
		// 第一部分：本月流量管理
		contentLayout.addView(monthView,rowParams);
		// 第二部分：当日流量套餐
		contentLayout.addView(todayView,rowParams);
		// 第三部分：流量告警设置部分
		contentLayout.addView(netRemindView,rowParams);

		// 按照本地数据刷新界面
		this.refreshViews(monthView,todayView,netRemindView);
	}
}
