/*
 * Keeps one day's received and sent byte totals, stored as one row per date string through
 * TrafficProvider.networkUri. A caller sets the date first, then calls initRecord, which either
 * loads the existing row for that date or inserts a new row from the counters it holds, and keeps
 * the row id. updateRecord later writes received and sent back to that row by id, so it only
 * matches a row once initRecord has obtained a real id.
 */
package cn.com.tc.wlnet.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.com.tc.wlnet.core.provider.TrafficProvider;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.Log2;

/**
 * 日流量统计
 *
 */
class DailyTraffic {


	private Context context;
	private long id;

	//日流量统计表  接收数据
	private long received;

	//日流量统计表 发送数据
	private long sent;

	/**
	 * Formats a Date as four-digit year, month and day joined by hyphens; that string is the key
	 * initRecord looks up.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");;

	private String date;

	DailyTraffic(Context context){
		this.context = context;

		// -1 means no row is known yet; initRecord keeps it when the insert gives no parsable id.
		this.id = -1l;
	}

	long getReceived() {
		return received;
	}

	void setId(long id) {
		this.id = id;
	}

	/**
	 * 设置时间，传进来的是日期字符串或者是Date
	 */
	public void setDate(Object  date) {
		//判断date是Date还是字符串
		if (date instanceof Date) {
			this.date = dateFormat.format((Date)date);
		}else {
			// Any non-Date argument is cast to String, so another type throws ClassCastException;
			// null is stored as null.
			this.date = (String)date;
		}
	}

	long getSent() {
		return sent;
	}

	void setReceived(long received) {
		this.received = received;
	}

	/**
	 * 初始化流量
	 */
	int initRecord(){
			Cursor c = null;
			try{
			c = context.getContentResolver().query(
					TrafficProvider.networkUri, null, "date=?",
					new String[] { date }, null);
				// Only the first row for this date is used, and its stored counters replace
				// whatever this object held.
				if (c != null && c.moveToFirst()) {
					this.id = c.getLong(c.getColumnIndex("_id"));
					this.received = c.getLong(c.getColumnIndex("received"));
					this.sent = c.getLong(c.getColumnIndex("sent"));
					this.date = c.getString(c.getColumnIndex("date"));

					return (int) this.id;
				}
				// No row exists for the date yet, so one is created from the counters currently
				// held, which are zero unless the setters were called.
				ContentValues values = new ContentValues();
				values.put("received", this.received);
				values.put("sent", this.sent);
				values.put("date",this.date);

				Uri uri = context.getContentResolver().insert(TrafficProvider.networkUri, values);

				if (uri != null) {
					try {
						// The second path segment of the returned Uri is read as the new row id;
						// if it is missing or not numeric, the id keeps its previous value.
						this.id = Integer.parseInt(uri.getPathSegments().get(1));
					} catch (Exception e) {
						// 解析失败时保留原有ID
					}
					Log2.logDebug("NetWorkService", "Init Net Traffic OK row id="
									+ uri.toString());
				} else {
					Log2.logWarn("NetWorkService", "Init Net Traffic fail");
				}
				return (int) this.id;
			}catch(Exception e){
				Log2.logWarn("NetWorkService", "", e);
				// Any failure in the query or insert gives -1, even if some fields were already
				// overwritten.
				return -1;
			}finally{
				if(c!=null){
					c.close();
				}
			}
	}

	void setSent(long sent) {
		this.sent = sent;
	}


	/**
	 * 更新实时流量
	 */
	boolean updateRecord(){
			boolean success = false;
			try{
				ContentValues values = new ContentValues();
				values.put("received", this.received);
				values.put("sent", this.sent);
				// Only the two counters are written; the row's date is left unchanged.
				int ret = context.getContentResolver().update(TrafficProvider.networkUri,values, "_id=?",
						new String[] { String.valueOf(this.id) });
				success = ret > 0;
			}catch(Exception e){
				Log2.logWarn("NetWorkService", "Traffic update", e);
				success = false;
			}
			return success;
	}

	public String getDate() {
		return date;
	}

	/**
	 * Clears only the in-memory counters; the row keeps its values until updateRecord is called.
	 */
	public void reset() {
		this.received = 0l;
		this.sent = 0l;
	}
}
