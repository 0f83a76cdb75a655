/*
 * Tracks mobile data use by sampling cumulative [received, sent] byte counters and turning the
 * difference since the last sample into daily, monthly and all-network totals. These totals are
 * stored as content provider rows and reported through notifications and broadcasts. poll drives
 * the work: it loads the day and month rows lazily through loadBalances, adds the clamped deltas
 * and handles a change of day, folding the day into the month and starting a new billing period
 * when the billing-day preferences call for it, then calls showNotification. calibrate,
 * resetUsage, onLimitChanged and refresh share one lock with poll, and calibrate and resetUsage
 * mostly act by editing stored rows and nulling the cached balances so that the next poll rebuilds
 * them. The preferences traffic_balance_day, traffic_month_balance_id and current_month_balance
 * tie each stored month row to a billing period.
 */
package cn.com.tc.wlnet.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

import cn.com.tc.wlnet.Main;
import cn.com.tc.wlnet.R;
import cn.com.tc.wlnet.core.provider.TrafficProvider;
import cn.com.tc.wlnet.widget.Gprs_Remind_switch;
import cn.com.tc.wlnet.widget.Gprs_Remind_switch2;
import cn.com.tc.wlnet.widget.Gprs_Remind_switch4;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import unnamed.TrafficUtils;

/**
 * Sets counterType to 0 in its constructor and uses the inherited context, active flag and the
 * counters todayReceived, todaySent, periodReceived, periodSent, savedReceived and savedSent,
 * which poll and loadBalances keep in step with the stored rows.
 */
public class TrafficMonitor extends TrafficRecordBase {

    /**
     * Rebuilt by showNotification on each call while notification_switch is false; only the last
     * built instance is kept.
     */
    RemoteViews notificationViews;
    /**
     * Built only when the one-time limit reminder is posted.
     */
    RemoteViews limitViews;
    Notification notification;

    /**
     * Zero-length array used only as the monitor for sampling, calibration and reset.
     * showNotification runs under it only when called from poll.
     */
    private byte[] lock = new byte[0];
    /**
     * Cached row for today; null means poll must call loadBalances before it can count, and
     * calibrate and resetUsage set it to null to force that reload.
     */
    private DailyTraffic dayBalance;
    /**
     * Month row for the current billing period; poll adds the day row's totals into it when the
     * day changes.
     */
    private MonthlyTraffic monthBalance;
    /**
     * Today's all-network row, holding received plus sent in one allnet value; clearRecords and a
     * period reset drop or replace it.
     */
    private TrafficRecord2 totalTraffic;
    private boolean monthEndPending;
    private SharedPreferences prefs;
    /**
     * Zero until the first float-window broadcast, so that first broadcast carries no elapsed-time
     * extra.
     */
    private long lastSysTime;//上一次更新网速的时间
    /**
     * Set to -1 after construction, calibration, reset or a limit change; poll sets it to 0 after
     * the first sample that follows.
     */
    private int firstSampleMarker = -1;

    private boolean firstNotify = true;

    /**
     * Every preference key read below comes from this default shared preferences store.
     */
    public TrafficMonitor(Context context) {
        super(context);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        counterType = 0;
    }

    /**
     * Builds the day and month records from storage on the first sample or after a reset.
     * snapshot holds the counters just read, as [received, sent], and becomes the baseline for
     * the next delta. There are three cases: today's day row exists; neither a day nor a month row
     * exists; or only a month row exists.
     */
    private void loadBalances(long[] snapshot) {
        // A day row for today means counting for this date already began, so its totals are
        // resumed rather than restarted.
        DailyTraffic scratchDay = queryDayTraffic();
        if (scratchDay != null) {
            DailyTraffic dayBalance = queryDayTraffic();
            // today's counters resume from the stored row, and the period totals add the day row
            // onto the month row, because poll only folds the day's bytes into the month row at
            // the day change.
            todayReceived = dayBalance.getReceived();
            todaySent = dayBalance.getSent();
            this.dayBalance = dayBalance;
            MonthlyTraffic monthBalance = queryMonthBalance();
            // No month row for the current month: a zeroed one is built under the stored balance
            // id, and loadRecord is called with false here while the other branches pass true.
            if (monthBalance == null) {
                monthBalance = new MonthlyTraffic(context);
                monthBalance.setDate(new java.util.Date());
                monthBalance.setReceived(0);
                monthBalance.setSent(0);
                monthBalance.setBalanceId(prefs.getLong("traffic_month_balance_id", 0L));
                monthBalance.loadRecord(false);
            }
            this.monthBalance = monthBalance;
            periodReceived = this.monthBalance.getReceived() + this.dayBalance.getReceived();
            periodSent = this.monthBalance.getSent() + this.dayBalance.getSent();

            // The baseline becomes the counters just read, so bytes already on the counter are not
            // counted again and only later samples produce a delta.
            savedReceived = snapshot[0];
            savedSent = snapshot[1];
        } else {
            MonthlyTraffic scratchMonth = queryMonthBalance();
            // scratchDay is always null in this branch; when scratchMonth is null as well, nothing
            // is stored for this day or month.
            if (scratchDay == null && scratchMonth == null) {
                Calendar cal = Calendar.getInstance();
                // traffic_balance_day defaults to 1, the first day of the month.
                int clearDay = prefs.getInt("traffic_balance_day", 1);
                if (cal.get(Calendar.DAY_OF_MONTH) == clearDay) { //校正日拿起来初始化
                    // If TrafficUtils.wasRebootedToday() is true, the counter values read now are
                    // taken as both today's and the period's usage; otherwise both start at zero.
                    if (TrafficUtils.wasRebootedToday()) {
                        savedReceived = snapshot[0];
                        savedSent = snapshot[1];

                        this.periodReceived = this.todayReceived = savedReceived;
                        this.periodSent = this.todaySent = savedSent;
                    } else {
                        savedReceived = snapshot[0];
                        savedSent = snapshot[1];

                        this.periodReceived = this.todayReceived = 0;
                        this.periodSent = this.todaySent = 0;
                    }
                    //------------初始化日流量---------------
                    long balanceId = prefs.getLong("traffic_month_balance_id", 0L);
                    DailyTraffic dailyTraffic = new DailyTraffic(context);
                    dailyTraffic.setDate(new java.util.Date());

                    dailyTraffic.setReceived(todayReceived);
                    dailyTraffic.setSent(todaySent);

                    dailyTraffic.initRecord();
                    dayBalance = dailyTraffic;
                    //------------初始化月流量---------------
                    MonthlyTraffic mt = new MonthlyTraffic(context);
                    mt.setDate(new java.util.Date());
                    mt.setReceived(0);
                    mt.setSent(0);
                    mt.setBalanceId(balanceId);
                    mt.loadRecord(true);
                    monthBalance = mt;
                } else {
                    // Not the billing day: today starts at zero, while the period totals are set
                    // to the raw counter values, and those same values go into the new month row.
                    savedReceived = snapshot[0];
                    savedSent = snapshot[1];
                    this.periodReceived = this.todayReceived = 0;
                    this.periodSent = this.todaySent = 0;
                    this.periodReceived = savedReceived;
                    this.periodSent = savedSent;
                    Log.d("====机器开启时======", savedReceived + "====" + savedSent);

                    //------------初始化日流量---------------
                    long balanceId = prefs.getLong("traffic_month_balance_id", 0L);
                    DailyTraffic dailyTraffic = new DailyTraffic(context);
                    dailyTraffic.setReceived(todayReceived);
                    dailyTraffic.setSent(todaySent);

                    dailyTraffic.setDate(new java.util.Date());
                    dailyTraffic.initRecord();
                    dayBalance = dailyTraffic;

                    //------------初始化月流量---------------
                    MonthlyTraffic mt = new MonthlyTraffic(context);
                    mt.setDate(new java.util.Date());
                    mt.setReceived(periodReceived);
                    mt.setSent(periodSent);
                    mt.setBalanceId(balanceId);
                    mt.loadRecord(true);
                    monthBalance = mt;
                }
            } else {
                // Only a month row exists: the period resumes from it, and because todayReceived
                // and todaySent are zeroed just above, the new day row is created empty.
                savedReceived = snapshot[0];
                savedSent = snapshot[1];
                this.periodReceived = this.todayReceived = 0;
                this.periodSent = this.todaySent = 0;
                this.periodReceived = scratchMonth.getReceived();
                this.periodSent = scratchMonth.getSent();
                monthBalance = scratchMonth;

                DailyTraffic dailyTraffic = new DailyTraffic(context);
                dailyTraffic.setReceived(todayReceived);
                dailyTraffic.setSent(todaySent);
                dailyTraffic.setDate(new java.util.Date());
                dailyTraffic.initRecord();
                dayBalance = dailyTraffic;
            }
        }
    }

    /**
     * 获取当前日期的总流量计数
     */
    private TrafficRecord2 queryTotalTraffic() {
        // Scans the all-network table in provider order and returns the first row whose date
        // equals today's date string; it returns null when no row matches, when a row with a null
        // date comes first, or when any step throws.
        TrafficRecord2 totalTraffic = null;
        Cursor cursor = null;
        try {
            String currentDate = TrafficUtils.getCurrentDate();
            cursor = context.getContentResolver().query(TrafficProvider.dayPackageAllUri, null,
                                                        null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String date = cursor.getString(cursor
                                                           .getColumnIndex("date"));
                    // 遇到没有日期的记录就停止查找
                    if (date == null) {
                        break;
                    }
                    if (date.equals(currentDate)) {
                        totalTraffic = new TrafficRecord2(context);
                        totalTraffic
                                .setRowId(cursor.getLong(cursor.getColumnIndex("_id")));
                        totalTraffic
                                .setAllNet(cursor
                                           .getLong(cursor
                                                            .getColumnIndex("allnet")));
                        totalTraffic
                                .setDate(cursor.getString(cursor
                                                            .getColumnIndex("date")));
                        return totalTraffic;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            totalTraffic = null;
        } finally {
            // Closing is guarded on its own, so a failure there is printed and does not change the
            // value returned.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        return totalTraffic;
    }

    /**
     * Returns the newest day row for today's date string (the highest _id, through the sort and
     * LIMIT 1), or null when there is none or the query throws.
     */
    private DailyTraffic queryDayTraffic() {
        DailyTraffic _dayBalance = null;
        Cursor cursor = null;
        try {
            String today = TrafficUtils.getCurrentDate();
            cursor = context.getContentResolver().query(TrafficProvider.networkUri,
                                                        null, "date=?", new String[]{today}, "_id DESC LIMIT 1");
            // If the query returns a null cursor, the call here throws and the catch below turns
            // that into a null result, the same as an empty one.
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    _dayBalance = new DailyTraffic(context);
                    _dayBalance.setId(cursor.getLong(cursor
                                                             .getColumnIndex("_id")));
                    _dayBalance
                            .setReceived(cursor
                                                 .getLong(cursor
                                                                  .getColumnIndex("received")));
                    _dayBalance
                            .setSent(cursor
                                             .getLong(cursor
                                                              .getColumnIndex("sent")));
                    _dayBalance
                            .setDate(cursor
                                             .getString(cursor
                                                                .getColumnIndex("date")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            _dayBalance = null;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        return _dayBalance;
    }

    /**
     * Looks up the newest month row whose date column equals the current month formatted as
     * yyyy-MM; returns null when there is none or when the query throws.
     */
    private MonthlyTraffic queryMonthBalance() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        String month = sdf.format(cal.getTime());
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    TrafficProvider.monthUri,
                    null,
                    "date=?",
                    new String[]{month},
                    "_id DESC LIMIT 1");
            // The record is built before the cursor is checked but only returned when a row
            // exists.
            MonthlyTraffic _monthBalance = new MonthlyTraffic(context);
            if (cursor.moveToFirst()) {
                // The id is read from column 0 while the other fields are looked up by name, so
                // the provider's first column must be _id.
                _monthBalance.setId(cursor.getLong(0));
                _monthBalance
                        .setReceived(cursor
                                             .getLong(cursor
                                                              .getColumnIndex("received")));
                _monthBalance
                        .setSent(cursor
                                         .getLong(cursor
                                                          .getColumnIndex("sent")));
                _monthBalance
                        .setDate(cursor
                                         .getString(cursor
                                                            .getColumnIndex("date")));
                _monthBalance
                        .setBalanceId(cursor
                                              .getLong(cursor
                                                               .getColumnIndex("balance_id")));
                return _monthBalance;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Asks NetTrafficReader to detect the mobile interface only when the active network is mobile;
     * with no active network or another network type it does nothing.
     */
    private void checkMobileData() {
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();
        if (info != null) {
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                NetTrafficReader.detectMobileInterface();
            }
        }
    }

    /**
     * Deletes every row of the all-network table, with no selection; clearRecords nulls
     * totalTraffic and poll replaces it, so the cache does not keep pointing at a deleted row.
     */
    private void clearDayRecords() {
        context.getContentResolver().delete(TrafficProvider.dayPackageAllUri, null, null);
    }

    /**
     * Takes one sample and returns its byte delta (received plus sent), or -1 when no day row
     * could be set up. The lock is held for the whole update, including the day-change handling
     * and the showNotification call.
     */
    @Override
    public long poll() {
        synchronized (lock) {
            // Starts as [0, 0]; readMobileBytes fills it as [received, sent].
            long[] mobileBytes = new long[]{0, 0};
            // Loaded once and kept; after clearRecords nulls it, the next poll loads today's row
            // again or creates one with allnet 0.
            if (totalTraffic == null) {
                totalTraffic = queryTotalTraffic();
                if (totalTraffic == null) {
                    totalTraffic = new TrafficRecord2(context);
                    totalTraffic.setDate(new Date());
                    totalTraffic.setAllNet(0L);
                    totalTraffic.initRowId();
                }
            }
            active = true;
            NetTrafficReader.readMobileBytes(mobileBytes);
            // loadBalances runs on first use and after calibrate or resetUsage. It uses this
            // sample as the baseline, so this sample always yields a delta of 0.
            if (dayBalance == null) {
                loadBalances(mobileBytes);
            }
            if (dayBalance == null) {
                return -1;
            }
            active = true;
            // Delta since the previous sample. Example: saved 1000 received and counter now 1500
            // gives 500. A counter that went backwards, such as one starting again from 0, gives a
            // negative delta, which is clamped to 0 so the totals never shrink.
            long readDelta = mobileBytes[0] - savedReceived;
            long sentDelta = mobileBytes[1] - savedSent;
            if (readDelta < 0) {
                readDelta = 0;
            }
            if (sentDelta < 0) {
                sentDelta = 0;
            }

            todayReceived += readDelta;
            todaySent += sentDelta;
            periodReceived += readDelta;
            periodSent += sentDelta;
            // The day row's own totals grow by the same delta as todayReceived and todaySent.
            dayBalance.setReceived(dayBalance.getReceived() + readDelta);
            dayBalance.setSent(dayBalance.getSent() + sentDelta);

            // Storage is written only when the sample changed something, so idle samples cause no
            // provider updates.
            if (readDelta + sentDelta > 0) {
                dayBalance.updateRecord();
            }
            if (readDelta + sentDelta > 0) {
                totalTraffic.setDate(new Date());
                totalTraffic.setAllNet(totalTraffic.getAllNet() + readDelta
                                               + sentDelta);
                totalTraffic.updateAllNet();
            }
            // The baseline moves to this sample even when a delta was clamped, so counting resumes
            // from the new lower counter value.
            savedReceived = mobileBytes[0];
            savedSent = mobileBytes[1];

            long trafficBytes = readDelta + sentDelta;

            //检查日期是否变化
            Date now = new Date(); //标准时间
            // Date.getMonth is zero-based, so adding 1 gives 1 to 12, the same form this method
            // stores in current_month_balance.
            int nowM = now.getMonth() + 1;// 当前月
            SimpleDateFormat dayFormat = new SimpleDateFormat(
                    "yyyy-MM-dd");
            Date date = null;
            try {
                // dayBalance's date string is parsed as yyyy-MM-dd, and only its day of month is
                // compared with now.
                date = dayFormat.parse(dayBalance.getDate());
            } catch (ParseException e) {
            }
            // A change of day restarts the all-network row and today's counters, adds today's
            // totals into the month row and can start a new billing period.
            if (now.getDate() != date.getDate()) {
                //清空数据
                int nm = prefs.getInt("current_month_balance", 0);
                int md = prefs.getInt("traffic_balance_day", 1);
                // With a billing day of 31, the month end falls on the 30th in 30-day months and
                // on the 31st in 31-day months; with one of 29 to 31, on February's last day.
                // monthEndPending stays set until the reset block below clears it.
                if (md == 31) {
                    if (nowM == 4 || nowM == 6 || nowM == 9 || nowM == 11) {
                        if (now.getDate() == 30) {
                            monthEndPending = true;
                        }
                    } else if (nowM == 1 || nowM == 3 || nowM == 5 || nowM == 7
                            || nowM == 8 || nowM == 10 || nowM == 12) {
                        if (now.getDate() == 31) {
                            monthEndPending = true;
                        }
                    }
                }
                // getActualMaximum on a fresh Calendar gives the length of the current February,
                // 28 or 29.
                if (md > 28 && md <= 31 && nowM == 2) {
                    if (now.getDate() == Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH)) {
                        monthEndPending = true;
                    }
                }

                // The all-network count starts again at 0 for the new day, reusing today's row if
                // one already exists.
                TrafficRecord2 _totalTraffic = queryTotalTraffic();
                if (_totalTraffic == null) {
                    totalTraffic = new TrafficRecord2(context);
                    totalTraffic.setDate(new Date());
                    totalTraffic.setAllNet(0L);
                    totalTraffic.initRowId();
                } else {
                    totalTraffic = _totalTraffic;
                    totalTraffic.setDate(new Date());
                    totalTraffic.setAllNet(0L);
                    totalTraffic.updateAllNet();
                }
                todayReceived = 0;
                todaySent = 0;

                // Write back pending values to the balances
                monthBalance.setReceived(monthBalance.getReceived()
                                                 + dayBalance.getReceived());
                monthBalance.setSent(monthBalance.getSent()
                                             + dayBalance.getSent());
                long balanceId = prefs.getLong("traffic_month_balance_id",
                                               0L);
                monthBalance.setBalanceId(balanceId);
                monthBalance.save();

                // If a row for the new date already exists, it is zeroed and reused; otherwise a
                // new zeroed row is created.
                DailyTraffic _dayBalance = queryDayTraffic();
                if (_dayBalance == null) {
                    dayBalance = new DailyTraffic(context);
                    dayBalance.setDate(new java.util.Date());

                    dayBalance.setReceived(0L);
                    dayBalance.setSent(0L);

                    dayBalance.initRecord();
                } else {
                    dayBalance = _dayBalance;
                    dayBalance.setSent(0L);
                    dayBalance.setReceived(0L);
                    dayBalance.updateRecord();
                }
                // When current_day_balance is true, a period reset happens once the day of month
                // reaches the billing day; the reset sets it false again.
                boolean currentDayBalance = prefs.getBoolean("current_day_balance",
                                              false);
                System.out.println(nowM + "==" + nm + "==" + monthEndPending + "==" + currentDayBalance);
                // A new period starts if the stored reset month differs from now and today is on
                // or past the billing day, if a short month's end stands in for a later billing
                // day, or if a reset was requested. Example: billing day 15, last reset in month
                // 3, now month 4 day 15 resets, and day 14 does not. Because the reset stores
                // nowM, the first condition fires at most once a month.
                if ((nowM != nm && now.getDate() >= prefs.getInt("traffic_balance_day", 1))
                        || monthEndPending
                        || (currentDayBalance && now.getDate() >= prefs.getInt(
                        "traffic_balance_day", 1))) {
                    monthEndPending = false;
                    // Day records are cleared and a new all-network row with 0 is created, so
                    // per-day history restarts with the period.
                    clearDayRecords();
                    totalTraffic = null;
                    if (totalTraffic == null) {
                        totalTraffic = new TrafficRecord2(context);
                        totalTraffic.setDate(now);
                        totalTraffic.setAllNet(0L);
                        totalTraffic.initRowId();
                    }
                    // The period counters and the month row start at zero, and the month row gets
                    // the next balance id, e.g. 7 becomes 8, which is written to preferences first
                    // because the other paths read the id from there.
                    periodReceived = 0;
                    periodSent = 0;
                    monthBalance = new MonthlyTraffic(context);

                    monthBalance.setReceived(0L);
                    monthBalance.setSent(0L);
                    monthBalance.setDate(now);
                    long id = prefs.getLong("traffic_month_balance_id", 0L) + 1L;
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putLong("traffic_month_balance_id",
                                   id);
                    editor.putBoolean("current_day_balance",
                                      false);
                    editor.putInt("current_month_balance",
                                  nowM);
                    // commit writes synchronously, so the new id and month are stored before the
                    // lock is released.
                    editor.commit();
                    monthBalance.setBalanceId(id);
                    monthBalance.loadRecord(true);
                }
            }


            // Both branches notify with this sample's byte count. firstSampleMarker only tells a
            // first sample after a reset (-1) apart from later ones, where it ends at 0.
            if (firstSampleMarker == -1) {
                firstSampleMarker += 1 + trafficBytes;
                showNotification(trafficBytes);// pass the current delta
            } else {
                firstSampleMarker += trafficBytes;
                firstSampleMarker = 0;
                showNotification(trafficBytes);
            }
            // This is the sample's delta: 0 when nothing changed, and always 0 on the first sample
            // after a load.
            return trafficBytes;
        }
    }

    /**
     * Calibrates usage to a user-given value. This requires dayBalance and monthBalance to be
     * set by an earlier poll. Both branches that change the day or month null them, so the next
     * poll reloads everything.
     */
    @Override
    public void calibrate(long used) {
        // The user's value is compared with today's day-row total to choose how it is split
        // between the day and month rows.
        synchronized (lock) {
            // 校正值小于当日日流量
            if (used < (dayBalance.getReceived() + dayBalance.getSent())) {
                // used is below today's count: the month part becomes 0 and the whole value is
                // moved onto the day row.
                monthBalance.setReceived(0);
                monthBalance.setSent(0);
                monthBalance.save();
                // The new value is split with the day's current proportion. Example: day 300 and
                // 100, used 200 gives 150 and 50.
                long total = dayBalance.getReceived() + dayBalance.getSent();
                double ratio = (double)
                        dayBalance.getReceived() / total;
                dayBalance.setReceived((long) (ratio * used));
                dayBalance.setSent((long) ((1.0 - ratio) * used));
                dayBalance.updateRecord();
                dayBalance = null;
                monthBalance = null;
                firstSampleMarker = -1;
            } else {
                // update the balances accordingly
                long delta = used - dayBalance.getReceived() - dayBalance.getSent();
                if (delta > 0) {
                    long currentTotal = monthBalance.getReceived()
                            + monthBalance.getSent();
                    // The month's received-to-sent proportion is kept. Example: month 600 and 200
                    // with delta 700 gives 525 and 175.
                    if (currentTotal > 0) {
                        double ratio = (double)
                                monthBalance.getReceived()
                                / currentTotal;
                        monthBalance
                                .setReceived((long) (ratio * delta));
                        monthBalance
                                .setSent((long) (delta * (1.0 - ratio)));
                        monthBalance.save();
                    } else {
                        // With no month usage to take a proportion from, a fixed 70/30 split is
                        // used: a delta of 1000 gives 700 and 300.
                        monthBalance.setReceived((long) (delta * 0.7));
                        monthBalance.setSent((long) (delta * 0.3));
                        monthBalance.save();
                    }
                    dayBalance = null;
                    monthBalance = null;
                    firstSampleMarker = -1;
                } else {
                    // Reached only when used equals today's count exactly: the month total becomes
                    // 0 and the cached balances are kept, so polling carries on without a reload.
                    monthBalance.setReceived(0);
                    monthBalance.setSent(0);
                    monthBalance.save();
                }
            }
        }
    }

    /**
     * Only acts when dayList is true; nulling totalTraffic makes the next poll look up or create
     * today's all-network row again.
     */
    @Override
    public void clearRecords(boolean dayList) {
        if (dayList) {
            clearDayRecords();
            totalTraffic = null;
        }
    }

    /**
     * Runs the mobile-interface detection under the lock, so it cannot interleave with a poll.
     */
    @Override
    public void refresh() {
        synchronized (lock) {
            checkMobileData();
        }
    }

    /**
     * Zeros today's day row and the month rows for the current balance id, then drops all cached
     * state. The next poll rebuilds it through loadBalances from fresh counters. dayBalance must
     * be non-null here.
     */
    @Override
    public void resetUsage(long value) {
        synchronized (lock) {
            // The day rows zeroed are those with dayBalance's date, and the month rows are those
            // with the current balance id from preferences.
            ContentValues values = new ContentValues();
            values.put("received", 0);
            values.put("sent", 0);
            context.getContentResolver().update(TrafficProvider.networkUri,
                                                values, "date=?",
                                                new String[]{dayBalance.getDate()});

            long balanceId = prefs.getLong("traffic_month_balance_id", 0L);
            ContentValues values2 = new ContentValues();
            values2.put("received", 0);
            values2.put("sent", 0);

            context.getContentResolver().update(
                    TrafficProvider.monthUri, values2,
                    "balance_id=?",
                    new String[]{String.valueOf(balanceId)});

            // The baseline is zeroed too, though loadBalances replaces it with fresh counter
            // values on the next poll.
            savedReceived = 0;
            savedSent = 0;
            todayReceived = 0;
            todaySent = 0;
            periodReceived = 0;
            periodSent = 0;
            // The cached records are reset before they are dropped.
            dayBalance.reset();
            monthBalance.reset();
            dayBalance = null;
            monthBalance = null;
            firstSampleMarker = -1;
        }

    }

    /**
     * Ignores value and only marks the next sample as the first one after a reset.
     */
    @Override
    public void onLimitChanged(long value) {
        synchronized (lock) {
            firstSampleMarker = -1;
        }

    }

    //网速
    public void showNotification(long netSpeed) {
        // netSpeed is the byte delta passed in by poll. The limit defaults to 30 MB, 31457280
        // bytes, used traffic is today's plus the balance traffic from TrafficUtils, and the
        // remainder is floored at 0.
        long traffic_up_limit = prefs.getLong("traffic_up_limit", 30 * 1024 * 1024);
        long userTraffic = TrafficUtils.getTodayTraffic(context) + TrafficUtils.getBalanceTraffic(context, prefs);
        long userLeftTraffic = traffic_up_limit - userTraffic;
        if (userLeftTraffic <= 0) {
            userLeftTraffic = 0;
        }
        // The float window gets the sample's delta as a speed while on a non-Wi-Fi network with
        // traffic, and the remaining bytes when there is no traffic, no active network, or Wi-Fi.
        boolean float_window_switch = prefs.getBoolean("float_window_switch", false);
        if(float_window_switch){
            //通知悬浮窗更新
            long sysTime = System.currentTimeMillis();
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if(activeNetInfo != null && (activeNetInfo == null || activeNetInfo.getType() != ConnectivityManager.TYPE_WIFI)){
                if(netSpeed > 0){
                    Intent it = new Intent();
                    it.setAction("com.wali.NetworkAssistant.core.floatwindow");
                    it.putExtra("floatWindow_speed", netSpeed);
                    it.putExtra("isSpeed",true);
                    // Elapsed time is measured from the previous float-window update of any kind,
                    // because lastSysTime is set after every branch.
                    if(lastSysTime!=0){
                        it.putExtra("sysTime",sysTime-lastSysTime);
                    }
                    context.sendBroadcast(it);
                }else {
                    Intent it = new Intent();
                    it.setAction("com.wali.NetworkAssistant.core.floatwindow");
                    it.putExtra("isSpeed",false);
                    it.putExtra("floatWindow_speed",userLeftTraffic);
                    context.sendBroadcast(it);
                }
            }else {
                Intent it = new Intent();
                it.setAction("com.wali.NetworkAssistant.core.floatwindow");
                it.putExtra("isSpeed", false);
                it.putExtra("floatWindow_speed", userLeftTraffic);
                context.sendBroadcast(it);
            }
            lastSysTime = sysTime;
        }

        // Used traffic in MB, for comparison with the reminder threshold.
        float use = userTraffic / (1024.0f * 1024.0f);//已使用

        // The default reminder threshold is the limit minus 1 MB, in MB: a 30 MB limit gives 29.0,
        // and a result below 1 becomes 0.
        float limit_use = (traffic_up_limit - 1024 * 1024) / (1024.0f * 1024.0f);
        if (limit_use < 1) {
            limit_use = 0f;
        }
        // A stored traffic_surplus value replaces that default.
        float traffic_surplus = prefs.getFloat("traffic_surplus", limit_use);

        // remind is 1 only when use is strictly greater than the threshold.
        int remind = Float.compare(use, traffic_surplus);
        boolean traffic_surplus_switch = prefs.getBoolean("is_traffic_surplus_open", false);
        boolean notification_switch = prefs.getBoolean("notification_switch", false);
        int percent = 0;//百分比
        // The guard keeps percent at 0 when the limit is 0. Example: 12 MB of 30 MB gives 40. Usage
        // over the limit gives more than 100.
        if (traffic_up_limit != 0) {
            percent = (int) ((userTraffic / (traffic_up_limit * 1.0)) * 100);
        }
        // Each enabled widget switch gets its own refresh broadcast on every call.
        if (Gprs_Remind_switch.enabled) {
            Intent it = new Intent();
            it.setAction("com.wali.NetworkAssistant.widget.Gprs_Remind_switch1");
            context.sendBroadcast(it);
        }

        if (Gprs_Remind_switch2.enabled) {
            Intent it = new Intent();
            it.setAction("com.wali.NetworkAssistant.widget.Gprs_Remind_switch2");
            context.sendBroadcast(it);
        }
        if (Gprs_Remind_switch4.enabled) {
            Intent it = new Intent();
            it.setAction("com.wali.NetworkAssistant.widget.Gprs_Remind_switch4");
            context.sendBroadcast(it);
        }

        // The limit reminder is posted once, because notification_first is set false before
        // posting and later calls skip it while it stays false.
        if (remind == 1 && traffic_surplus_switch) {
            boolean first = prefs.getBoolean("notification_first", true);

            if (first) { //只提醒一次
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("notification_first", false);
                editor.commit();
                firstNotify = false;
                int RID = 65465741;

                String surplusTraffic = "";
                String useTraffic = "";
                // Sizes above 1 MB are shown in MB with two decimals and the rest in KB; e.g.
                // 1572864 bytes gives 1.50MB.
                if (userLeftTraffic > 1024 * 1024) {
                    surplusTraffic = String.format("%.2f", userLeftTraffic / (1024d * 1024d))
                            + "MB";
                } else {
                    surplusTraffic = String.format("%.2f",
                                                   userLeftTraffic / 1024d) + "KB";
                }

                if (userTraffic > 1024 * 1024) {
                    useTraffic = String.format("%.2f", userTraffic / (1024d * 1024d)) + "MB";
                } else {
                    useTraffic = String.format("%.2f",
                                               userTraffic / 1024d) + "KB";
                }
                // The threshold is shown in parentheses and followed by MB.
                String s = context.getResources().getString(R.string.notification_text1) + ("(" + traffic_surplus + ")") + "MB";
                limitViews = new RemoteViews(context.getPackageName(), R.layout.notification_remind);
                limitViews.setImageViewResource(R.id.traffic_remind_icon, R.drawable.notification_remind);
                limitViews.setTextViewText(R.id.traffic_remind_text_limit, s);
                limitViews.setTextViewText(R.id.traffic_remind_text_used, context.getResources().getString(R.string.notification_text2) + useTraffic);
                limitViews.setTextViewText(R.id.traffic_remind_text_sy, context.getResources().getString(R.string.notification_text3) + surplusTraffic);

                PendingIntent contentIntent = PendingIntent.getActivity(
                        context, 0, new Intent(context, Main.class), 0);
                // With no PendingIntent the reminder is not posted, and this return also skips the
                // ongoing notification below.
                if (contentIntent == null) {
                    return;
                }

                NotificationManager manager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                Notification limitNoity = new Notification(
                        R.drawable.notification_remind, "",
                        System.currentTimeMillis());
                // Auto-cancel removes the reminder when it is tapped.
                limitNoity.flags |= Notification.FLAG_AUTO_CANCEL;
                limitNoity.contentView = limitViews;
                limitNoity.contentIntent = contentIntent;
                manager.notify(RID, limitNoity);
            }
        }


        // The ongoing notification is rebuilt on every call while notification_switch is false,
        // and it is posted under its own fixed id so that each call replaces the previous one.
        if (!notification_switch) {
            notificationViews = new RemoteViews(context.getPackageName(),
                                                R.layout.notification_layout);
            notificationViews.setImageViewResource(R.id.traffic_icon,
                                                   R.drawable.notification);
            // The bar's maximum is 100, and percent comes from the used-to-limit ratio computed
            // above.
            notificationViews.setProgressBar(R.id.traffic_bar, 100, percent, false);

            String useTraffic = "";
            if (userTraffic > 1024 * 1024) {
                useTraffic = String.format("%.2f", userTraffic / (1024d * 1024d))
                        + "MB";
            } else {
                useTraffic = String.format("%.2f",
                                           userTraffic / 1024d) + "KB";
            }
            notificationViews.setTextViewText(R.id.traffic_text_used, context.getResources().getString(R.string.notification_text2) + useTraffic);

            String surplusTraffic = "";
            if (userLeftTraffic > 1024 * 1024) {
                surplusTraffic = String.format("%.2f", userLeftTraffic / (1024d * 1024d))
                        + "MB";
            } else {
                surplusTraffic = String.format("%.2f",
                                               userLeftTraffic / 1024d) + "KB";
            }
            notificationViews.setTextViewText(R.id.traffic_text_sy, context.getResources().getString(R.string.notification_text3) + surplusTraffic);

            PendingIntent contentIntent = PendingIntent.getActivity(
                    context, 0, new Intent(context, Main.class), 0);
            NotificationManager manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            int NID = 65465740;

            notification = new Notification(R.drawable.notification, "",
                                            System.currentTimeMillis());
            notification.contentView = notificationViews;
            notification.contentIntent = contentIntent;
            // FLAG_ONGOING_EVENT marks it as ongoing, so the user cannot dismiss it.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            manager.notify(NID, notification);
        }
    }
}
