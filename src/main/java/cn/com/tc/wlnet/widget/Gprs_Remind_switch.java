/*
 * Draws a usage gauge for a desktop widget and pushes it as one bitmap. updateWidget adds today's
 * traffic to the balance traffic from TrafficUtils and compares the sum with the
 * "traffic_up_limit" preference. It picks a plant image and a text colour by percent band and
 * hands them to renderGauge. renderGauge scales the plant image to the screen width and draws over
 * it a rotated pointer, the used amount and the percent digits. onUpdate sets the static enabled
 * flag and redraws, onReceive redraws on its own broadcast action, and onDisabled clears the flag,
 * after which updateWidget does nothing.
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

import unnamed.TrafficUtils;

/***
 * 闹钟的样式的插件
 */
public class Gprs_Remind_switch extends AppWidgetProvider {

    /**
     * Shared by every instance of this provider; updateWidget returns without work while it is
     * false, so a redraw broadcast only takes effect after onUpdate has run.
     */
    public static boolean enabled = false; //桌面小部件是否处于打开状态
    /**
     * Last gauge value this instance drew. It starts at -1, which no usage gives, so the first
     * update always draws.
     */
    private float usagePercent = -1;        //转动指针的转动角度的变量

    public void onEnabled(final Context context) {

    }

    /**
     * 绘制指针图层和背景图层
     */
    private Bitmap renderGauge(Bitmap pointerBitmap, float pointerPercent, Bitmap backGroundBitmap, Context context, String monthUsedStr, int curPercent, int topTextColor) {
        // Returns null without a pointer image; otherwise a bitmap as wide as the screen and as
        // tall as the scaled background.
        Bitmap resultBitmap = null;
        if (pointerBitmap == null) {
            return null;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float scaleHeight = 1.0f;
        float scaleWidth = 1.0f;
        // The background may span the screen width less 20 px; a wider one shrinks by the same
        // factor on both axes, e.g. a 600 px background on a 480 px screen gets 460 / 600 ≈ 0.767,
        // while a narrower one keeps 1.
        int xTranslate = dm.widthPixels - 20;
        int yTranslate = dm.widthPixels;
        int pictureWidth = backGroundBitmap.getWidth();
        int pictureHeight = backGroundBitmap.getHeight();
        if (xTranslate < pictureWidth) {
            scaleHeight = (float) (xTranslate) / pictureWidth;
            scaleWidth = scaleHeight;
        }
        //move x , move y
        xTranslate = yTranslate - (int) (pictureWidth * scaleWidth);
        // xTranslate becomes the room left of the scaled background, which right-aligns it (480 −
        // 460 = 20 in the example), and yTranslate the scaled height that sizes the result bitmap.
        yTranslate = (int) (pictureHeight * scaleHeight);
        // 指针的旋转中心和位置，以未缩放的坐标计算
        float pivotX = 94;
        float pivotY = 10;
        float pointX = 406;
        float pointY = 183;
        resultBitmap = Bitmap.createBitmap(dm.widthPixels, yTranslate, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        Canvas canvas = new Canvas(resultBitmap);
        canvas.save();
        // One factor scales both axes, and the translate and all drawing below happen under it, so
        // the shift of 20 is itself scaled to about 15 px on screen in the example.
        canvas.scale(Math.min(scaleHeight, scaleWidth), Math.min(scaleHeight, scaleWidth), 0, 0);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // The shift moves the pointer and text with the background, whose coordinates they use.
        canvas.translate(xTranslate, 0);
        canvas.drawBitmap(backGroundBitmap, 0, 0, paint);
        Matrix matrix = new Matrix();
        // Maps the capped percent onto a 210° sweep: 0 % gives 0°, 50 % gives 100° and the cap of
        // 105 % gives the full 210°.
        float displayDegrees = pointerPercent / 105 * 210;
        // Rotating about the pivot in the pointer image first, then moving that pivot to the
        // origin and on to (406, 183), keeps the pointer's pivot fixed on the dial at any angle.
        matrix.postRotate(displayDegrees, pivotX, pivotY);
        matrix.postTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pointX, pointY);
        canvas.drawBitmap(pointerBitmap, matrix, paint);
        // This save is undone at once by the restore below, so the scale and shift from above
        // still apply to the text.
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        paint.setTextSize(26);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Align.LEFT);
        canvas.drawText(context.getResources().getString(R.string.month_used), 60, 100, paint);
        paint.setColor(topTextColor);
        paint.setTextAlign(Align.RIGHT);
        canvas.drawText(monthUsedStr, 188, 150, paint);
        String sba = "", sbb = "", sbc = "";
        // Digits are placed right to left 31 px apart, the last array element at x 400; null or
        // any length outside 1 to 3 leaves all three blank.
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
        canvas.drawText(sba, 400, 260, paint);
        canvas.drawText(sbb, 369, 260, paint);
        canvas.drawText(sbc, 338, 260, paint);

        return resultBitmap;
    }

    /**
     * 刷新小页面内容
     *
     * @param context
     * @param prefs
     */
    public void updateWidget(Context context, SharedPreferences prefs) {
        if (enabled) {
            ComponentName componentName = new ComponentName(context, Gprs_Remind_switch.class);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget1);
            // 点击打开主界面
            Intent intent = new Intent(context, Main.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.layout1, pendingIntent);

            long month = TrafficUtils.getTodayTraffic(context); //今天的包月消费的流量。
            month += TrafficUtils.getBalanceTraffic(context, prefs);
            // Limit in bytes; the default is 30 × 1024 × 1024 = 31,457,280.
            long yl = prefs.getLong("traffic_up_limit", 30 * 1024 * 1024);
            String monthUsedStr = "";
            // Strictly above 1 MiB shows MB, anything up to and including it shows KB, both with
            // two decimals: 1,572,864 bytes gives "1.50MB", exactly 1,048,576 gives "1024.00KB".
            if (month > 1024 * 1024) {
                monthUsedStr = "" + String.format("%.2f", (month / (double) (1024 * 1024))) + "MB";
            } else {
                monthUsedStr = "" + String.format("%.2f", (month / (double) 1024)) + "KB";
            }

            // The previous value lets an unchanged percent skip the redraw; with the cap at 105,
            // which matches the divisor in renderGauge, any usage beyond 105 % counts as
            // unchanged.
            final float lastUsagePercent = usagePercent;// 存储角度的变量
            usagePercent = (float) month / yl * 100;//按照百分比旋转
            if (usagePercent > 105) {
                usagePercent = 105;
            }
            int curPercent = 0; // 里程表显示的数字
            // Truncates toward zero, so 89.9 % shows 89, and stays 0 when the limit is 0.
            if (yl != 0) {
                curPercent = (int) ((month / (double) yl) * 100);
            }
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pointer_small);
            Bitmap plant = null; // 树木的图片
            // (0 ~ 89)
            int topTextColor = Color.GREEN; //默认值为绿色
            // The three bands cover every int, so plant is never left null: below 90 green, 90 to
            // 99 yellow, 100 and above red; e.g. 27 MB of 30 MB is 90 and picks yellow.
            if (curPercent < 90) {
                plant = BitmapFactory.decodeResource(context.getResources(), R.drawable.plant_green);
                topTextColor = Color.GREEN;

                // (90 ~ 99)
            } else if (curPercent >= 90 && curPercent < 100) {
                plant = BitmapFactory.decodeResource(context.getResources(), R.drawable.plant_yellow);
                topTextColor = Color.rgb(254, 219, 7);

                // 达到100以上，显示红色的树木
            } else if (curPercent >= 100) {
                plant = BitmapFactory.decodeResource(context.getResources(), R.drawable.plant_red);
                topTextColor = Color.RED;
            }

            // When the percent is unchanged, the views sent below carry only the click intent and
            // no new bitmap.
            if (lastUsagePercent != usagePercent) {
                Bitmap bmp = renderGauge(bitmap, usagePercent, plant, context, monthUsedStr, curPercent, topTextColor);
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

    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // Only this widget's own action triggers a redraw; the superclass handles the standard
        // widget broadcasts and passes updates on to onUpdate.
        if (intent.getAction().equals("com.wali.NetworkAssistant.widget.Gprs_Remind_switch1")) {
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

}
