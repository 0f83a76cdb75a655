/*
 * Keeps one app's traffic for one month as a row in TrafficProvider.monthPackageUri, matched by
 * month string and package name. Setters fill the fields, and setIcon turns a Drawable into PNG
 * bytes held in memory. initRecord then scans every row for the same date and package; if it finds
 * one it takes its id, otherwise it inserts a row with all fields and the icon bytes. updateRecord
 * writes the names, package id and counters to the row with that id. setDate has to run before
 * initRecord, because the scan compares against the stored date.
 */
package cn.com.tc.wlnet.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import cn.com.tc.wlnet.core.provider.TrafficProvider;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.Log2;

/**
 * 月流量统计
 *
 */
public class MonthlyTraffic2 {

	//ID
	private long id;
	//月流量表  月份
	private String date;
	//月流量表 包名
	private String packageName;
	//月流量表 balance_id
	private long balanceId;
	//月流量表 接收
	private long received;
	//月流量表 发送
	private long sent;
	//月流量表 应用名
	private String appName;
	//月流量表 包ID
	private String packageId;

	/**
	 * Every setIcon call writes into this buffer without clearing it first, and initRecord stores
	 * the whole buffer as the icon.
	 */
	private ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");

	private Context context;

	/**
	 * Unlike the daily record, id starts at Java's default of 0, not -1.
	 */
	MonthlyTraffic2(Context context){
		this.context = context;
	}

	int initRecord(boolean startRecord) {
        Cursor c = null;
        try {
            // No selection is passed, so all rows come back and the date and package filter is
            // done in the loop below.
            c = context.getContentResolver().query(
                    TrafficProvider.monthPackageUri, null,null,
                    null, null);
            if (c != null) {
                while (c.moveToNext()) {
                    // A null packageName never matches, so it always leads to an insert. A null
                    // date throws inside the try, and the method then returns -1.
                    if (packageName != null && date.equals(c.getString(c.getColumnIndex("date")))
                            && packageName.equals(c.getString(c.getColumnIndex("package_name")))) {
                        this.id = c.getLong(c.getColumnIndex("_id"));
                        // Only id and date are taken from the matching row; the counters held in
                        // memory are not replaced by the stored ones.
                        this.date = c.getString(c.getColumnIndex("date"));
                        return (int) this.id;
                   }
                }
               
            }
            
            ContentValues values = new ContentValues();
            
            values.put("package_name", this.packageName);
            values.put("app_name", this.appName);
            values.put("package_id", this.packageId);
            values.put("sent", this.sent);
            values.put("received", this.received);
            values.put("balance_id", this.balanceId);
            values.put("date", this.date);
            // If setIcon was never called, this stores an empty byte array.
            values.put("icon", byteStream.toByteArray());
            Uri uri = context.getContentResolver().insert(TrafficProvider.monthPackageUri, values);

            if (uri != null) {
                try {
                    // The second path segment of the inserted row's Uri is parsed as its id; on
                    // failure the earlier id, 0 by default, is kept.
                    this.id = Integer.parseInt(uri.getPathSegments().get(1));
                } catch (Exception e) {
                    // 解析失败时保留原有ID
                }
            }
            
            // When insert returns null, this is still the previous id, not -1.
            return (int) this.id;
        } catch (Exception e) {
        	System.out.println("query4=="+e.getMessage());
            Log2.logWarn("NetWorkService", "", e);
            return -1;
        } finally {
            if (c != null) {
                c.close();
            }
        }
	}

	public long getReceived() {
		return received;
	}

	/**
     * 设置ID
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setIcon(Drawable icon) {
        // A BitmapDrawable gives its Bitmap; any other Drawable is drawn into one.
        Bitmap bmp = TrafficRecord.bitmapOf(icon);
        
        // The PNG format is lossless, so the quality value 100 has no effect on the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
    }

	/**
	 * 设置时间
	 */
	public void setDate(Object date) {
		//判断date是Date还是字符串
		if (date instanceof Date) {
			// Dates are reduced to year and month, so every day in a month maps to the same row
			// key.
			this.date = dateFormat.format((Date)date);
		}else {
			this.date = (String)date;
		}

	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	
    public long getSent() {
		return sent;
	}

	/**
     * 设置balance_id
     */
    public void setBalanceId(long balanceId) {
        this.balanceId = balanceId;
    }

	/**
	 * 设置包名
	 */
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * 设置接收流量
	 */
	public void setReceived(long received) {
		this.received= received;
	}

	/**
	 * 设置应用名
	 */
	public void setAppName(String appName) {
		this.appName = appName;
	}

    /**
     * 保存数据
     */
	boolean updateRecord(){
			boolean success = false;
			try{
				ContentValues values = new ContentValues();
				values.put("package_name", this.packageName);
				values.put("app_name", this.appName);
				values.put("package_id", this.packageId);
				values.put("received", this.received);
				values.put("sent", this.sent);
				// date, balance_id and icon are not rewritten here; they keep what initRecord
				// inserted.
				int ret = context.getContentResolver().update(TrafficProvider.monthPackageUri,values, "_id=?",
						new String[] { String.valueOf(this.id) });
				// True only when at least one row had this id.
				success = ret > 0;
			}catch(Exception e){
				Log2.logWarn("NetWorkService", "Month update", e);
			}
			return success;
	}

	public void setSent(long sent) {
		this.sent = sent;
	}
}
