/*
 * Fills a text-only widget layout with four figures: this month's use, today's use, the traffic
 * left under the limit and the days until the balance day. updateWidget reads today's and the
 * balance traffic through TrafficUtils and the limit from the default preferences. It formats each
 * number with one decimal, sets a separate MB or KB label for the two usage figures, and pushes
 * the views, with a tap opening Main. onUpdate sets the shared enabled flag and updates, onReceive
 * updates on this widget's broadcast action, and onDisabled clears the flag so later broadcasts
 * change nothing.
 */
package cn.com.tc.wlnet.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import cn.com.tc.wlnet.Main;
import cn.com.tc.wlnet.R;

import unnamed.TrafficUtils;

public class Gprs_Remind_switch4 extends AppWidgetProvider {

    /**
     * Static and shared by every instance; updateWidget does nothing while it is false.
     */
    public static boolean enabled = false;//桌面小部件是否处于打开状态

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        enabled = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // Other actions, including the standard widget ones, are left to the superclass, which
        // passes updates on to onUpdate.
        if (intent.getAction().equals("com.wali.NetworkAssistant.widget.Gprs_Remind_switch4")) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            updateWidget(context, prefs);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        enabled = true;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        updateWidget(context, prefs);
    }

    /**
     * 刷新小页面内容
     *
     * @param context 上下文
     * @param prefs   sp配置文件
     */
    public void updateWidget(Context context, SharedPreferences prefs) {
        if (enabled) {
            ComponentName componentName = new ComponentName(context, Gprs_Remind_switch4.class);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget4);
            // 点击打开主界面
            Intent intent = new Intent(context, Main.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.layout4, pendingIntent);

            long TodayUsed = TrafficUtils.getTodayTraffic(context);   //今天使用的流量
            // monthUsed starts from a second read of today's traffic and adds the balance traffic,
            // as in the gauge widgets.
            long monthUsed = TrafficUtils.getTodayTraffic(context);    //消费的包月的流量。
            monthUsed += TrafficUtils.getBalanceTraffic(context, prefs); // 总流量加上余量
            long yl = prefs.getLong("traffic_up_limit", 30 * 1024 * 1024);
            long surplusStream = yl - monthUsed;//剩余流量

            // 流量余量
            String surplusStreamStr = "";
            // A passed limit shows "0.0", and a surplus of exactly 0 formats as "0.0" too; e.g.
            // 5,242,880 bytes left shows "5.0".
            if (surplusStream < 0) {
                surplusStreamStr = "0.0";
            } else {
                surplusStreamStr = "" + String.format("%.1f", (surplusStream / (double) (1024 * 1024)));
            }

            // 计算剩余天数
            int days = TrafficUtils.daysUntilDay(prefs.getInt("traffic_balance_day", 1));

            String monthUsedStr = "";
            String TodayUsedStr = "";

            // 本月使用
            if (monthUsed > 1024 * 1024) {
                // The number carries no unit; the unit goes into month_ismb below, and both use
                // the same strict 1 MiB threshold so the number and its label agree, e.g.
                // 3,670,016 bytes shows "3.5" with "MB".
                monthUsedStr = "" + String.format("%.1f", (monthUsed / (double) (1024 * 1024)));
            } else {
                monthUsedStr = "" + String.format("%.1f", (monthUsed / (double) 1024));
            }

            // 本日使用
            if (TodayUsed > 1024 * 1024) {
                TodayUsedStr = "" + String.format("%.1f", (TodayUsed / (double) (1024 * 1024)));
            } else {
                TodayUsedStr = "" + String.format("%.1f", (TodayUsed / (double) 1024));
            }

            if (monthUsed > 1024 * 1024) {
                views.setTextViewText(R.id.month_ismb, "MB");
            } else {
                views.setTextViewText(R.id.month_ismb, "KB");
            }

            if (TodayUsed > 1024 * 1024) {
                views.setTextViewText(R.id.day_ismb, "MB");
            } else {
                views.setTextViewText(R.id.day_ismb, "KB");
            }
            views.setTextViewText(R.id.data_month_balance_other, monthUsedStr);
            views.setTextViewText(R.id.data_today_balance_other, TodayUsedStr);
            views.setTextViewText(R.id.data_surplus_balance_other, surplusStreamStr);
            // The days left go in as a bare integer string.
            views.setTextViewText(R.id.data_billday_balance_other, "" + days);
            appWidgetManager.updateAppWidget(componentName, views);
        }
    }
}
