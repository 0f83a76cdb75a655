/*
 * Speed-test screen that downloads from a chosen site and shows per-second throughput. Choosing a
 * site stores its address in currentUrl and calls startTest, which starts a SpeedTestThread. Once
 * that thread gets an HTTP 200 reply, it starts a SpeedMonitorThread and keeps reading until
 * stopRequested is set. The monitor samples the mobile or wifi byte totals each second and reports
 * through uiHandler. Message 0 carries speed, average and seconds, 1 marks completion after ten
 * samples, 2 carries an error text, and 3 is sent when the download thread begins. The
 * stopRequested flag is shared by both threads and by onKeyDown.
 */
package cn.com.tc.wlnet;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.tc.wlnet.core.NetTrafficReader;
import cn.com.tc.wlnet.menu.TMenuBar;
import cn.com.tc.wlnet.views.SpeedTableView;
import cn.com.tc.wlnet.views.SpeedView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.TrafficUtils;

public class SpeedActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	SpeedView speedView;
	SpeedTableView speedTableView;
	TMenuBar menuBar;
	ProgressDialog progressDialog;
	Button startButton;
	Button chooseSiteButton;

	long lowestSpeed;
	long averageSpeed;
	long highestSpeed;
	String lastNet;

	/**
	 * Each row holds a site's display name at index 0 and its test address at index 1; menu item
	 * ids and list positions select the row.
	 */
	String[][] speedSites;

	int testMode=0;
	/**
	 * Address of the site to test; it must be set before startTest, because SpeedTestThread reads
	 * it when opening the connection.
	 */
	String currentUrl=null;

	/**
	 * showError puts this back to true when a test fails.
	 */
	boolean idle=true;

	// 正在进行测速的线程
	private SpeedMonitorThread monitorThread;

	/**
	 * Volatile because the download thread polls it while the UI thread, the monitor thread and
	 * the download thread itself write it.
	 */
	private volatile boolean stopRequested;
	/**
	 * Both worker threads report to the screen only by sending messages to this handler.
	 */
	private Handler uiHandler=new SpeedResultHandler(this);

	/**
	 * 监视线程用来监控所有数据
	 * 独立的线程，单独线程来操作UI
	 *
	 */
	class SpeedMonitorThread extends Thread {
		private Context context;
		private SpeedTestThread testThread;
		private boolean cancelled=false;
		public SpeedMonitorThread(Context iContext,SpeedTestThread iTestThread) {
			testThread=iTestThread;
			context=iContext;
		}

		/**
		 * Does nothing when no test thread was given; otherwise it ends sampling and asks the
		 * download to stop.
		 */
		public void cancelMonitor()
		{
			if(testThread!=null){
				cancelled=true;
				testThread.cancelTest();
			}
		}

		public void run() {
			// lastTotal is the previous second's byte total for the instant speed, and startTotal
			// is the fixed base for the average.
			long lastTotal=0L;
			long startTotal=0L;

			int second=0;
			String currentNet="";
			String wifiLabel="";

			currentNet=SpeedActivity.this.getResources().getString(R.string.threeg);
			wifiLabel=SpeedActivity.this.getResources().getString(R.string.speedwifi);

			ConnectivityManager connmag=(ConnectivityManager)
			context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni=connmag.getActiveNetworkInfo();
			int tmpNetType=ni.getType();

			// Any type other than mobile reads the wifi counters and shows the wifi label.
			if(tmpNetType==ConnectivityManager.TYPE_MOBILE){
				lastTotal=NetTrafficReader.getMobileTotal();
				startTotal=lastTotal;
			}else{
				lastTotal=NetTrafficReader.getWifiTotal();
				startTotal=lastTotal;
				currentNet=wifiLabel;
			}

			// An all-zero sample with the network label is sent before the first wait, so the
			// display starts at second 0.
			Message msg=null;
			msg=uiHandler.obtainMessage(0);
			msg.getData().putLong("speed", 0);
			msg.getData().putLong("avgspeed", 0);
			msg.getData().putInt("second", 0);
			msg.getData().putString("net", currentNet);
			uiHandler.sendMessage(msg);

			long startTime=System.currentTimeMillis();

				// Each pass waits one second and then checks the network. A lost connection or a
				// change of network type sends message 2, stops the download and ends sampling.
				while(!cancelled){
				try {
					// An interrupt is only logged; the pass continues after the shorter wait.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				ni=connmag.getActiveNetworkInfo();
				if(ni==null){
					// 网络被断开了
					msg=uiHandler.obtainMessage(2,SpeedActivity.this.getResources().getString(R.string.speederror1));
					uiHandler.sendMessage(msg);
					if(testThread!=null)
						testThread.cancelTest();
					break;
				}

				// 当前网络类型与开始测速时不同，则提示网络切换
				if(ni.getType()!=tmpNetType){
					msg=uiHandler.obtainMessage(2,SpeedActivity.this.getResources().getString(R.string.speederror2));
					uiHandler.sendMessage(msg);
					if(testThread!=null)
						testThread.cancelTest();
					break;
				}

				long thisTotal=0L;
				if(tmpNetType==ConnectivityManager.TYPE_MOBILE)
					thisTotal=NetTrafficReader.getMobileTotal();
				else
					thisTotal=NetTrafficReader.getWifiTotal();

				// Average is the bytes since start divided by whole elapsed seconds, and speed is
				// the bytes since the last sample. Example: totals of 5,000,000 at start,
				// 6,400,000 last second and 7,000,000 now, after 4 s, give avgspeed 500,000 and
				// speed 600,000.
				long curUsedTime=(System.currentTimeMillis()-startTime)/1000;
				long avgSpeed=(thisTotal-startTotal)/curUsedTime;
				long speed=thisTotal-lastTotal;
				second++;

				// arg1 and arg2 both hold the speed narrowed to int and obj holds the network
				// label, in addition to the bundle values.
				msg=uiHandler.obtainMessage(0,(int)speed,(int)speed,currentNet);
				msg.getData().putLong("speed", speed);
				msg.getData().putLong("avgspeed", avgSpeed);
				msg.getData().putInt("second", second);
				msg.getData().putString("net", currentNet);
				uiHandler.sendMessage(msg);

				lastTotal=thisTotal;

				//已经测试足够长的时间
				if(second>=10){
					// 完成
					uiHandler.sendEmptyMessage(1);
					// Stopping the download after the tenth sample ends the test thread's read
					// loop.
					testThread.cancelTest();
					break;
				}
			}
		}
	}

	/**
	 * 测试速度的线程
	 *
	 */
	class SpeedTestThread extends Thread{
		/**
		 * Only raises the shared flag; the read loop notices it once its current read returns.
		 */
		public void cancelTest()
		{
			stopRequested = true;
		}

		public void run()
		{
			URL myURL=null;
			HttpURLConnection conn=null;
			try {
				// Message 3 goes out before connecting, so the screen hears of the attempt even if
				// the connection then fails.
				Message msg=uiHandler.obtainMessage(3);
				uiHandler.sendMessage(msg);

				// Reset at the start of each test, so a flag left over from an earlier test does
				// not end this one.
				stopRequested=false;
				myURL=new URL(currentUrl);
				conn=(HttpURLConnection)myURL.openConnection();
				conn.setDoInput(true);
				conn.setDoOutput(false);
				// A read that stalls as long as a connect may take ends the test with its error.
				conn.setConnectTimeout(30*1000);
				conn.setReadTimeout(30*1000);
				// Any status other than 200 sends message 2 with a status error text and returns
				// without starting the monitor; the finally block still disconnects.
				if(conn.getResponseCode()!=HttpURLConnection.HTTP_OK){
					msg=uiHandler.obtainMessage(2,SpeedActivity.this.getResources().getString(R.string.speed_text15));
					uiHandler.sendMessage(msg);
					return;
				}else{
					// The monitor starts only after a 200 reply, so its one-second samples time
					// the download and not the connect.
					startMonitor(this);
					byte[] buffer=new byte[10240];//定义下载长度为10k的内存
					InputStream ins=conn.getInputStream();
					// Bytes read are discarded; the loop only pulls data so the traffic totals
					// grow. It ends only when stopRequested is set or a read throws.
					while(!stopRequested){
						ins.read(buffer);
						yield();
					}
				}
			} catch (Exception e) {
				// Any failure, whether a bad address, a timeout or a read error, is logged and
				// reported as message 2 with a general error text.
				Log.d("SpeedActivity",String.valueOf(e.getMessage()));
				Message msg=uiHandler.obtainMessage(2,SpeedActivity.this.getResources().getString(R.string.speederror5));
				uiHandler.sendMessage(msg);
				e.printStackTrace();
			}finally{
				// Errors from disconnect are swallowed, so the cleanup cannot throw out of the
				// thread.
				try {
					conn.disconnect();
				}catch(Exception e){}
			}
			// stopRequested is left true after the download ends or fails; the early return on a
			// non-200 status does not reach this line.
			stopRequested=true;
		}
	}

	/**
	 * 测速时启动包括两个线程：测速线程，更新UI线程
	 */
	private void startMonitor(SpeedTestThread iTestThread){
		monitorThread = new SpeedMonitorThread(this,iTestThread);
		monitorThread.start();
	}

	/**
	 * Shows an error alert and re-enables both buttons, putting the screen back to idle; because
	 * it touches views, it must run on the UI thread.
	 */
	void showError(String iMessage)
	{
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle(R.string.speederror);
		builder.setMessage(iMessage);
		builder.show();
		startButton.setEnabled(true);
		chooseSiteButton.setEnabled(true);
		idle=true;
	}

	/**
	 * Clears the result table before starting a fresh download thread for currentUrl.
	 */
	final void startTest(){
		speedTableView.reset();
		// 启动测速
		SpeedTestThread testThread=new SpeedTestThread();
		testThread.start();
	}


	/**
	 * Back requests a stop of any running download and re-enables both buttons, then the base key
	 * handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(!stopRequested){
				stopRequested=true;
			}
			if(stopRequested){
				chooseSiteButton.setEnabled(true);
				startButton.setEnabled(true);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Defaults to the 3G label. No network gives the "not connected" label, and only Wi-Fi gives
	 * the wifi label.
	 */
	public String getNetName(){
		String currentNet="";
		String wifiLabel="";

		currentNet=this.getResources().getString(R.string.threeg);
		wifiLabel=this.getResources().getString(R.string.speedwifi);
		String tmpNotConnectedStatus=this.getResources().getString(R.string.notnet);

		ConnectivityManager connmag=(ConnectivityManager)
		getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni=connmag.getActiveNetworkInfo();
		if(ni==null){
			currentNet=tmpNotConnectedStatus;//"没有网络";
		}else{
			int tmpNetType=ni.getType();
			if(tmpNetType==ConnectivityManager.TYPE_WIFI){
				currentNet=wifiLabel;
			}
		}
		return currentNet;
	}

	/**
	 * Passed to the bottom menu bar built in onCreate.
	 */
	private View.OnClickListener menuClickListener=new SpeedTabClickListener(this);

	/**
	 * iMode is passed unchanged to the listener of the positive button.
	 */
	public void showTrafficWarningDialog(String iMessage,int iMode)
	{
		AlertDialog.Builder builder=new AlertDialog.Builder(this)
		.setMessage(iMessage);
		builder.setPositiveButton(getResources().getString(R.string.speed_text13),new SpeedDialogClickListener(this,iMode));
		builder.setNegativeButton(getResources().getString(R.string.speed_text14), new DialogCancelListener(this));
		builder.show();
	}

	/**
	 * The menu item id is used directly as the row index into speedSites, so ids must lie from 0
	 * to 8. Both buttons stay disabled until an error or the back key enables them again.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int itemId=item.getItemId();
		currentUrl=speedSites[itemId][1];
		startTest();
		startButton.setEnabled(false);
		chooseSiteButton.setEnabled(false);
		return super.onContextItemSelected(item);
	}

	/**
	 * Cancels the monitor, and through it the download, when the screen is destroyed; there is no
	 * monitor to cancel if no download ever got a 200 reply.
	 */
	@Override
	protected void onDestroy() {
		if(monitorThread!=null)
			monitorThread.cancelMonitor();
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Row order must match the context-menu item ids and list positions used to pick a site.
		speedSites=new String[][]{
				{this.getResources().getString(R.string.speed_text1),"http://speedtest.example/napcontrol/FTServlet?language=zh&platform=android&site=youku"},
				{this.getResources().getString(R.string.speed_text2),"http://speedtest.example/napcontrol/FTServlet?language=zh&platform=android&site=cntv"},
				{this.getResources().getString(R.string.speed_text3),"http://speedtest.example/napcontrol/FTServlet?language=zh&platform=android&site=ku6"},
				{this.getResources().getString(R.string.speed_text4),"http://speedtest.example/napcontrol/FTServlet?language=zh&platform=android&site=tudou"},
				{this.getResources().getString(R.string.speed_text5),"http://speedtest.example/napcontrol/FTServlet?language=zh&platform=android&site=56"},
				{this.getResources().getString(R.string.speed_text6),"http://speedtest.example/napcontrol/FTServlet?language=zh&platform=android&site=qiyi"},
				{this.getResources().getString(R.string.speed_text7),"http://speedtest.example/napcontrol/FTServlet?language=zh&platform=android&site=sina"},
				{this.getResources().getString(R.string.speed_text8),"http://speedtest.example/napcontrol/FTServlet?language=zh&platform=android&site=joy"},
				{this.getResources().getString(R.string.speed_text9),"http://speedtest.example/napcontrol/FTServlet?language=zh&platform=android&site=cntv"},
				};

		LinearLayout.LayoutParams l1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		setTitle(R.string.speed);

		speedView=new SpeedView(this);
		speedTableView=new SpeedTableView(this);

		String tmpCurrentNet=this.getNetName();
		if(tmpCurrentNet!=null)
			speedView.setSpeedText(tmpCurrentNet);

		contentLayout.addView(speedView,l1);
		contentLayout.addView(speedTableView,l1);

		LinearLayout buttonlayout = new LinearLayout(this);

		LinearLayout.LayoutParams l_ll=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		l_ll.gravity = Gravity.CENTER_HORIZONTAL;
		l_ll.setMargins(10, 10, 10, 10);

		startButton = new Button(this);
		startButton.setTextColor(Color.BLACK);
		startButton.setTextSize(18);
		startButton.setText(R.string.button1);
		chooseSiteButton = new Button(this);
		startButton.setBackgroundResource(R.drawable.button_selector_test);
		startButton.setOnClickListener(new SpeedStartClickListener(this));

		//添加到主布局
		if(TrafficUtils.getLanguageCode()!=null&&("ZH".equals(TrafficUtils.getLanguageCode()) || "zh".equals(TrafficUtils.getLanguageCode()))){
			LinearLayout.LayoutParams l_start= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
			l_start.setMargins(0, 0, 6, 0);
			l_start.height = 48;
			l_start.width = 160;
			buttonlayout.addView(startButton,l_start);
			}else{
			LinearLayout.LayoutParams l_start= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
			 l_start.gravity = Gravity.CENTER;
				l_start.setMargins(10, 10, 10, 10);
				l_start.height = 48;
				l_start.width = 160;
				contentLayout.addView(startButton,l_start);
				}

		chooseSiteButton.setTextColor(Color.BLACK);
		chooseSiteButton.setTextSize(18);
		chooseSiteButton.setText(R.string.button2);
		chooseSiteButton.setBackgroundResource(R.drawable.button_selector_test);
		// The site list is this button's context menu, and a choice from it reaches
		// onContextItemSelected.
		chooseSiteButton.setOnCreateContextMenuListener(new SpeedContextMenuListener(this) );
		chooseSiteButton.setOnClickListener(new SpeedRetryClickListener(this));

		LinearLayout.LayoutParams l_stop= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
			l_stop.setMargins(6, 0, 0, 0);
			l_stop.height = 48;
			l_stop.width = 160;
		// The choose-site button and the button row are added only for a zh/ZH language code.
		if(TrafficUtils.getLanguageCode()!=null&&("ZH".equals(TrafficUtils.getLanguageCode()) || "zh".equals(TrafficUtils.getLanguageCode()))){

		buttonlayout.addView(chooseSiteButton,l_stop);

		contentLayout.addView(buttonlayout,l_ll);
		}

		// Menu bar pinned to the bottom of the root layout at 45 px high, with tab 1 highlighted
		// for this screen.
		RelativeLayout.LayoutParams l_menu=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 45);
		l_menu.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		menuBar = new TMenuBar(this,menuClickListener,1);
		menuBar.setButtonHighlighted(true, 1);

		rootLayout.addView(menuBar,l_menu);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Window animations are turned off each time the screen starts.
		getWindow().setWindowAnimations(0);
	}

	/**
	 * The clicked position selects the site row and starts the test; the buttons keep their
	 * current state.
	 */
	public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
		currentUrl=speedSites[index][1];
		startTest();
	}
}
