/*
 * Keeps one day's total traffic figure and syncs it with the daypackageall table through
 * TrafficProvider's URI. A caller sets the date, then calls initRowId, which finds the row for
 * that date or inserts one holding the current allNet, and remembers its _id. After that,
 * setAllNet followed by updateAllNet writes a new total to that same row. rowId stays -1 until a
 * row is found, inserted or set directly.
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

public class TrafficRecord2{

    private long rowId;

    private long allNet;

    private String date;

    private Context context;

    /**
     * The zero-padded year-month-day pattern makes a Date give the same text as the stored date
     * column, so plain string equality can match rows.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    TrafficRecord2(Context context) {
        this.context = context;
        this.rowId = -1;
    }

    public long getAllNet() {
        return allNet;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    /**
     * A Date is formatted; anything else is cast to String, so null sets date to null and a
     * non-String object throws ClassCastException.
     */
    public void setDate(Object d) {
        if (d instanceof Date) {
            this.date = dateFormat.format(d);
        } else {
            this.date = (String)d;
        }
    }

    // 按日期查找记录, 没有则插入新记录; 返回行ID, 查找失败返回-1
    int initRowId() {
        Cursor cursor = null;
        int result = -1;
        try {
            // Reads every row unfiltered and compares dates in Java; the first row whose date
            // equals this date wins. With a null date nothing matches and a new row is inserted
            // with a null date.
            cursor = context.getContentResolver().query(TrafficProvider.dayPackageAllUri, null,
                    null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    if (date != null) {
                        if (date.equals(cursor
                                .getString(cursor.getColumnIndex("date")))) {
                            rowId = cursor.getLong(cursor
                                    .getColumnIndex("_id"));
                            date = cursor.getString(cursor.getColumnIndex("date"));
                            result = (int)rowId;
                            break; // 只取第一个
                        }
                    }
                }
            }
            // 查找之前没有记录
            if (result == -1) {
                ContentValues values = new ContentValues();
                values.put("allnet", allNet);
                values.put("date", date);
                Uri uri = context.getContentResolver().insert(TrafficProvider.dayPackageAllUri,
                        values);
                if (uri != null) {
                    try {
                        // The insert URI ends in daypackageall/<id>, so path segment 1 is the new
                        // row id; if it can't be parsed, rowId keeps its previous value.
                        rowId = Integer.parseInt(uri.getPathSegments().get(1));
                    } catch (Exception e) {
                        // do nothing
                    }
                    Log2.logDebug("NetWorkService", "Init Net Traffic OK row id=" + uri.toString());
                } else {
                    Log2.logWarn("NetWorkService", "Init Net Traffic fail");
                }
                // If the insert returned no URI, rowId is unchanged, so result is still -1 for a
                // fresh record.
                result = (int)rowId;
            }
        } catch (Exception e) {
            System.out.println("query3==" + e.getMessage());
            Log2.logWarn("NetWorkService", "", e);
            result = -1; // 查找失败, 重置rowid
        } finally {
            if(cursor != null) cursor.close();
        }
        return result;
    }

    public void setAllNet(long allNet) {
        this.allNet = allNet;
    }
    
    boolean updateAllNet() {
        boolean updated = false;
        try {
            ContentValues values = new ContentValues();
            values.put("allnet", allNet);
            // Matches on _id only; with rowId -1 no row matches, count is 0 and the method returns
            // false.
            int count = context.getContentResolver().update(TrafficProvider.dayPackageAllUri,
                    values, "_id=?", new String[] {
                            String.valueOf(rowId)
                    });
            if (count > 0) {
                updated = true;
            }
        } catch (Exception e) {
            // Failures are logged and reported as false rather than thrown.
            Log2.logWarn("NetWorkService", "Traffic update", e);
        }
        return updated;
    }

}
