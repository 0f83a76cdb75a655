/*
 * Static helpers that do date arithmetic around a monthly start day, classify the active network,
 * split small numbers into digit strings, check uptime and sum traffic rows from TrafficProvider.
 * There is no shared state: each call reads the clock, /proc or a content provider fresh.
 * wasRebootedToday depends on getUptimeSeconds, and getTodayTraffic depends on getCurrentDate
 * producing the same yyyy-MM-dd text stored in the network table's date column.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import cn.com.tc.wlnet.core.provider.TrafficProvider;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TrafficUtils {

    /**
     * Get the number of days until the given day of month comes next.
     * @param startDay the day of month.
     * @return number of days left.
     */
    public static int daysUntilDay(final int startDay) {
        int daysUntilDay;
        Calendar nowTime = Calendar.getInstance();

        int nowDay = nowTime.get(Calendar.DAY_OF_MONTH);
        
        // Example: today the 10th and startDay 15 gives 5; today the 20th of a 30-day month gives
        // 30 - 20 + 15 = 25. On startDay itself the else branch runs, so the result is a full
        // month length, never 0.
        if (nowDay < startDay) {
            daysUntilDay = startDay - nowDay;
        } else {
            daysUntilDay = nowTime.getActualMaximum(Calendar.DAY_OF_MONTH) - nowDay + startDay;
        }

        return daysUntilDay;
    }

    /**
     * Get the elapsed days since the last occurrence of {@code startDay}, counting today.
     * @param startDay day
     * @return days elapsed
     */
    public static int getDaysSinceDay(final int startDay) {
        Calendar firstDayCalendar = Calendar.getInstance();
        int year = firstDayCalendar.get(Calendar.YEAR);
        int month = firstDayCalendar.get(Calendar.MONTH);
        // When startDay is still ahead this month, the anchor moves to the previous month; e.g.
        // today the 5th with startDay 20 anchors on the 20th of last month.
        int delta = startDay > firstDayCalendar.get(Calendar.DAY_OF_MONTH) ? -1 : 0;
        firstDayCalendar.set(year, month, startDay, 0, 0, 0);
        firstDayCalendar.add(Calendar.MONTH, delta);
        long firstDay = firstDayCalendar.getTimeInMillis();
        long now = Calendar.getInstance().getTimeInMillis();

        // Integer division drops partial days and +1 counts today, so when today is startDay the
        // result is 1.
        return (int) ((now - firstDay) / (24 * 60 * 60 * 1000) + 1);
    }

    /**
     * Returns -1 when not connected, 2 on Wi-Fi, 0 when the preferred APN
     * uses the 10.0.0.172 proxy, and 1 otherwise.
     */
    public static int getApnType(final Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null) {
            return -1;
        }
        
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 2;
        }

        Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
        Cursor c = context.getContentResolver().query(PREFERRED_APN_URI, null,
                null, null, null);
        // A null cursor from the preferred-APN query is treated like no connection.
        if (c == null) {
            return -1;
        }
        
        String currentApnId = null;
        // When there are several rows, the last row's _id wins; with no rows currentApnId stays
        // null and the method ends with -1.
        while (c != null && c.moveToNext()) {
            currentApnId = c.getString(c.getColumnIndex("_id"));
        }
        
        Uri uri = Uri.parse("content://telephony/carriers");
        Cursor cc = context.getContentResolver().query(uri, null, null, null, null);
        int apnType = -1;
        // Scans every carrier row for the preferred id and classifies it by its proxy column; a
        // missing proxy counts as 1, and no matching row leaves -1.
        while (cc != null && cc.moveToNext()) {
            String fetchId = cc.getString(cc.getColumnIndex("_id"));
            if (currentApnId != null && currentApnId.equals(fetchId)) {
                String proxy = cc.getString(cc.getColumnIndex("proxy"));
                if (proxy != null) {
                    if (proxy.equals("010.000.000.172") || proxy.equals("10.0.0.172")) {
                        apnType = 0;
                    } else {
                        apnType = 1;
                    }
                } else {
                    apnType = 1;
                }
            }
        }
        
        if (c != null) {
            c.close();
        }
        
        if (cc != null) {
            cc.close();
        }
        
        return apnType;
    }

    /**
     * Splits a value from 0 to 999 into one string per decimal digit, e.g. 507 gives "5", "0",
     * "7"; values of 1000 or more are shown as 999.
     */
    public static String[] splitDigits(final int number) {
        String[] digits;

        if (number == 0) {
            digits = new String[1];
            digits[0] = "0";
        } else if (number >= 1000) {
            digits = new String[3];
            digits[0] = "9";
            digits[1] = "9";
            digits[2] = "9";
        } else {
            String numString = String.valueOf(number);

            int len = numString.length();
            digits = new String[len];
            if (len == 1) {
                digits[0] = numString;
            } else if (len == 2) {
                digits[0] = numString.substring(0, 1);
                digits[1] = numString.substring(1, 2);
            } else if (len == 3) {
                digits[0] = numString.substring(0, 1);
                digits[1] = numString.substring(1, 2);
                digits[2] = numString.substring(2, 3);
            }
        }

        return digits;
    }

    public static boolean wasRebootedToday() {
        // uptime shorter than the time elapsed since midnight means a boot today
        int uptime = getUptimeSeconds();
        Calendar nowCalendar = Calendar.getInstance();
        long nowTime = nowCalendar.getTimeInMillis();
        nowCalendar.set(nowCalendar.get(Calendar.YEAR), nowCalendar.get(Calendar.MONTH),
                nowCalendar.get(Calendar.DATE), 0, 0, 0);
        long bootTime = nowCalendar.getTimeInMillis();
        
        // getUptimeSeconds returns -1 on failure, which is below any elapsed time, so a read error
        // reports a reboot today.
        return (uptime < ((int) ((nowTime - bootTime) / 1000)));
    }

    /**
     * Reads up to 20 bytes of /proc/uptime and parses the leading digits, stopping at the decimal
     * point, so "3605.42 ..." yields 3605.
     */
    public static int getUptimeSeconds() {
        RandomAccessFile fd = null;

        byte[] data = new byte[20];
        int bytes = 0;

        try {
            fd = new RandomAccessFile(new File("/proc/uptime"), "r");
            bytes = fd.read(data);
        } catch (Exception e) {
            // The finally block still closes the file before this value is returned.
            return -1;
        } finally {
            if (fd != null) {
                try {
                    fd.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }

        long uptime_seconds = 0;
        for (int i = 0; i < bytes; ++i) {
            if (data[i] < '0' || data[i] > '9') {
                break;
            }
            uptime_seconds = uptime_seconds * 10 + data[i] - '0';
        }

        // A parsed 0 (no leading digits) is reported as -1, the same as a read error.
        if (uptime_seconds == 0) {
            uptime_seconds = -1;
        }

        return (int) uptime_seconds;
    }

    public static String getCurrentDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date now = Calendar.getInstance().getTime();
        return dateFormat.format(now);
    }

    /**
     * Asks the provider for sum(sent+received) over rows whose date equals today's yyyy-MM-dd
     * string.
     */
    public static long getTodayTraffic(final Context context) {
        long todayTraffic = 0;

        Cursor cur = null;
        try {
            cur = context.getContentResolver().query(TrafficProvider.networkUri,
                    new String[] {"sum(sent+received)"}, "date=?", new String[] {getCurrentDate()},
                    null);
            // A null cursor throws here and is caught, so any failure or empty result yields 0.
            if (cur.moveToFirst()) {
                todayTraffic = cur.getLong(0);
            }
        } catch (Exception e) {
            // ignore
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return todayTraffic;
    }

    public static long getBalanceTraffic(final Context context, SharedPreferences settings) {
        long balance = 0;

        // Only month rows whose balance_id equals this stored preference are summed; the default 0
        // matches rows with balance_id 0.
        long balanceId = settings.getLong("traffic_month_balance_id", 0);
        Cursor cur = null;
        try {
            cur = context.getContentResolver().query(TrafficProvider.monthUri, null, null, null, null);
            long sent = 0;
            long received = 0;
            if (cur != null) {
	            while (cur.moveToNext()) {
	                if (balanceId == cur.getLong(cur
	                        .getColumnIndex("balance_id"))) {
	                    received += cur.getLong(cur
	                            .getColumnIndex("received"));
	                    sent += cur.getLong(cur.getColumnIndex("sent"));
	                }
	            }
            }
            // This line sits inside the try, so an exception during the scan skips it and the
            // method returns 0 rather than a partial sum.
            balance += (sent + received);
        } catch (Exception e) {
        	Log.d("~~~~~~~~~~~~~~~~~~~~~~~", String.valueOf(e.getMessage()));
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return balance;
    }

    public static String getLanguageCode() {
        // Returns the default locale's language code, such as "en".
        return Locale.getDefault().getLanguage();
    }
}
