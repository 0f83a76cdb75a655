/*
 * Runnable that the package handler posts to the UI thread to show the loaded package data. When
 * there are items, it hands dataList to the adapter and styles the list. When the package count is
 * not positive, it adds a centered no-data text to the root layout. Either way, it then closes the
 * activity's progress dialog if one exists.
 */
package cn.com.tc.wlnet;

import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.TextView;

class UpdateListRunnable implements Runnable {

	UpdateListRunnable(PackageHandler iHandler) {
		this.handler = iHandler;
	}

	@Override
	public void run() {
		// A positive count with empty dataList leaves the list unchanged. A count of zero or less
		// adds a centered "no data" text, once per run.
		if (handler.activity.packageCount > 0) {
			if (handler.activity.dataList != null
					&& handler.activity.dataList.size() > 0) {

				handler.activity.adapter.setItems(handler.activity.dataList);

				handler.activity.adapter.notifyDataSetChanged();
				// A transparent cache hint lets the list background show through while scrolling;
				// the fading edges and dividers are removed as well.
				handler.activity.listView.setFadingEdgeLength(0);
				handler.activity.listView.setCacheColorHint(Color.TRANSPARENT);
				handler.activity.listView.setDividerHeight(0);

			}
		} else {

			RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			TextView tv = new TextView(handler.activity);
			tv.setTextSize(30);
			tv.setText(handler.activity.getResources().getString(
					R.string.app_text1));
			textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			textParams.addRule(RelativeLayout.CENTER_VERTICAL);
			handler.activity.rootLayout.addView(tv, textParams);
		}

		// Runs after both branches, so the progress dialog closes even when nothing new is shown.
		if (handler.activity.pdlg != null)
			handler.activity.pdlg.dismiss();

	}

	private PackageHandler handler;

}
