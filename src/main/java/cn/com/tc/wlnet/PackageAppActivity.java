/*
 * Shows each app's data usage for the current billing period as a list. onCreate calls
 * buildLayout, which counts today's rows in the per-package table, builds the menu bar, list and
 * footer, shows a progress dialog and posts a message to PackageHandler. On the worker thread
 * started by startWorker, loadPackageData reads each package name from ValueRegistry and calls
 * loadPackageTraffic. That method sums the package's rows over the billing period, formats the
 * sizes and writes them into the shared item map. The only object ever added to dataList is that
 * one map, with its keys suffixed by itemIndex, so the adapter finds row n's fields under keys
 * ending in n.
 */
package cn.com.tc.wlnet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.com.tc.wlnet.core.provider.TrafficProvider;
import cn.com.tc.wlnet.menu.TMenuBar;
import cn.com.tc.wlnet.views.DrawableCache;
import cn.com.tc.wlnet.views.PackageNetView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import unnamed.TrafficUtils;
import unnamed.ValueRegistry;

/**
 * 按应用计算流量
 *
 */

public class PackageAppActivity extends Activity implements Runnable {
	private LinearLayout.LayoutParams fullParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT);
	/**
	 * BELOW 1 places the list area under the menu bar, whose id is set to 1 in buildLayout.
	 */
	private RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.FILL_PARENT,
			RelativeLayout.LayoutParams.WRAP_CONTENT);
	RelativeLayout rootLayout;
	private LinearLayout listContainer;
	private RelativeLayout.LayoutParams menuBarParams;
	private RelativeLayout.LayoutParams footerParams;
	private RelativeLayout.LayoutParams listViewParams = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.FILL_PARENT,
			RelativeLayout.LayoutParams.FILL_PARENT);
	// 菜单栏
	TMenuBar menuBar;
	// 程序记录数
	int packageCount;
	ListView listView;
	PackageAppAdapter adapter;
	ProgressDialog pdlg;
	private Thread worker;
	/**
	 * Filled on the worker thread by loadPackageTraffic, which adds the same item map once per
	 * listed app, so every element is one reference to that map.
	 */
	List<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Holds every listed app's fields under keys "name_", "appname_", "received_", "sent_", "all_"
	 * and "icon_" followed by the itemIndex value at insertion.
	 */
	HashMap<String, Object> item = new HashMap<String, Object>();

	// 消息处理
	Handler handler = new PackageHandler(this);

	/**
	 * 启动工作线程
	 */
	final void startWorker() {
		// The thread runs run(), which calls loadPackageData, so the provider queries in
		// loadPackageTraffic (one full-table query per package) stay off the UI thread.
		worker = new Thread(this);
		worker.start();
	}

	/**
	 * 获得程序流量
	 */
	private void loadPackageData() {
		// Supplies the billing day ("traffic_balance_day", default 1) that loadPackageTraffic
		// reads.
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		ValueRegistry vr = ValueRegistry.getInstance();
		// packageCount is the number of rows dated today, used as the bound on registry indices;
		// when countTodayRecords returned -1 the loop runs no times.
		for (int i = 0; i < packageCount; i++) {
			// 读取包名、程序名
			String pkgName = (String) vr.get("package_name" + i);
			String appName = (String) vr.get("package_appname" + i);
			// 读取流量
			if (pkgName != null && appName != null) {
				// Only pairs where both registry entries exist are loaded; the results reach the
				// list through item and dataList as side effects, not through the returned array.
				this.loadPackageTraffic(this, prefs, pkgName);
			}

		}
		// 通知UI线程
		handler.sendMessage(handler.obtainMessage(104579));
	}

	/**
	 * Next key suffix for item; it grows only when an app is listed, so the suffixes stay 0..n-1
	 * and match adapter positions.
	 */
	private int itemIndex = 0;

	/**
	 * 构建布局
	 */
	private void buildLayout() {
		// Reset so key suffixes restart at 0 for this layout.
		itemIndex = 0;
		// Counts rows dated today, not distinct packages; -1 means the query threw.
		packageCount = this.countTodayRecords();
		rootLayout = new RelativeLayout(this);
		rootLayout.setBackgroundDrawable(DrawableCache.getInstance()
				.getDrawable(this, R.drawable.packagenet_bg));
		// First, build the menu bar
		menuBarParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, 55);
		menuBar = new TMenuBar(this, menuClickListener, 2);
		menuBar.setButtonHighlighted(true, 0);
		// listParams and listViewParams both refer to this id through their BELOW rules.
		menuBar.setId(1); // must explicitly set an ID
		rootLayout.addView(menuBar, menuBarParams);

		RelativeLayout listLayout = new RelativeLayout(this);
		footerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		listParams.addRule(RelativeLayout.BELOW, 1);
		listContainer = new LinearLayout(this);
		// Bottom padding of 65 matches the footer height, so the last rows are not hidden behind
		// the footer.
		listContainer.setPadding(0, 0, 0, 65);
		listContainer.setOrientation(LinearLayout.VERTICAL);
		listLayout.addView(listContainer, footerParams);
		rootLayout.addView(listLayout, listParams);
		// 创建ListView
		listView = new ListView(this);
		listViewParams.addRule(RelativeLayout.BELOW, 1);
		// 创建ListView 适配器
		adapter = new PackageAppAdapter(this);
		// The adapter's items stay null, so the list shows no rows, until setItems is called.
		listView.setAdapter(adapter);

		listContainer.addView(listView, listViewParams);

		// set footer
		footerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, 65);
		// Footer image of height 65 pinned to the bottom, drawn over the list area because it is
		// added later.
		footerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		ImageView footerView = new ImageView(this);
		footerView.setBackgroundResource(R.drawable.mebu_bg);
		rootLayout.addView(footerView, footerParams);
		// 清零
		footerParams = new RelativeLayout.LayoutParams(87, 60);
		footerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		footerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ImageButton clearBtn = new ImageButton(this);
		clearBtn.setOnTouchListener(new ClearButtonTouchListener(this));
		// A language code of "ZH" or "zh" picks the Chinese image; null or any other code picks
		// the English one.
		if (TrafficUtils.getLanguageCode() != null
				&& ("ZH".equals(TrafficUtils.getLanguageCode()) || "zh"
						.equals(TrafficUtils.getLanguageCode()))) {
			clearBtn.setBackgroundResource(R.drawable.package_clear_repressed);
		} else {
			clearBtn.setBackgroundResource(R.drawable.package_clear_repressed_en);
		}
		rootLayout.addView(clearBtn, footerParams);

		// Kept in pdlg so onDestroy can dismiss it.
		pdlg = ProgressDialog.show(this,
				getResources().getString(R.string.app_text6),
				getResources().getString(R.string.app_text7));
		handler.sendEmptyMessage(104578);
		setContentView(rootLayout, fullParams);
	}

	/**
	 * 计算今天的记录数
	 * 
	 * @return 今天的记录数，-1 错误
	 */
	private int countTodayRecords() {
		Cursor cur = null;
		// Rows count as today's only when their "date" string equals this value exactly.
		String today = TrafficUtils.getCurrentDate();
		try {
			int count = 0;
			cur = this.getContentResolver().query(
					TrafficProvider.dayPackageUri, null, null, null, null);
			// A null cursor skips the loop and gives 0, not -1.
			while (cur != null && cur.moveToNext()) {
				// 读取日期
				String date = cur.getString(cur.getColumnIndex("date"));
				if (date != null && date.equals(today)) {
					count++;
				}
			}
			return count;
		} catch (Exception ex) {
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		// Reached only after an exception, because the try block returns on success.
		return -1;
	}

	/**
	 * 创建菜单行为
	 */
	private View.OnClickListener menuClickListener = new PackageDayClickListener(
			this);

	/**
	 * 显示确认对话框
	 */
	public void showMessageDialog(String message) {
		// Confirm goes to ClearPackageClickListener and cancel to CancelClickListener, both given
		// this activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setMessage(message);
		builder.setPositiveButton(getResources()
				.getString(R.string.app_text3),
				new ClearPackageClickListener(this));
		builder.setNegativeButton(getResources().getString(R.string.app_text4),
				new CancelClickListener(this));
		builder.show();
	}


	/**
	 * 计算程序流量
	 * 
	 * @param context 上下文
	 * @param sharedPrefs 配置
	 * @param pkgName 包名
	 * @return long[0] 接收；long[1] 发送；失败时为 null
	 */
	public long[] loadPackageTraffic(Context context,
			SharedPreferences sharedPrefs, String pkgName) {
		// array[0] sums received bytes and array[1] sent bytes over matching rows.
		long[] array = new long[2];
		long total = 0;

		String packgName = null;
		// 获取当前系统时间
		Calendar cal = Calendar.getInstance();
		// Day of month read before cal is moved back a month.
		int currentDay = cal.get(java.util.Calendar.DATE);
		// 读取流量结算日
		int day = sharedPrefs.getInt("traffic_balance_day", 1);
		// 减一个月
		cal.add(java.util.Calendar.MONTH, -1);
		// Days in the previous month, since cal was moved back first; called in March of a
		// non-leap year this gives 28.
		int lastMonthDays = cal.getActualMaximum(Calendar.DATE);
		// 设置日期
		cal.set(Calendar.DATE, day);

		// 从流量表中查询全部流量
		Cursor cur = null;
		try {
			// The whole table is queried on every call and filtered here by package name and date.
			cur = context.getContentResolver().query(
					TrafficProvider.dayPackageUri, null, null, null, null);
			// app_name and icon keep the values from the last matching row.
			byte[] icon = null;
			String app_name = null;
			if (cur != null) {
				while (cur.moveToNext()) {
					// 查询程序名
					String packageName = cur.getString(cur
							.getColumnIndex("package_name"));
					// This is set for every row, matched or not, so after the loop it is null only
					// when the cursor held no rows. A package with no matching rows ends with zero
					// totals.
					packgName = pkgName;
					if (packageName != null && packageName.equals(pkgName)) {
						// Both branches sum the rows dated from the billing day through today, as
						// yyyy-MM-dd. Before the billing day, the period began on last month's billing
						// day: a day i below 1 counts back into last month, 0 being its last day. For
						// example, with billing day 20 on the 15th, rows for the 20th of last month to
						// the 15th count; with billing day 10, rows for the 10th to the 15th.
						if (currentDay < day) {
							// A row with a null date matches no day.
							String date = cur.getString(cur
									.getColumnIndex("date")); // 记录时间
							// cal_date starts at the current date on each pass, and a lenient
							// Calendar rolls i of 0 or less into last month: with a 30-day last
							// month and billing day 20, i starts at -10, which lands on the 20th.
							for (int i = day - lastMonthDays; i <= currentDay; i++) {
								Calendar cal_date = Calendar.getInstance();
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd");
								cal_date.set(Calendar.DATE, i);
								// Each i formats to a different date, so a row matches at most
								// once and is summed once.
								if (sdf.format(cal_date.getTime()).equals(date)) {
									array[0] += cur.getLong(cur
											.getColumnIndex("received"));
									array[1] += cur.getLong(cur
											.getColumnIndex("sent"));
									packgName = cur.getString(cur
											.getColumnIndex("package_name"));
									app_name = cur.getString(cur
											.getColumnIndex("app_name"));
									icon = cur.getBlob(cur
											.getColumnIndex("icon"));
								}

							}
						} else if (currentDay >= day) {
							String date = cur.getString(cur
									.getColumnIndex("date")); // 记录时间
							for (int i = day; i <= currentDay; i++) {
								Calendar cal_date = Calendar.getInstance();
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd");
								cal_date.set(Calendar.DATE, i);
								if (sdf.format(cal_date.getTime()).equals(date)) {
									array[0] += cur.getLong(cur
											.getColumnIndex("received"));
									array[1] += cur.getLong(cur
											.getColumnIndex("sent"));
									packgName = cur.getString(cur
											.getColumnIndex("package_name"));
									app_name = cur.getString(cur
											.getColumnIndex("app_name"));
									icon = cur.getBlob(cur
											.getColumnIndex("icon"));
								}

							}
						}
					}
				}

			}
			// Null when the cursor held no rows.
			if (packgName != null) {
				// 接收
				String receivedText = null;
				// Zero or negative shows "0.0MB"; under 1024 bytes shows a fraction of a KB, 512
				// giving "0.50KB"; above 1048576 shows MB, 3145728 giving "3.00MB"; anything else
				// shows KB, exactly 1048576 giving "1024.00KB". Sent and total below follow the
				// same rule.
				if (array[0] <= 0) {
					receivedText = new String("0.0MB");
				} else if (array[0] > 0 && array[0] < 1024) {
					receivedText = new String(String.format("%.2f", (array[0] / 1024.0)))
							+ "KB";
				} else if (array[0] > (1024 * 1024)) {
					receivedText = new String(String.format("%.2f",
							(array[0] / (1024 * 1024.0)))) + "MB";
				} else {
					receivedText = new String(String.format("%.2f", (array[0] / 1024.0)))
							+ "KB";
				}
				// 发送
				String sentText = null;
				if (array[1] <= 0) {
					sentText = new String("0.0MB");
				} else if (array[1] > 0 && array[1] < 1024) {
					sentText = new String(String.format("%.2f", (array[1] / 1024.0)))
							+ "KB";
				} else if (array[1] > (1024 * 1024)) {
					sentText = new String(String.format("%.2f",
							(array[1] / (1024 * 1024.0)))) + "MB";
				} else {
					sentText = new String(String.format("%.2f", (array[1] / 1024.0)))
							+ "KB";
				}
				// 计算接收+发送流量
				total = array[0] + array[1];
				String totalText = null;
				// "0.0MB" arises only when the summed bytes are 0 or less.
				if (total <= 0) {
					totalText = new String("0.0MB");
				} else if (total > 0 && total < 1024) {
					totalText = new String(String.format("%.2f", (total / 1024.0)))
							+ "KB";
				} else if (total > (1024 * 1024)) {
					totalText = new String(String.format("%.2f", (total / (1024 * 1024.0)))) + "MB";
				} else {
					totalText = new String(String.format("%.2f", (total / 1024.0)))
							+ "KB";
				}
				// An app whose total is zero is left out of the list, but its array is still
				// returned.
				if (!totalText.equals("0.0MB") && totalText != null) {
					item.put("name_" + itemIndex, packgName);
					item.put("appname_" + itemIndex, app_name);
					item.put("received_" + itemIndex, receivedText);
					item.put("sent_" + itemIndex, sentText);
					item.put("all_" + itemIndex, totalText);
					BitmapDrawable iconBmp = null;
					if(icon != null){
						// Turns the stored icon bytes into a drawable; a row without an icon
						// stores null under the icon key.
						iconBmp = new BitmapDrawable(BitmapFactory.decodeByteArray(icon, 0, icon.length));
					}
					item.put("icon_" + itemIndex, iconBmp);
					// Adds the same map again, so after the increment dataList.size() equals
					// itemIndex.
					dataList.add(item);
					itemIndex++;
				}
			} else {
				// Null here means the cursor had no rows.
				return null;
			}
		} catch (Exception ex) {
			// Any exception, including one from reading columns or decoding the icon, gives null.
			return null;
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return array;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		buildLayout();
	}

	@Override
	protected void onDestroy() {
		// pdlg is set because onCreate always runs buildLayout.
		pdlg.dismiss();
		super.onDestroy();
	}

	/**
	 * Called when the activity is about to become visible to the user.
	 */
	@Override
	public void onStart() {
		// disable window transition animation
		getWindow().setWindowAnimations(0);
		super.onStart();
	}

	/**
	 * 业务逻辑
	 */
	@Override
	public void run() {
		// Entry point of the worker thread started by startWorker.
		loadPackageData();
	}

	/**
	 * list adapter
	 *
	 */
	public class PackageAppAdapter extends BaseAdapter {
		/**
		 * Null until setItems is called, which happens only when some app has traffic. getCount
		 * and clearItems treat null as empty, while getView requires it to be set.
		 */
		private List<HashMap<String, Object>> items;
		private Context context;
		/**
		 * Last map fetched by getView.
		 */
		private HashMap<String, Object> item;

		/**
		 * 构造函数
		 * 
		 * @param context
		 *            应用上下文
		 */
		public PackageAppAdapter(Context context) {
			this.context = context;
		}

		/**
		 * 清除全部流量
		 */
		public void clearItems() {
			// Logs a message and returns when there is nothing to clear, including before
			// setItems.
			if (items == null || items.size() == 0) {
				Log.d("PackageAppActivity", getResources().getString(
						R.string.app_text5));
				return;
			}
			items.clear(); // 把List集合中的元素全部删除
			notifyDataSetChanged();
		}

		public void setItems(List<HashMap<String, Object>> items) {
			this.items = items;
		}

		/**
		 * 获取集合的数量
		 * 
		 * @return 集合的数量
		 */
		@Override
		public int getCount() {
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int index) {
			// Returns the position itself, not the row's data.
			return index;
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			// Builds new views on every call; convertView is not reused.
			RelativeLayout traffic = new RelativeLayout(context);
			RelativeLayout.LayoutParams trafficParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);

			// items must be non-null here; getView runs only when getCount is above 0.
			if (items.size() > 0) {
				trafficParams.setMargins(10, 10, 10, 10);

				// Every element is the same shared map, so the index suffix on each key is what
				// selects this row's values.
				item = items.get(index);
				String appname = (String) item.get("appname_" + index);
				String received = (String) item.get("received_" + index);
				String sent = (String) item.get("sent_" + index);
				String total = (String) item.get("all_" + index);
				PackageNetView packageNetView = new PackageNetView(context,
						appname, received, sent, total);
				traffic.addView(packageNetView, trafficParams);
				Drawable appIcon = (Drawable) item.get("icon_" + index);
				// A 42x42 icon laid over the row's top-left corner, on top of the PackageNetView.
				RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
						42, 42);
				iconParams.setMargins(14, 15, 15, 0);
				ImageView iconView = new ImageView(context);
				if(appIcon != null){
					iconView.setBackgroundDrawable(appIcon);
				}
				traffic.addView(iconView, iconParams);
			}
			return traffic;
		}
	}

}
