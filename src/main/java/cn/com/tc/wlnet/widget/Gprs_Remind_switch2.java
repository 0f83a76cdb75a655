/*
 * Draws a fuller usage dashboard for a desktop widget as one bitmap: a dial with the pointer, a
 * plant image whose colour follows the month's use, and text figures. The figures are the month's
 * use, today's use, the remaining and total allowance, the days left until the balance day, and
 * the daily average of the limit times those days. updateWidget gathers the numbers from
 * TrafficUtils and the default preferences, turns them into strings and colours, and passes them
 * to renderGauge. renderGauge draws everything in the dial's own coordinates and scales the result
 * to fit the screen width. onUpdate sets the shared enabled flag and redraws, onReceive redraws on
 * this widget's broadcast action, and onDisabled clears the flag, after which updateWidget does
 * nothing.
 */
package cn.com.tc.wlnet.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PaintFlagsDrawFilter;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.widget.RemoteViews;

import cn.com.tc.wlnet.Main;
import cn.com.tc.wlnet.R;

import java.util.Calendar;

import unnamed.TrafficUtils;

/***
 * 表盘的样式的插件
 */
public class Gprs_Remind_switch2 extends AppWidgetProvider {

    /**
     * Static, so every instance of this provider shares it; updateWidget only works while it is
     * true.
     */
    public static boolean enabled = false;//桌面小部件是否处于打开状态
    /**
     * Kept per instance and compared with the new percent; the starting -1 matches no non-negative
     * usage, so the first comparison on an instance differs.
     */
    private float usagePercent = -1;       //转动指针的转动角度的变量

    /**
     * Days in the current month of the default calendar; used to split the monthly limit into a
     * daily average.
     */
    private int getDaysInMonth() {
        Calendar calendar = Calendar.getInstance();
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Returns null without a pointer image; otherwise a bitmap as wide as the screen and as tall
     * as the scaled dial. topTextColor colours the month figures and percent digits, circleColor
     * today's use, and grey 0xFF777777 the labels and units.
     */
    private Bitmap renderGauge(Bitmap pointerBitmap, float pointerPercent, Bitmap dialBitmap, Bitmap plantBitmap, Context context,
                               int curPercent, String monthUsedStr, String todayUsedStr, String musStr, String zlStr,
                               String jzts, String yjxu, int topTextColor, int circleColor) {
        Bitmap resultBitmap = null;

        if (pointerBitmap == null) {
            return null;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float scaleHeight = 1.0f;
        float scaleWidth = 1.0f;
        // If the dial is wider than the screen less 20 px, both axes shrink by (screen − 20) /
        // dial width, e.g. 460 / 640 ≈ 0.72 for a 640 px dial on a 480 px screen; otherwise the
        // factor stays 1.
        int xTranslate = dm.widthPixels - 20;
        int yTranslate = dm.widthPixels;
        int pictureWidth = dialBitmap.getWidth();
        int pictureHeight = dialBitmap.getHeight();
        if (xTranslate < pictureWidth) {
            scaleHeight = (float) (xTranslate) / pictureWidth;
            scaleWidth = scaleHeight;
        }
        //move x , move y
        xTranslate = yTranslate - (int) (pictureWidth * scaleWidth);
        // xTranslate ends as the room left of the scaled dial (480 − 460 = 20 in the example),
        // which right-aligns it, and yTranslate as the scaled dial height that sizes the result
        // bitmap.
        yTranslate = (int) (pictureHeight * scaleHeight);
        // 指针的旋转中心和位置，以未缩放的坐标计算
        float pivotX = 94;
        float pivotY = 10;
        float pointX = 435;
        float pointY = 198;
        resultBitmap = Bitmap.createBitmap(dm.widthPixels, yTranslate, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        Canvas canvas = new Canvas(resultBitmap);
        canvas.save();
        // The shift applied after this scale is itself scaled, and the save/restore pair further
        // down cancels out, so every later draw call, text included, uses unscaled dial
        // coordinates.
        canvas.scale(Math.min(scaleHeight, scaleWidth), Math.min(scaleHeight, scaleWidth), 0, 0);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // The shift moves the plant, pointer and text with the dial, whose coordinates they use.
        canvas.translate(xTranslate, 0);
        canvas.drawBitmap(dialBitmap, 0, 0, paint);

        // 画树木图层
        canvas.drawBitmap(plantBitmap, 50, 15, paint);

        Matrix matrix = new Matrix();
        // 0 % maps to 0°, 50 % to 100° and the 105 % cap to 210°, rotating about the pointer's
        // pivot (94, 10), which the two translations then place at (435, 198) on the dial.
        float displayDegrees = pointerPercent / 105 * 210;
        matrix.postRotate(displayDegrees, pivotX, pivotY);
        matrix.postTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pointX, pointY);
        canvas.drawBitmap(pointerBitmap, matrix, paint);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();


        paint.setAntiAlias(true);
        paint.setTextSize(30);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Align.LEFT);
        canvas.drawText("3G/GPRS", 84, 35, paint);

        paint.setTextSize(26);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Align.LEFT);
        canvas.drawText(context.getResources().getString(R.string.month_used), 80, 120, paint);

        paint.setColor(topTextColor);
        paint.setTextAlign(Align.RIGHT);
        canvas.drawText(monthUsedStr, 188, 160, paint);

        String sba = "", sbb = "", sbc = "";
        // Digits go right to left 31 px apart, the last array element at x 430; null or any length
        // outside 1 to 3 leaves all three blank.
        String[] percents = TrafficUtils.splitDigits(curPercent);
        if (percents != null) {
            int length = percents.length;
            if (length == 1) {
                sba = percents[0];
            } else if (length == 2) {
                sba = percents[1];
                sbb = percents[0];
            } else if (length == 3) {
                sba = percents[2];
                sbb = percents[1];
                sbc = percents[0];
            }
        }

        paint.setColor(topTextColor);
        paint.setTextAlign(Align.LEFT);
        canvas.drawText(sba, 430, 277, paint);
        canvas.drawText(sbb, 399, 277, paint);
        canvas.drawText(sbc, 368, 277, paint);

        paint.setColor(Color.WHITE);
        paint.setTextAlign(Align.LEFT);
        canvas.drawText(context.getResources().getString(R.string.today_used), 80, 240, paint);

        paint.setColor(circleColor);
        paint.setTextAlign(Align.RIGHT);
        canvas.drawText(todayUsedStr, 188, 280, paint);

        // Each of the four lower values is right-aligned on the same x as its grey unit caption
        // below it, so values of differing width line up at the right edge.
        paint.setColor(0xFF777777);
        paint.setTextAlign(Align.LEFT);
        canvas.drawText(context.getResources().getString(R.string.tc_yl), 68, 405, paint);

        paint.setColor(topTextColor);
        paint.setTextAlign(Align.RIGHT);
        canvas.drawText(musStr, 173, 435, paint);

        paint.setColor(0xFF777777);
        paint.setTextAlign(Align.RIGHT);
        canvas.drawText("MB", 173, 465, paint);

        paint.setColor(0xFF777777);
        paint.setTextAlign(Align.LEFT);
        canvas.drawText(context.getResources().getString(R.string.tc_zl), 208, 405, paint);

        paint.setColor(topTextColor);
        paint.setTextAlign(Align.RIGHT);
        canvas.drawText(zlStr, 311, 435, paint);

        paint.setColor(0xFF777777);
        paint.setTextAlign(Align.RIGHT);
        canvas.drawText("MB", 311, 465, paint);

        paint.setColor(0xFF777777);
        paint.setTextAlign(Align.LEFT);
        canvas.drawText(context.getResources().getString(R.string.jzdr), 348, 405, paint);

        paint.setColor(topTextColor);
        paint.setTextAlign(Align.RIGHT);
        canvas.drawText(jzts, 451, 435, paint);

        paint.setColor(0xFF777777);
        paint.setTextAlign(Align.RIGHT);
        canvas.drawText(context.getResources().getString(R.string.t), 451, 465, paint);

        paint.setColor(0xFF777777);
        paint.setTextAlign(Align.LEFT);
        canvas.drawText(context.getResources().getString(R.string.yjxy), 488, 405, paint);

        paint.setColor(topTextColor);
        paint.setTextAlign(Align.RIGHT);
        canvas.drawText(yjxu, 588, 435, paint);

        paint.setColor(0xFF777777);
        paint.setTextAlign(Align.RIGHT);
        canvas.drawText("MB", 588, 465, paint);

        return resultBitmap;
    }

    public void onEnabled(final Context context) {
    }

    /**
     * 刷新小页面内容
     *
     * @param context 上下文
     * @param prefs   sp配置文件
     */
    public void updateWidget(Context context, SharedPreferences prefs) {
        if (enabled) {
            ComponentName componentName = new ComponentName(context, Gprs_Remind_switch2.class);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget2);
            // 点击打开主界面
            Intent intent = new Intent(context, Main.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.layout2, pendingIntent);

            // used is today's traffic plus the balance traffic; the month text, the remaining
            // figure and the percent all use this sum.
            long used = TrafficUtils.getTodayTraffic(context);   //今天使用的流量
            used += TrafficUtils.getBalanceTraffic(context, prefs); // 总流量加上余量
            // todayUsed holds only today's traffic. It feeds the today text and the circle colour.
            long todayUsed = TrafficUtils.getTodayTraffic(context); //今天使用的流量
            // Limit in bytes, 31,457,280 by default (30 × 1024 × 1024).
            long yl = prefs.getLong("traffic_up_limit", 30 * 1024 * 1024);

            // 本月使用
            String monthUsedStr = "";
            // Above 1 MiB shows MB, anything up to exactly 1 MiB shows KB, both with two decimals;
            // e.g. 2,621,440 bytes gives "2.50MB".
            if (used > 1024 * 1024) {
                monthUsedStr = "" + String.format("%.2f", (used / (double) (1024 * 1024))) + "MB";
            } else {
                monthUsedStr = "" + String.format("%.2f", (used / (double) 1024)) + "KB";
            }

            // 本日使用
            String todayUsedStr = "";
            if (todayUsed > 1024 * 1024) {
                todayUsedStr = "" + String.format("%.2f", (todayUsed / (double) (1024 * 1024))) + "MB";
            } else {
                todayUsedStr = "" + String.format("%.2f", (todayUsed / (double) 1024)) + "KB";
            }

            // 流量余量
            String musStr = "";
            // A limit already reached or passed shows "0.0"; otherwise the rest shows in MB with
            // two decimals and no unit, since renderGauge draws "MB" separately.
            long zuo = yl - used;
            if (zuo <= 0) {
                musStr = "0.0";
            } else {
                musStr = "" + String.format("%.2f", (zuo / (double) (1024 * 1024)));
            }

            // 流量总量
            String zlStr = "";
            // The total is shown in MB; e.g. the default limit gives "30.00".
            zlStr = "" + String.format("%.2f", (yl / (double) (1024 * 1024)));

            // 计算剩余天数
            int days = TrafficUtils.daysUntilDay(prefs.getInt("traffic_balance_day", 1));
            // days comes from TrafficUtils.daysUntilDay with the balance day preference, 1 by
            // default, and is shown as a bare integer.
            String jzts = "" + days;

            // 每日限额 YJXU
            long rate = yl / getDaysInMonth();//日均
            // Integer division gives 0 for a limit smaller than the month's day count; forcing 1
            // keeps the ratio for the circle colour finite. E.g. the default 31,457,280 bytes over
            // a 30-day month is 1,048,576 per day.
            if (rate == 0) {
                rate = 1;
            }
            // Daily average times days left, in MB: 1 MiB per day and 10 days show "10.00".
            String yjxu = "" + String.format("%.2f", ((rate * days) / (double) (1024 * 1024)));

            final float lastUsagePercent = usagePercent;// 保存角度的变量
            // Float percent of the limit, capped at 105 to match the 105 → 210° mapping in
            // renderGauge.
            usagePercent = (float) used / yl * 100;//按照百分比旋转
            if (usagePercent > 105) {
                usagePercent = 105;
            }
            int curPercent = 0; // 小树木的百分比
            // Truncated toward zero, and left at 0 when the limit is 0.
            if (yl != 0) {
                curPercent = (int) ((used / (double) yl) * 100);
            }

            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pointer_small);
            Bitmap dialBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.traffic);//表盘图片
            Bitmap plant = null; // 小树的图片
            // (0 ~ 89)
            int topTextColor = Color.GREEN; // 字体颜色默认为绿色
            // Bands by whole percent: below 90 green, 90 to 99 yellow, 100 and above red; together
            // they cover every int, so plant is always set before renderGauge draws it.
            if (curPercent < 90) {
                plant = BitmapFactory.decodeResource(context.getResources(), R.drawable.plant_green);
                topTextColor = Color.GREEN;

                // (90 ~ 99) 小树木为黄色，字体颜色为黄色
            } else if (curPercent >= 90 && curPercent < 100) {
                plant = BitmapFactory.decodeResource(context.getResources(), R.drawable.plant_yellow);
                topTextColor = Color.rgb(254, 219, 7);

                // 达到100以上，显示红色的树木，字体颜色为红色
            } else if (curPercent >= 100) {
                plant = BitmapFactory.decodeResource(context.getResources(), R.drawable.plant_red);
                topTextColor = Color.RED;
            }

            int circleColor = Color.GREEN;//圆圈的颜色
            // Today's use against the daily average: 950,000 bytes against 1,048,576 is about 0.91
            // and turns yellow, and reaching the average or more turns red.
            if ((todayUsed / (double) rate) < 0.9) {
                circleColor = Color.GREEN;
            } else if ((todayUsed / (double) rate) >= 0.9 && (todayUsed / (double) rate) < 1.0) {
                circleColor = Color.rgb(254, 219, 7);
            } else {
                circleColor = Color.RED;
            }

            // Only a change in the capped percent redraws; otherwise the views pushed below carry
            // only the click intent.
            if (lastUsagePercent != usagePercent) {
                Bitmap bmp = renderGauge(bitmap, usagePercent, dialBitmap, plant, context, curPercent, monthUsedStr,
                        todayUsedStr, musStr, zlStr, jzts, yjxu, topTextColor, circleColor);
                views.setImageViewBitmap(R.id.imageview_point, bmp);
            }

            appWidgetManager.updateAppWidget(componentName, views);
        }
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // When the last widget instance is removed
        enabled = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // Only this widget's own action triggers a redraw; the superclass handles the standard
        // widget broadcasts and passes updates on to onUpdate.
        if (intent.getAction().equals("com.wali.NetworkAssistant.widget.Gprs_Remind_switch2")) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            updateWidget(context, prefs);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        enabled = true;
        if (enabled) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            updateWidget(context, prefs);
        }
    }
}
