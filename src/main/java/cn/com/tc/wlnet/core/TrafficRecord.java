/*
 * Holds one app's traffic for one day, stored as a row of the provider's day-package table, filled
 * through setters and then persisted. insertOrQueryRow finds the row with the same date and
 * package name or inserts a new one, keeping its id in rowId. updateRow later rewrites that row by
 * id, so insertOrQueryRow or setRowId must run first. setDate accepts a Date or a String, and
 * setIcon a Drawable or a Bitmap, which ends up stored as PNG bytes.
 */
package cn.com.tc.wlnet.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import cn.com.tc.wlnet.core.provider.TrafficProvider;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.Log2;

/**
 * 流量信息记录
 */
public class TrafficRecord {
	private String packageId; // 包ID
	private String packageName; // 包名作为唯一条件
	private String appName;
	private Bitmap icon;
	/**
	 * -1 until insertOrQueryRow or setRowId sets it; updateRow targets the row with this id.
	 */
	private long rowId; // 当前记录的ID 用于update使用
	private long received;
	private long sent;
	private String date;

	/**
	 * Dates are kept as yyyy-MM-dd text, the form insertOrQueryRow compares exactly against the
	 * stored date column.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");
	private ByteArrayOutputStream iconBuffer = new ByteArrayOutputStream();
	private Context context;

	TrafficRecord(Context context) {
		this.context = context;
		rowId = -1;
	}

	public long getReceived() {
		return received;
	}

	public void setRowId(long rowId) {
		this.rowId = rowId;
	}

	/**
	 * 设置当前日期
	 */
	public void setDate(Object date) {
		// Any value that is not a Date is cast to String, so other types throw ClassCastException,
		// while null simply clears the date.
		if (date instanceof Date)
			this.date = this.dateFormat.format(date);
		else
			this.date = (String) date;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public long getSent() {
		return sent;
	}

	public void setIcon(Object icon) {
		// Only a Drawable fills iconBuffer; a Bitmap is kept in the field and compressed only when
		// insertOrQueryRow inserts its row. A second Drawable appends another PNG to the buffer.
		if (icon instanceof Drawable) {
			this.icon = bitmapOf((Drawable)icon);
			this.icon.compress(Bitmap.CompressFormat.PNG, 100, iconBuffer);
		} else if (icon instanceof Bitmap) {
			this.icon = (Bitmap)icon;
		}
	}

	/**
	 * A BitmapDrawable's own Bitmap; any other Drawable (a vector or adaptive icon) drawn into one
	 * of its intrinsic size.
	 */
	static Bitmap bitmapOf(Drawable drawable) {
		if (drawable instanceof BitmapDrawable)
			return ((BitmapDrawable)drawable).getBitmap();
		// The intrinsic width and height must be positive; a drawable that reports -1 makes
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		drawable.draw(new Canvas(bitmap));
		return bitmap;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getDate() {
		return date;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setReceived(long received) {
		this.received = received;
	}

	public void setSent(long sent) {
		this.sent = sent;
	}

	/**
	 * 查询数据库中的流量记录，不存在则插入
	 * 
	 * @return 记录的ID，失败返回-1
	 */
	int insertOrQueryRow() {
		Cursor cursor = null;
		try {
			// Every row is read and matched in the loop below rather than by a selection argument.
			cursor = context.getContentResolver().query(
					TrafficProvider.dayPackageUri, null, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// A null packageName never matches and leads to an insert; a null date makes
					// equals throw, which the catch turns into -1.
					if (packageName != null
							&& date.equals(cursor.getString(cursor
									.getColumnIndex("date")))
							&& packageName.equals(cursor.getString(cursor
									.getColumnIndex("package_name")))) {
						rowId = cursor.getLong(cursor
								.getColumnIndex("_id"));
						date = cursor.getString(cursor
								.getColumnIndex("date"));
						return (int) rowId;
					}
				}
			}
			ContentValues cv = new ContentValues();
			cv.put("received", received);
			cv.put("app_name", appName);
			cv.put("package_id", packageId);
			cv.put("package_name", packageName);
			cv.put("sent", sent);
			cv.put("date", date);
			// The Bitmap is compressed only if setIcon has not already filled the buffer; with no
			// icon an empty byte array is stored.
			if (iconBuffer.size() == 0 && icon != null)
				icon.compress(Bitmap.CompressFormat.PNG, 100, iconBuffer);
			cv.put("icon", iconBuffer.toByteArray());
			Uri uri = context.getContentResolver().insert(
					TrafficProvider.dayPackageUri, cv);
			if (uri != null) {
				try {
					// The id is the second path segment of the returned Uri; if parsing fails,
					// rowId keeps its old value, -1 for a fresh record.
					rowId = Integer.parseInt(uri.getPathSegments().get(1));
				} catch (Exception e) {
				}
				Log2.logInfo("NetWorkService", "Init Net Traffic OK row id="
						+ uri.toString());
			} else {
				Log2.logWarn("NetWorkService", "Init Net Traffic fail");
			}
			// The cast to int truncates an id beyond the int range.
			return (int) rowId;
		} catch (Exception ex) {
			System.out.println("query3==" + ex.getMessage());
			Log2.logWarn("NetWorkService", "", ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return -1;
	}

	boolean updateRow() {
		boolean ok = false;
		try {
			ContentValues cv = new ContentValues();
			cv.put("package_id", packageId);
			cv.put("app_name", appName);
			cv.put("package_name", packageName);
			cv.put("received", received);
			cv.put("sent", sent);
			// Only the names and counts are written, so date and icon keep their inserted values;
			// the result is true when at least one row changed.
			ok = context.getContentResolver().update(
					TrafficProvider.dayPackageUri, cv,
					"_id=?",
					new String[] { String.valueOf(rowId) }) > 0;
		} catch (Exception e) {
			Log2.logWarn("NetWorkService", "Traffic update", e);
		}
		return ok;
	}

}
