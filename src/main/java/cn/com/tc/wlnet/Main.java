/*
 * Main traffic screen: onCreate stacks a progress view, a prompt view and a wifi view in
 * contentLayout from BaseActivity, with a bottom TMenuBar and a guide layer above it. Most work is
 * driven by numeric messages posted to a MainHandler. checkService either waits on a
 * NetWorkWaitThread while NetWorkService counters are not ready, or sets the first-login month and
 * posts refresh messages. refreshTraffic turns stored preferences and a memory-mapped wifi file
 * into gauge targets, colours and readings. onStart calls updateDailyFlag, which at most once per
 * calendar day registers UpDateReceiver and broadcasts an update query.
 */
package cn.com.tc.wlnet;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.tc.wlnet.core.NetWorkService;
import cn.com.tc.wlnet.menu.TMenuBar;
import cn.com.tc.wlnet.views.OnItemClickListener;
import cn.com.tc.wlnet.views.ProgressView;
import cn.com.tc.wlnet.views.PromptView;
import cn.com.tc.wlnet.views.PromptView.Level;
import cn.com.tc.wlnet.views.WifiView;

import java.nio.MappedByteBuffer;
import java.util.Calendar;

import unnamed.MappedFile;
import unnamed.TrafficUtils;

public class Main extends BaseActivity
{
	SharedPreferences prefs;

	ProgressDialog progressDialog;
	/**
	 * 监视剩余/已用流量
	 */
	private ProgressView progressView;

	private PromptView promptView;

	private WifiView wifiView;
	
	/**
	 * 菜单栏
	 */
	TMenuBar menuBar;

	/**
	 * 引导层
	 */
	private RelativeLayout guideLayout;
	/**
	 * 为true时显示引导层
	 */
	private boolean showGuide;
	/**
	 * 监听器，收到更新广播时打开更新对话框
	 */
	private UpDateReceiver updateReceiver;

	/**
	 * Shared by all three content rows; onCreate gives it 10 px margins on the left, top and
	 * right.
	 */
	private LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

	Handler handler = new MainHandler(this);
    
	/**
	 * 菜单栏按钮点击事件
	 */
	private View.OnClickListener menuListener = new MainTabClickListener(this);
	/**
	 * 流量视图点击事件
	 */
	private OnItemClickListener progressListener = new MainMenuItemListener(this);
	
	/**
	 * 检查后台服务的计数是否就绪
	 */
	final void checkService()
	{
		NetWorkService service = NetWorkService.getInstance();
		// A missing service instance or counters that are not yet ready both take the wait path;
		// the month setup and refresh run only when all counters report ready.
		if (service == null || (service != null && !service.allCountersReady()))
		{
			handler.sendEmptyMessage(90991);
			new NetWorkWaitThread(this).start();
		}
		else
		{
			initFirstLoginMonth();
			handler.sendEmptyMessage(90992);
			// Sent with zero delay after 90992, so it queues behind that message.
			handler.sendEmptyMessageDelayed(90993, 0);
		}
	}

	/**
	 * 弹出菜单项
	 */
	private void addMenuItems(Menu menu)
	{
		// Adds one item with an empty title; onMenuOpened returns false, so the options menu is
		// never displayed.
		menu.add("");
	}

	final void refreshTraffic()
	{
		long today = TrafficUtils.getTodayTraffic(this);
		// Used traffic is the balance from TrafficUtils plus today's traffic; the limit defaults
		// to 30 MB (31457280 bytes) when no "traffic_up_limit" is stored.
		long used = TrafficUtils.getBalanceTraffic(this, prefs) + today;
		long limit = prefs.getLong("traffic_up_limit", 30 * 1024 * 1024);
		int daysPassed = TrafficUtils.getDaysSinceDay(prefs.getInt("traffic_balance_day", 1));
		int daysLeft = TrafficUtils.daysUntilDay(prefs.getInt("traffic_balance_day", 1));
		// The daily allowance spreads the limit over the current month's days: 31457280 / 30 =
		// 1048576 bytes. The int cast truncates, and a limit smaller than the day count gives 0,
		// which is raised to 1 so the percentage below never divides by zero.
		int dailyAllowance = (int) (limit / daysInMonth());
		if (dailyAllowance == 0)
			dailyAllowance = 1;
		long dailyAverageUsed = used / (daysPassed);
		progressView.updateInfo(dailyAllowance, dailyAverageUsed, today, limit, used, daysLeft);
		// Today's traffic as a percentage of the daily allowance, e.g. 524288 / 1048576 * 100 =
		// 50; the pointer shows used over limit in the same way.
		progressView.setTrafficTarget((float)today/dailyAllowance*100);
		progressView.setPointerTarget((float)used/limit*100);
		progressView.setListener(progressListener);

		//这里仅用作无线流量的读取
		MappedFile wifi = new MappedFile(getFilesDir().getAbsolutePath() + "/wifi", 16 * 8, true, false);
		MappedByteBuffer mb = wifi.getBuffer();
		long wifi_start = 0, wifi_used = 0, wifi_install = 0;
		if (mb != null)
		{
			wifi_install = mb.getLong();
			wifi_used = mb.getLong();
			mb.getLong();
			wifi_start = mb.getLong();
		}
		wifi.close();
		
		// Colour bands by pointer percent: below 90 green, from 90 up to 100 yellow, 100 or more
		// red. The red test runs last and also fires when used exceeds limit, so it overrides an
		// earlier band; 27 MB of 30 MB is 90 percent and lands in yellow.
		if (progressView.getPointerTarget() < 90F)
		{
			progressView.setTintGreen();
			progressView.setGreenPlant();
			promptView.setLevel(Level.INFO);
			promptView.setMessage(getResources().getString(R.string.assureduse));
		}
		
		if (progressView.getPointerTarget() >= 90F && progressView.getPointerTarget() < 100F)
		{
			progressView.setTintYellow();
			progressView.setYellowPlant();
			promptView.setLevel(Level.WARNING);
			promptView.setMessage(getResources().getString(R.string.notenough));
		}

		if (progressView.getPointerTarget() >= 100F || used > limit)
		{
			progressView.setTintRed();
			progressView.setRedPlant();
			promptView.setLevel(Level.DANGER);
			promptView.setMessage(getResources().getString(R.string.beyond));
		}
		
		// Shifting right by 20 converts bytes to whole megabytes, truncating: 5767168 >> 20 = 5.
		wifiView.setFirstReading(getResources().getString(R.string.used), (wifi_used >> 20) + "");
		wifiView.setSecondReading(getResources().getString(R.string.startdate), (wifi_start >> 20) + "");
		wifiView.setThirdReading(getResources().getString(R.string.installnow), (wifi_install >> 20) + "");
	}

	private int daysInMonth()
	{
		// Days in the current month, 28 to 31.
		return Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	final void initFirstLoginMonth()
	{
		// Runs only while "first_login" is unset or true, and this method does not clear that
		// flag. MONTH is zero-based, so adding 1 stores 1 to 12 in both month keys.
		if (prefs.getBoolean("first_login", true))
		{
			int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
			SharedPreferences.Editor editor = prefs.edit();
			//设置第一次登陆的月份
			editor.putInt("current_month_balance", month);
			editor.putInt("current_month_balance_package", month);
			editor.commit();
		}
	}

	private void updateDailyFlag()
	{
		SharedPreferences.Editor editor = prefs.edit();
		// 在更新sharedpreferences中记录的天和月份
		Calendar cal = Calendar.getInstance();
		int today = cal.get(Calendar.DAY_OF_MONTH);
		int month = cal.get(Calendar.MONTH) + 1;
		int curDay = prefs.getInt("current_day", 0);
		int curMonth = prefs.getInt("current_month", 0);
		// A stored day or month that differs from today, or none stored, marks a new day; the year
		// is not compared.
		if ((curDay == 0 && curMonth == 0) || curDay != today || curMonth != month)
		{
			editor.putBoolean("update_day", true);
			editor.putInt("current_day", today);
			editor.putInt("current_month", month);
			editor.commit();
		}
		// update_day defaults to true and is cleared and committed before the broadcast, so later
		// onStart calls on the same day skip this block.
		if (prefs.getBoolean("update_day", true))// 当天首次启动
		{
			// 检查更新只检查一次
			editor.putBoolean("update_day", false);
			editor.commit();
			// Any earlier receiver is unregistered first, so the activity never holds two
			// registrations of it.
			if (updateReceiver != null)
				unregisterReceiver(updateReceiver);
			updateReceiver = new UpDateReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.wali.NetworkAssistant.BaseActivity");
			registerReceiver(updateReceiver, filter);
			Intent intent = new Intent();
			// Sends cmd 60000 as a broadcast; UpDateReceiver acts only on broadcasts with the
			// action registered just above.
			intent.setAction("com.wali.NetworkAssistant.core.NetWorkService");
		    intent.putExtra("cmd", 60000);
	        sendBroadcast(intent);//向后台service发送查看更新条数的指令
		}
	}

	public void showMessage(String msg)
	{

		new AlertDialog.Builder(this).setMessage(msg).setPositiveButton(this.getResources().getString(R.string.main_text2), new MainCancelClickListener(this)).show();
	}

	/**
	 * The Activity's lifecycle is initiated here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(R.string.maintitle);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		progressView = new ProgressView(this);
		promptView = new PromptView(this);
		wifiView = new WifiView(this);

		rowParams.setMargins(10, 10, 10, 0);
		contentLayout.addView(progressView, rowParams);
		contentLayout.addView(promptView, rowParams);
		contentLayout.addView(wifiView, rowParams);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.FILL_PARENT, 45);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		menuBar = new TMenuBar(this, menuListener,1);
        // Id 10 lets the guide layer below be placed with the ABOVE rule against 10, which keeps
        // it clear of the bar.
        menuBar.setId(10);
        menuBar.setButtonHighlighted(true, 0);
        rootLayout.addView(menuBar,params);
        
        guideLayout = new RelativeLayout(this);
        params = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ABOVE, 10);
        rootLayout.addView(guideLayout,params);
		
		// The guide message is sent while "main_guide" is true, which is the default. The
		// first-login message is sent only when the guide is off and "first_login" is still true,
		// so at most one of the two is posted here.
		showGuide = prefs.getBoolean("main_guide", true);
		if(showGuide)
		{
			handler.sendEmptyMessage(90990);
		}
		
		if (!showGuide && prefs.getBoolean("first_login", true))
		{
			handler.sendEmptyMessage(90994);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		addMenuItems(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy()
	{
		// The field is cleared after unregistering so that a later call cannot unregister twice.
		if (updateReceiver != null)
			unregisterReceiver(updateReceiver);
		updateReceiver = null;
		super.onDestroy();
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu)
	{
		return false;
	}

	@Override
	protected void onPostResume()
	{
		super.onPostResume();
		// Each resume highlights only tab 0, then asks the handler to refresh with message 90993.
		menuBar.setButtonHighlighted(true, 0);
		menuBar.setButtonHighlighted(false, 1);
		menuBar.setButtonHighlighted(false, 2);
		menuBar.setButtonHighlighted(false, 3);
		
		handler.sendEmptyMessage(90993);
	}

	@Override
	public void onStart()
	{
		// updateDailyFlag runs before super.onStart, and window animations are turned off for this
		// window.
		updateDailyFlag();
		getWindow().setWindowAnimations(0);
		super.onStart();
	}

	/**
	 * 监听器，收到更新广播时打开更新对话框
	 */
	public class UpDateReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Only an "update" extra of 59999 opens the dialog; every extra of the broadcast is
			// copied onto the dialog intent, so the dialog receives whatever data came with it.
			int update = intent.getIntExtra("update", -1);
			if (update == 59999)
			{
				Intent dialogIntent = new Intent(Main.this, QUpdateDialog.class);
				dialogIntent.putExtras(intent);
				Main.this.startActivity(dialogIntent);
			}
		}
	}
}
