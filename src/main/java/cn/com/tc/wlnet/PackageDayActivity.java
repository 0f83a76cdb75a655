/*
 * Shows total mobile (2G/3G) traffic per day in a list, newest row first. onCreate first fills
 * trafficList and dateList in step from the day-totals provider URI. It then builds a menu bar and
 * either a titled list or a "no records" text, depending on whether any rows were read, followed
 * by a footer with a clear button. PackageDayAdapter is given the same two list objects, so
 * clearing through the adapter also empties the activity's lists. Touches on the clear button go
 * to ClearTouchListener, and showMessageDialog wires confirm and cancel to ClearConfirmListener
 * and ClearCancelListener.
 */
package cn.com.tc.wlnet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.tc.wlnet.core.provider.TrafficProvider;
import cn.com.tc.wlnet.menu.TMenuBar;
import cn.com.tc.wlnet.views.DrawableCache;

import java.util.ArrayList;
import java.util.List;

import unnamed.TrafficUtils;

/**
 * 按日期计算流量
 *
 */
public class PackageDayActivity extends Activity implements
		AdapterView.OnItemClickListener {
	private LinearLayout.LayoutParams fullParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT);
	/**
	 * BELOW 1 places the scroll view under the menu bar.
	 */
	private RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.FILL_PARENT,
			RelativeLayout.LayoutParams.WRAP_CONTENT);
	protected RelativeLayout rootLayout;
	protected LinearLayout listContainer;
	private RelativeLayout.LayoutParams menuBarParams;
	private RelativeLayout.LayoutParams footerParams;
	private RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT,
			RelativeLayout.LayoutParams.WRAP_CONTENT);
	// 菜单栏
	TMenuBar menuBar;
	/**
	 * Stays null when no rows were read; onItemClick can only fire once the list exists.
	 */
	private ListView listView;
	// 流量
	List<String> trafficList;
	// 流量日期
	List<String> dateList;
	/**
	 * Null when no rows were read, since it is built only in the count > 0 branch.
	 */
	PackageDayAdapter adapter;

	// 消息处理
	Handler handler = new PackageClearHandler(this);

	/**
	 * 加载流量数据
	 */
	private void loadDayData() {
		Cursor cur = null;
		try {
			// Each row carries one day's "allnet" byte total and its "date".
			cur = this.getContentResolver().query(
					TrafficProvider.dayPackageAllUri, null, null, null, null);
			// A null cursor or an empty table leaves both lists empty, which leads onCreate to the
			// "no records" text.
			while (cur != null && cur.moveToNext()) {
				// 读取2G/3G的流量
				long allnet = cur.getLong(cur.getColumnIndex("allnet"));
				String mobile = null;
				// Above 1048576 bytes shows MB, 2097152 giving "2.00MB"; otherwise KB, so 0 shows
				// "0.00KB" and exactly 1048576 shows "1024.00KB".
				if (allnet > (1024 * 1024)) {
					mobile = new String(String.format("%.2f", (allnet / (1024 * 1024.0)))) + "MB";
				} else {
					mobile = new String(String.format("%.2f", (allnet / 1024.0)))
							+ "KB";
				}
				// 流量及日期
				trafficList.add(mobile);
				// Added right after the traffic text, so index i of both lists describes the same
				// row.
				dateList.add(cur.getString(cur.getColumnIndex("date")));
			}
		} catch (Exception ex) {
			// do nothing
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
	}

	/**
	 * 显示确认对话框
	 */
	public void showMessageDialog(String message) {
		// Confirm goes to ClearConfirmListener and cancel to ClearCancelListener, both given this
		// activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setMessage(message);
		builder.setPositiveButton(getResources().getString(R.string.app_text3),
				new ClearConfirmListener(this));
		builder.setNegativeButton(getResources().getString(R.string.app_text4),
				new ClearCancelListener(this));
		builder.show();
	}

	/**
	 * 创建菜单行为
	 */
	private View.OnClickListener menuClickListener = new PackageTabClickListener(
			this);

	/**
	 * 业务逻辑
	 *
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 流量列表
		trafficList = new ArrayList<String>();
		// 流量时间
		dateList = new ArrayList<String>();
		// Both lists must exist before this call, because loadDayData appends to them.
		loadDayData();
		// The number of rows read decides between the list and the "no records" text.
		int count = trafficList.size();
		rootLayout = new RelativeLayout(this);
		rootLayout.setBackgroundDrawable(DrawableCache.getInstance()
				.getDrawable(this, R.drawable.package_day_bg));
		// First, build the menu bar
		menuBarParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, 55);
		menuBar = new TMenuBar(this, menuClickListener, 2);
		menuBar.setButtonHighlighted(true, 1);
		// scrollParams and listParams refer to this id 1 through their BELOW rules.
		menuBar.setId(1); // must explicitly set an ID
		rootLayout.addView(menuBar, menuBarParams);
		// array view
		ScrollView scrollView = new ScrollView(this);
		scrollParams.addRule(RelativeLayout.BELOW, 1);
		rootLayout.addView(scrollView, scrollParams);
		listContainer = new LinearLayout(this);
		// Bottom padding of 65 matches the footer height.
		listContainer.setPadding(0, 0, 0, 65);
		listContainer.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(listContainer, fullParams);
		if (count > 0) {
			RelativeLayout listLayout = new RelativeLayout(this);
			RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			listParams.addRule(RelativeLayout.BELOW, 1);
			// 标题信息
			RelativeLayout titleLayout = new RelativeLayout(this);
			// belowTitleParams refers to this id to put the list under the title row.
			titleLayout.setId(2);
			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			ImageView listTitle = new ImageView(this);
			listTitle.setBackgroundResource(R.drawable.package_list_title);
			titleLayout.addView(listTitle, titleParams);
			// 2G/3G
			titleParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
			// The title labels line up with the row columns: "2G/3G" on the left, the date
			// centred, the traffic on the right.
			titleParams.setMargins(30, 0, 0, 0);
			TextView title2G3G = new TextView(this);
			title2G3G.setText(getResources().getString(R.string.pday_text1));
			title2G3G.setTextSize(20);
			titleLayout.addView(title2G3G, titleParams);
			// 日期
			titleParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
			TextView dateTitle = new TextView(this);
			dateTitle.setText(getResources().getString(R.string.pday_text2));
			dateTitle.setTextSize(20);
			titleLayout.addView(dateTitle, titleParams);
			// 流量
			titleParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			titleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
			titleParams.setMargins(0, 0, 30, 0);
			TextView trafficTitle = new TextView(this);
			trafficTitle.setText(getResources().getString(R.string.pday_text3));
			trafficTitle.setTextSize(20);
			titleLayout.addView(trafficTitle, titleParams);

			// add title layout
			listLayout.addView(titleLayout, titleLayoutParams);

			// 设置Listview样式
			RelativeLayout.LayoutParams belowTitleParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			belowTitleParams.addRule(RelativeLayout.BELOW, 2);
			listView = new ListView(this);
			// The adapter holds these same list objects rather than copies of them.
			adapter = new PackageDayAdapter(this, trafficList, dateList);
			listView.setAdapter(adapter);
			listView.setFadingEdgeLength(0);
			// A transparent cache hint keeps the list's background visible while scrolling.
			listView.setCacheColorHint(Color.TRANSPARENT);
			listView.setDivider(DrawableCache.getInstance().getDrawable(this,
					R.drawable.package_list_divider));
			listView.setOnItemClickListener(this);
			// From here the field refers to this new container inside listLayout; the first
			// container stays in the scroll view.
			listContainer = new LinearLayout(this);
			listContainer.setPadding(0, 0, 0, 65);
			listContainer.setOrientation(LinearLayout.VERTICAL);
			RelativeLayout.LayoutParams listViewParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			listContainer.addView(listView, listViewParams);

			// add listview
			listLayout.addView(listContainer, belowTitleParams);
			// add ListLayout
			rootLayout.addView(listLayout, listParams);

		} else {
			// 无记录提示
			RelativeLayout.LayoutParams nullParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Centred text shown when no rows were read.
			nullParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			nullParams.addRule(RelativeLayout.CENTER_VERTICAL);
			TextView nullText = new TextView(this);
			nullText.setTextSize(30);
			nullText.setText(getResources().getString(R.string.app_text1));
			rootLayout.addView(nullText, nullParams);
		}

		// set footer
		footerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, 65);
		footerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		ImageView footerView = new ImageView(this);
		footerView.setBackgroundResource(R.drawable.mebu_bg);
		// Footer image of height 65 pinned to the bottom, drawn over the list area because it is
		// added later.
		rootLayout.addView(footerView, footerParams);
		// 清零
		footerParams = new RelativeLayout.LayoutParams(87, 60);
		footerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		footerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ImageButton clearBtn = new ImageButton(this);
		// A language code of "ZH" or "zh" below picks the Chinese image; null or any other code
		// picks the English one.
		clearBtn.setOnTouchListener(new ClearTouchListener(this));
		if (TrafficUtils.getLanguageCode() != null
				&& ("ZH".equals(TrafficUtils.getLanguageCode()) || "zh"
						.equals(TrafficUtils.getLanguageCode()))) {
			clearBtn.setBackgroundResource(R.drawable.package_clear_repressed);
		} else {
			clearBtn.setBackgroundResource(R.drawable.package_clear_repressed_en);
		}
		rootLayout.addView(clearBtn, footerParams);

		setContentView(rootLayout, fullParams);
	}

	/**
	 * list view action
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Any row click sets the same background on the whole list view.
		listView.setBackgroundResource(R.drawable.package_list_bg);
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
	 * list adapter
	 * 
	 *
	 */
	public class PackageDayAdapter extends BaseAdapter {
		private Context context;
		private List<String> trafficValues;
		private List<String> dates;
		/**
		 * Fixed at construction from the size of dates and used to reverse positions; it does not
		 * change when clearItems empties the lists.
		 */
		private int itemCount;

		public PackageDayAdapter(Context context, List<String> trafficValues,
				List<String> dates) {
			this.context = context;
			this.trafficValues = trafficValues;
			this.dates = dates;
			// A null dates list leaves itemCount at 0.
			if (this.dates != null) {
				itemCount = this.dates.size();
			}
		}

		/**
		 * 清除全部流量
		 */
		public void clearItems() {
			// Logs a message and returns when there is nothing to clear.
			if (trafficValues.size() == 0) {
				Log.d("PackageDayActivity", getResources().getString(
						R.string.app_text5));
				return;
			}
			// Clears both lists so they stay the same length, then refreshes the list.
			trafficValues.clear(); // 把List集合中的元素全部删除
			dates.clear();
			notifyDataSetChanged();
		}

		/**
		 * 获取集合的数量
		 * 
		 * @return 集合的数量
		 */
		@Override
		public int getCount() {
			// Read live from trafficValues, so after clearItems this is 0 and getView is no longer
			// called.
			return trafficValues != null ? trafficValues.size() : 0;
		}

		@Override
		public Object getItem(int index) {
			return index;
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			LinearLayout listLayout = new LinearLayout(context);
			// Each call builds new views with the row background; convertView is not reused.
			listLayout.setBackgroundResource(R.drawable.package_list_bg);
			LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			RelativeLayout contentLayout = new RelativeLayout(context);
			RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// 2G/3G流量
			contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
			contentParams.setMargins(25, 0, 0, 0);
			TextView textV = new TextView(context);
			textV.setText("2G/3G");
			textV.setTextSize(18);
			contentLayout.addView(textV, contentParams);
			// 日期值
			contentParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			contentParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
			// Rows are shown in reverse: with 3 rows, position 0 shows element 2 and position 2
			// shows element 0.
			TextView dateTv = new TextView(context);
			// 读取日期（使用倒序输出）
			dateTv.setText(dates.get(itemCount - index - 1));
			dateTv.setTextSize(18);
			contentLayout.addView(dateTv, contentParams);
			// 流量值
			contentParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			contentParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
			contentParams.setMargins(0, 0, 20, 0);
			TextView contentV = new TextView(context);
			// Uses the same reversed index as the date, so each row's date and traffic stay
			// paired.
			contentV.setText(trafficValues.get(itemCount - index - 1));
			contentV.setTextSize(18);
			contentLayout.addView(contentV, contentParams);

			// add content
			listLayout.addView(contentLayout, listParams);

			return listLayout;
		}
	}

}
