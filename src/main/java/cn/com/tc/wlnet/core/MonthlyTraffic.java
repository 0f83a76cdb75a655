/*
 * Holds one month's sent and received byte counts and keeps them in step with a row of the month
 * table at TrafficProvider.monthUri. A caller sets the month with setDate, then loads or creates
 * the row with loadRecord, changes the counts through the setters or reset, and writes them back
 * with save. save updates by the id that loadRecord found or created. Failures in either
 * content-resolver call are logged as warnings, not thrown.
 */
package cn.com.tc.wlnet.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.com.tc.wlnet.core.provider.TrafficProvider;

import unnamed.Log2;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MonthlyTraffic
{
    private long id;
    private long sent;
    private long received;
    private String date;
    private Context context;
    /**
     * Turns a Date into a four-digit year, a hyphen and a two-digit month; that string is the key
     * rows are matched on by date.
     */
    private SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
    private long balanceId;

    public MonthlyTraffic(Context context) {
        this.context = context;
    }

    /**
     * Call setDate first, because the lookup matches on this.date. If a row exists, its id and
     * date are loaded, and its counts too unless keepCounts is true. Otherwise a row is
     * inserted with the current values. Returns the id cast to int, or -1 on any exception.
     */
    int loadRecord(boolean keepCounts)
    {
        Cursor cr = null;
        try {
            cr = this.context.getContentResolver().query(TrafficProvider.monthUri, null, "date=?", new String[] { this.date }, null);

            if ((cr != null) && (cr.moveToFirst())) {
                this.id = cr.getLong(cr.getColumnIndex("_id"));
                if (!keepCounts) {
                    this.received = cr.getLong(cr.getColumnIndex("received"));
                    this.sent = cr.getLong(cr.getColumnIndex("sent"));
                }
                this.date = cr.getString(cr.getColumnIndex("date"));
                return (int)this.id;
            }

            ContentValues values = new ContentValues();
            values.put("sent", this.sent);
            values.put("received", this.received);
            values.put("date", this.date);
            values.put("balance_id", this.balanceId);

            Uri newRecordUri = this.context.getContentResolver().insert(TrafficProvider.monthUri, values);

            if (newRecordUri != null) {
                try {
                    // The new row's id is the second segment of the returned URI's path, so a path
                    // whose second segment is 7 gives id 7; if parsing throws, id keeps its
                    // earlier value.
                    this.id = Integer.parseInt(newRecordUri.getPathSegments().get(1));
                } catch (Exception ignored) {
                }
            }
            // When the insert returns null or the id cannot be parsed, the id returned is whatever
            // id held before, 0 on a new object.
            return (int)this.id;
        } catch (Exception e) {
            Log2.logWarn("NetWorkService", "", e);
        }
        finally
        {
            if (cr != null) {
                cr.close();
            }
        }
        return -1;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * A Date is reduced to its year-month string; any other argument is cast to String and stored
     * as given, so null is stored as null and any other type throws ClassCastException.
     */
    public void setDate(Object date) {
        if ((date instanceof Date))
            this.date = this.monthFormat.format((Date)date);
        else
            this.date = ((String)date);
    }

    /**
     * Updates only the row whose _id equals id, so loadRecord or setId must run first; returns
     * true when at least one row changed and false when none matched or the call threw.
     */
    boolean save()
    {
        boolean b = false;
        try {
            ContentValues values = new ContentValues();
            values.put("received", this.received);
            values.put("sent", this.sent);
            values.put("date", this.date);
            values.put("balance_id", this.balanceId);

            int count = this.context.getContentResolver().update(TrafficProvider.monthUri, values, "_id=?", new String[] { String.valueOf(this.id) });

            if (count > 0)
                b = true;
        } catch (Exception e) {
            Log2.logWarn("NetWorkService", "Month update", e);
        }
        return b;
    }

    public long getSent() {
        return this.sent;
    }

    void setBalanceId(long balanceId) {
        this.balanceId = balanceId;
    }

    public long getReceived() {
        return this.received;
    }

    public void setSent(long sent) {
        this.sent = sent;
    }

    public void reset() {
        // Zeroes both counts in memory only; save must follow for the row to change.
        this.received = (this.sent = 0L);
    }

    public void setReceived(long received) {
        this.received = received;
    }
}
