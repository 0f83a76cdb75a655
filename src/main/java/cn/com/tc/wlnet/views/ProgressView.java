/*
 * Draws a traffic dial: a background image shrunk to fit the view width, a plant image, a settings
 * button in one of four styles, a needle turned by pointerCurrent, and text fields that updateInfo
 * builds. Callers push new readings through updateInfo and the set*Target methods. The setters cap
 * each target at 105 and start a ProgressAnimationThread, which with approach can move the current
 * values toward their targets. onMeasure and onDraw choose the scale by the same rule, so the
 * drawing, the measured size and the rects array stay in step. refresh sends message 0 to a
 * ProgressViewHandler, and touches go to a ProgressViewTouchListener built with this view.
 */
package cn.com.tc.wlnet.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;

import java.util.Locale;

import cn.com.tc.wlnet.R;

/**
 * <b>进度圆盘</b>
 * 
 */
public class ProgressView extends View {

	/**
	 * Default shared preferences, read on every draw for the settings button flag.
	 */
	private SharedPreferences prefs;

	/**
	 * Copy of the "traffic_setting_button_first" preference, read again on each draw; it is true
	 * when the key is absent.
	 */
	private boolean firstButton;

	/**
	 * Animated values and their goals; the setters cap targets at 105, and onDraw maps
	 * pointerCurrent onto a needle turn of 0 to 210 degrees.
	 */
	float trafficCurrent, pointerCurrent, trafficTarget, pointerTarget;

	/**
	 * Intrinsic size of the dial image; the scale is the view width divided by trafficWidth,
	 * applied only when the view is narrower.
	 */
	private int trafficWidth, trafficHeight;

	private Paint paint;

	private Drawable trafficDrawable, pointerDrawable, plantDrawable,
			settingDrawable, settingDownDrawable, settingFirstDrawable,
			settingDownFirstDrawable;

	/**
	 * Set by startAnimation; while it is non-null no further thread is started.
	 */
	Thread animThread;

	/** 缩放后的区域 */
	Rect rects[] = { new Rect(520, 12, 582, 76), new Rect(10, 80, 582, 300) };

	/** 区域(未缩放) */
	private Rect baseRects[] = { new Rect(520, 12, 582, 76), new Rect(10, 80, 582, 300) };

	/** 当前是否按钮按下状态 */
	boolean pressed;

	/**
	 * True when today's usage exceeds 1 MiB, so onDraw labels todayUsed as MB rather than KB.
	 */
	private boolean todayInMb = false;

	/**
	 * Same rule as todayInMb, applied to this month's usage.
	 */
	private boolean monthInMb = false;

	/**
	 * Single characters of the month percentage, drawn right to left at x 415, 380 and 345; unused
	 * places stay empty strings.
	 */
	private String onesDigit = "";

	private String tensDigit = "";

	private String hundredsDigit = "";

	/**
	 * Created by the first updateInfo call; until then onDraw skips every value that comes from
	 * it.
	 */
	private Info info;

	// 事件监听者
	OnItemClickListener listener;

	/**
	 * 数据信息
	 */
	class Info {

		/** 文字颜色 */
		int textColor;

		/** 属性颜色 */
		int tintColor;

		/** 今日已发 */
		String todayUsed;

		/** 今日应发 */
		String todayFlow;

		/** 今日已发,颜色 */
		int todayColor;

		/** 本月已发 */
		String monthUsed;

		/** 计费日 */
		String billingDays;

		/** 本月余额 */
		String monthRemaining;

		/** 本月应发 */
		String projectedUsage;

		/** 月封顶 */
		String maxFlow;

		/**套餐额度*/
		String packageLimit;
	}

	/**
	 * Loads every image through the shared DrawableCache and takes the dial size from the dial
	 * image, so that size is fixed for the view's life.
	 */
	public ProgressView(Context context) {
		super(context);
		paint = new Paint();
		paint.setAntiAlias(true);

		DrawableCache cache = DrawableCache.getInstance();
		Context ctx = getContext();
		trafficDrawable = cache.getDrawable(ctx, R.drawable.traffic);
		pointerDrawable = cache.getDrawable(ctx, R.drawable.pointer_small);
		plantDrawable = cache.getDrawable(ctx, R.drawable.plant_green);
		settingDrawable = cache.getDrawable(ctx, R.drawable.button_setting);
		settingDownDrawable = cache.getDrawable(ctx,
				R.drawable.button_setting_down);
		settingFirstDrawable = cache.getDrawable(ctx,
				R.drawable.button_setting_first);
		settingDownFirstDrawable = cache.getDrawable(ctx,
				R.drawable.button_setting_down_first);

		// All drawing coordinates in onDraw are in these unscaled dial pixels.
		trafficWidth = trafficDrawable.getIntrinsicWidth();
		trafficHeight = trafficDrawable.getIntrinsicHeight();

		trafficTarget = 0;
		pointerTarget = 0;

		prefs = PreferenceManager.getDefaultSharedPreferences(context);

		// touchListener is a field initializer, so it has already been created when the
		// constructor body reaches this line.
		setOnTouchListener(touchListener);
	}

	/**
	 * 设置绿色植物
	 */
	public void setGreenPlant() {
		// Only swaps the image reference; the new plant appears on the next redraw, which this
		// method does not request.
		plantDrawable = DrawableCache.getInstance().getDrawable(getContext(),
				R.drawable.plant_green);
	}

	public void setYellowPlant() {
		plantDrawable = DrawableCache.getInstance().getDrawable(getContext(),
				R.drawable.plant_yellow);
	}

	public void setRedPlant() {
		plantDrawable = DrawableCache.getInstance().getDrawable(getContext(),
				R.drawable.plant_red);
	}

	/**
	 * 
	 * 趋向
	 * 
	 * 
	 * @param delta
	 *            Δ
	 * @param target
	 *            目标
	 * @param current
	 *            当前
	 * 
	 * @return 变化后的当前值
	 * 
	 */
	final float approach(float current, float target, float delta) {

		// Moves current by delta toward target without overshooting: current 10, target 12, delta
		// 5 gives 15, clamped to 12. After the first branch current cannot exceed target, so at
		// most one branch changes the value.
		if (current < target) {
			current += delta;
			if (current > target) {
				current = target;
			}
		}

		if (current > target) {
			current -= delta;
			if (current < target) {
				current = target;
			}
		}

		return current;
	}

	/**
	 * Synchronized so two setters called at once cannot both see a null animThread and each start
	 * a thread.
	 */
	private synchronized void startAnimation() {
		if (animThread == null) {
			animThread = new ProgressAnimationThread(this);
			animThread.start();
		}
	}

	/**
	 * 
	 * 设置流量目标
	 * 
	 * 
	 * @param trafficTarget
	 *            流量目标
	 * 
	 * 
	 */
	public void setTrafficTarget(float trafficTarget) {

		// 最大105%
		if (trafficTarget > 105f) {
			// Values above 105 are cut to 105, which matches the needle's full 210 degree sweep;
			// values below zero are kept as given.
			trafficTarget = 105f;
		}

		this.trafficTarget = trafficTarget;

		startAnimation();
	}

	/**
	 * 更新显示信息
	 * 
	 * @param todayUsedAvg
	 *            今日应发
	 * @param maxFlow
	 *            最大流量
	 * @param todayUsedActual
	 *            今日已发
	 * @param packageLimit
	 *            套餐额度
	 * @param thisMonthUsed
	 *            本月已发
	 * @param billingDays
	 *            距计费日
	 */
	public void updateInfo(long todayUsedAvg, long maxFlow,
			long todayUsedActual, long packageLimit, long thisMonthUsed,
			int billingDays) {
		// Info is created once and then updated in place.
		if (info == null) {
			info = new Info();
		}

		// 从个位起对应表盘中的数字
		String[] vals = splitPercentDigits(thisMonthUsed, packageLimit);
		// All three places are cleared first, so a shorter percentage such as 9 after 100 leaves
		// no stale digit. vals[0] is the most significant digit, so {"6","0"} gives tens "6" and
		// ones "0"; a null result (zero usage or limit) shows a lone "0".
		onesDigit = "";
		tensDigit = "";
		hundredsDigit = "";
		if (vals != null) {
			int len = vals.length;

			if (len == 1) {
				onesDigit = vals[0];
			} else if (len == 2) {
				onesDigit = vals[1];
				tensDigit = vals[0];
			} else if (len == 3) {
				onesDigit = vals[2];
				tensDigit = vals[1];
				hundredsDigit = vals[0];
			}
		} else {
			onesDigit = "0";
		}

		// 今日应发
		info.todayFlow = String.format("%.2f", todayUsedAvg / (1024.0 * 1024));

		info.tintColor = Color.WHITE;

		// 最大限制
		info.maxFlow = String.format("%.2f", maxFlow / (1024.0 * 1024));

		// 今日已经发送的流量
		if (todayUsedActual > 1024 * 1024) {
			// Counts above 1,048,576 bytes are shown in MB and smaller ones in KB: 2,097,152 gives
			// "2.00" MB, while 512,000 gives "500.00" KB.
			todayInMb = true;
			info.todayUsed = String.format("%.2f", todayUsedActual
					/ (1024.0 * 1024));
		} else {
			todayInMb = false;
			info.todayUsed = String.format("%.2f", todayUsedActual / 1024.0);
		}

		// 根据实发/应发,设置颜色
		double rate = todayUsedActual / (double) todayUsedAvg;
		// rate is actual use over the daily allowance: below 0.9 is green, from 0.9 up to but not
		// including 1 is yellow, and 1 or more is red. When todayUsedAvg is zero the division
		// gives NaN or Infinity, and both fall through to red.
		if (rate < 0.9) {
			info.todayColor = Color.GREEN;
		} else if (rate >= 0.9 && rate < 1) {
			info.todayColor = 0xFFFEDB07;
		} else {
			info.todayColor = Color.RED;
		}

		// 套餐额度
		info.packageLimit = String.format("%.2f", packageLimit
				/ (1024 * 1024.0));

		// 本月已经发送的流量
		if (thisMonthUsed > 1024 * 1024) {
			monthInMb = true;
			info.monthUsed = String.format("%.2f", thisMonthUsed
					/ (1024 * 1024.0));
		} else {
			monthInMb = false;
			info.monthUsed = String.format("%.2f", thisMonthUsed / 1024.0);
		}

		// 计费日
		info.billingDays = String.valueOf(billingDays);

		// 本月余额
		if (packageLimit - thisMonthUsed <= 0) {
			// When usage has reached or passed the package limit, the remainder shows "0.0"
			// instead of a negative amount.
			info.monthRemaining = "0.0";
		} else {
			info.monthRemaining = String.format("%.2f", (packageLimit
					- thisMonthUsed)
					/ (1024 * 1024.0));
		}

		// 本月应发
		double monthUsedEstimated = billingDays * todayUsedAvg;

		// billingDays times todayUsedAvg is computed in long before it becomes a double: 10 days
		// at 1,048,576 bytes gives "10.00".
		info.projectedUsage = String.format("%.2f", monthUsedEstimated
				/ (1024 * 1024.0f));

	}

	/**
	 * 设置事件监听者
	 * 
	 * @param listener
	 */
	public void setListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 根据 已用流量和套餐额度,获取百分比值
	 * 
	 * @param thisMonthUsed
	 * @param maxFlow
	 * @return
	 */
	public String[] splitPercentDigits(long thisMonthUsed, long maxFlow) {
		// Returns null when either argument is zero; otherwise it returns the percentage's
		// characters as separate strings, most significant first.
		String[] retVal = null;
		if (thisMonthUsed != 0 && maxFlow != 0) {
			// Both byte counts are rounded to one decimal of MB in Locale.US, so Float.parseFloat
			// sees a dot separator; the percentage is then truncated. For example, 314,572,800
			// used of 524,288,000 gives "300.0" and "500.0", which yields 60 and {"6","0"}.
			String thisMonthUsedMBStr = String.format(Locale.US, "%.1f",
					(thisMonthUsed / (1024 * 1024.0)));
			String maxFlowMBStr = String.format(Locale.US, "%.1f",
					(maxFlow / (1024 * 1024.0)));

			int percentage = (int) (Float.parseFloat(thisMonthUsedMBStr)
					* 100f / Float.parseFloat(maxFlowMBStr));

			String percentageStr = String.valueOf(percentage);

			int len = percentageStr.length();

			// A result of four or more characters shows as 999. A limit under 0.05 MB rounds to
			// "0.0", the float division gives Infinity, and the int cast yields Integer.MAX_VALUE,
			// which also ends up here.
			if (len > 3) {
				retVal = new String[] { "9", "9", "9" };
			} else {
				retVal = new String[len];
				if (len == 1) {
					retVal[0] = percentageStr;
				} else if (len == 2) {
					retVal[0] = percentageStr.substring(0, 1);
					retVal[1] = percentageStr.substring(1, 2);

				} else if (len == 3) {
					retVal[0] = percentageStr.substring(0, 1);
					retVal[1] = percentageStr.substring(1, 2);
					retVal[2] = percentageStr.substring(2, 3);

				}

			}
		}
		return retVal;
	}

	/**
	 * 设置本月流量颜色
	 */
	public void setTintGreen() {

		// info must already exist, so updateInfo has to run first; this colour is used for the
		// dial digits and most value texts.
		info.textColor = Color.GREEN;

	}

	public void setTintYellow() {
		info.textColor = 0xFFFEDB07;

	}

	public void setTintRed() {
		info.textColor = Color.RED;

	}

	/**
	 * 
	 * 设置指针目标
	 * 
	 * 
	 * @param pointerTarget
	 *            指针目标
	 * 
	 */
	public void setPointerTarget(float pointerTarget) {

		// 最大105%
		if (pointerTarget > 105f) {
			pointerTarget = 105f;
		}

		// onDraw turns the needle by pointerCurrent, not by this target.
		this.pointerTarget = pointerTarget;

		startAnimation();
	}

	/**
	 * 获取指针目标
	 */
	public float getPointerTarget() {
		return pointerTarget;
	}

	/**
	 * Field initializers run before the constructor body, so refresh can be used as soon as the
	 * view is constructed.
	 */
	Handler handler = new ProgressViewHandler(this);

	/**
	 * 刷新视图
	 */
	public void refresh() {
		handler.sendEmptyMessage(0);
	}

	/**
	 * 脱离窗口,释放资源
	 */
	@Override
	protected void onDetachedFromWindow() {
		DrawableCache cache = DrawableCache.getInstance();
		cache.releaseDrawable(R.drawable.traffic);
		cache.releaseDrawable(R.drawable.pointer_big);
		cache.releaseDrawable(R.drawable.pointer_s);

		super.onDetachedFromWindow();
	}

	/**
	 * 绘画视图
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		// 表盘显示
		float scale = 1;

		// Same rule as onMeasure: shrink only when narrower than the dial, never enlarge. A 480 px
		// view with a 600 px dial gives scale 0.8.
		int width = getWidth();

		if (width < trafficWidth) {
			scale = width / (float) trafficWidth;
		}

		// 先绘制表盘
		canvas.save();
		canvas.scale(scale, scale, 0, 0);
		trafficDrawable.setBounds(0, 0, trafficWidth, trafficHeight);
		trafficDrawable.draw(canvas);

		// 绘制植物
		canvas.save();
		// The image is placed around (420, 190): a 40 by 40 image lands at x = 420 - 40 + 20 = 400
		// and y = 190 - 20 = 170.
		int plantX = 420 - plantDrawable.getIntrinsicWidth()
				+ (plantDrawable.getIntrinsicHeight() / 2);
		int plantY = 190 - plantDrawable.getIntrinsicHeight() / 2;
		plantDrawable.setBounds(plantX, plantY, plantX
				+ plantDrawable.getIntrinsicWidth(), plantY
				+ plantDrawable.getIntrinsicHeight());
		plantDrawable.draw(canvas);
		canvas.restore();

		// 绘制设置按钮，根据是否按下及是否首次样式绘制不同样式的设置按钮
		canvas.save();
		// The pressed state and this flag together pick one of four images, all placed by the same
		// formula around (560, 40).
		firstButton = prefs.getBoolean("traffic_setting_button_first", true);
		
		if(!pressed)
		{
			if(firstButton)
			{
				int pX = 560 - settingFirstDrawable.getIntrinsicWidth()
						+ (settingFirstDrawable.getIntrinsicHeight() / 2);
				int pY = 40 - settingFirstDrawable.getIntrinsicHeight() / 2;
				settingFirstDrawable.setBounds(pX, pY, pX
						+ settingFirstDrawable.getIntrinsicWidth(), pY
						+ settingFirstDrawable.getIntrinsicHeight());
				settingFirstDrawable.draw(canvas);
			}else
			{
				int pX = 560 - settingDrawable.getIntrinsicWidth()
						+ (settingDrawable.getIntrinsicHeight() / 2);
				int pY = 40 - settingDrawable.getIntrinsicHeight() / 2;
				settingDrawable.setBounds(pX, pY, pX
						+ settingDrawable.getIntrinsicWidth(), pY
						+ settingDrawable.getIntrinsicHeight());
				settingDrawable.draw(canvas);
			}	
		}else
		{
			if(firstButton)
			{
				int pX = 560 - settingDownFirstDrawable.getIntrinsicWidth()
						+ (settingDownFirstDrawable.getIntrinsicHeight() / 2);
				int pY = 40 - settingDownFirstDrawable.getIntrinsicHeight() / 2;
				settingDownFirstDrawable.setBounds(pX, pY, pX
						+ settingDownFirstDrawable.getIntrinsicWidth(), pY
						+ settingDownFirstDrawable.getIntrinsicHeight());
				settingDownFirstDrawable.draw(canvas);
			}else
			{
				int pX = 560 - settingDownDrawable.getIntrinsicWidth()
						+ (settingDownDrawable.getIntrinsicHeight() / 2);
				int pY = 40 - settingDownDrawable.getIntrinsicHeight() / 2;
				settingDownDrawable.setBounds(pX, pY, pX
						+ settingDownDrawable.getIntrinsicWidth(), pY
						+ settingDownDrawable.getIntrinsicHeight());
				settingDownDrawable.draw(canvas);
			}			
		}

		canvas.restore();

		// 绘制指针
		canvas.save();
		// Maps 0 to 105 onto 0 to 210 degrees: a pointerCurrent of 52.5 turns the needle 105
		// degrees clockwise about (416, 198).
		float alpha = pointerCurrent / 105f * 210f;

		canvas.rotate(alpha, 416, 198);

		int pointerX = 416 - pointerDrawable.getIntrinsicWidth()
				+ (pointerDrawable.getIntrinsicHeight() / 2);
		int pointerY = 198 - pointerDrawable.getIntrinsicHeight() / 2;
		pointerDrawable.setBounds(pointerX, pointerY, pointerX
				+ pointerDrawable.getIntrinsicWidth(), pointerY
				+ pointerDrawable.getIntrinsicHeight());
		pointerDrawable.draw(canvas);
		canvas.restore();

		paint.setTextSize(30);
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setTextAlign(Align.LEFT);
		// One paint is shared for all text, and size, colour and alignment change per item, so
		// each setting must come before its drawText.
		canvas.drawText(getResources().getString(R.string.progresstitle), 65,
				40, paint);

		// 绘制表盘数字
		if (info != null) {
			// Empty digit strings draw nothing, so one- and two-digit percentages leave the left
			// places blank.
			paint.setColor(info.textColor);
			canvas.drawText(this.onesDigit, 415, 278, paint);
		}
		if (info != null) {
			paint.setColor(info.textColor);
			canvas.drawText(this.tensDigit, 380, 278, paint);
		}
		if (info != null) {
			paint.setColor(info.textColor);
			canvas.drawText(hundredsDigit, 345, 278, paint);
		}
		paint.setColor(Color.WHITE);
		canvas.drawText(
				getResources().getString(R.string.today), 55, 228, paint);

		if (info != null) {
			paint.setColor(info.todayColor);
			// 已发今日流量
			paint.setTextAlign(Align.RIGHT);
			// Right aligned at x 187 so the number ends just before the unit label at x 199.
			canvas.drawText(this.info.todayUsed, 187, 276, paint);
		}

		paint.setTextAlign(Align.LEFT);

		paint.setColor(Color.WHITE);
		if (todayInMb) {
			canvas.drawText("MB", 199, 276, paint);
		} else {
			canvas.drawText("KB", 199, 276, paint);
		}

		paint.setColor(Color.WHITE);
		canvas.drawText(getResources().getString(R.string.thismonth), 55, 118,
				paint);

		if (info != null) {
			paint.setColor(info.textColor);
			// 已经发送本月流量
			paint.setTextAlign(Align.RIGHT);
			canvas.drawText(this.info.monthUsed, 187, 166, paint);
		}

		paint.setColor(Color.WHITE);
		paint.setTextAlign(Align.LEFT);

		if (monthInMb) {
			canvas.drawText("MB", 199, 166, paint);
		} else {
			canvas.drawText("KB", 199, 166, paint);
		}

		// The bottom row holds four columns: labels at y 394, values at y 426 and units at y 458.
		paint.setTextSize(24);
		paint.setColor(0xFF777777);
		canvas.drawText(getResources().getString(R.string.averagedailytraffic),
				40, 394, paint);

		if (info != null) {
			paint.setColor(info.textColor);
			// 本月余额
			paint.setTextAlign(Align.RIGHT);
			canvas.drawText(info.monthRemaining, 136, 426, paint);
		}

		paint.setColor(0xFF777777);
		canvas.drawText("MB", 136, 458, paint);
		paint.setTextAlign(Align.LEFT);
		canvas.drawText(getResources().getString(R.string.packagemargin), 192,
				394, paint);

		if (info != null) {
			paint.setTextAlign(Align.RIGHT);
			paint.setColor(info.textColor);
			// 套餐额度
			canvas.drawText(info.packageLimit, 288, 426, paint);
		}

		paint.setColor(0xFF777777);
		canvas.drawText("MB", 288, 458, paint);

		paint.setTextAlign(Align.LEFT);
		canvas.drawText(getResources().getString(R.string.billingdate), 342,
				394, paint);

		if (info != null) {
			paint.setTextAlign(Align.RIGHT);
			paint.setColor(info.textColor);
			// 计费日
			canvas.drawText(info.billingDays, 438, 426, paint);
		}

		paint.setColor(0xFF777777);
		canvas.drawText(getResources().getString(R.string.bdays_day), 438, 458,
				paint);

		paint.setTextAlign(Align.LEFT);
		canvas.drawText(getResources().getString(R.string.need), 482, 394, paint);

		if (info != null) {
			paint.setTextAlign(Align.RIGHT);
			paint.setColor(info.textColor);
			canvas.drawText(info.projectedUsage, 578, 426, paint);
		}

		paint.setColor(0xFF777777);
		canvas.drawText("MB", 578, 458, paint);
		canvas.restore();

	}

	/**
	 * 测量
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The drawing shrinks only when the parent gives a bound narrower than the dial; with
		// UNSPECIFIED the natural size is used.
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);

		float scale = 1;

		if (widthMode != MeasureSpec.UNSPECIFIED && width < trafficWidth) {
			scale = width / (float) trafficWidth;
		}

		// Each rect is its baseRects entry times scale, truncated: at 0.8, (520, 12, 582, 76)
		// becomes (416, 9, 465, 60). baseRects is never changed, so measuring again does not
		// compound the scale.
		for (int i = 0; i < rects.length; i++) {
			Rect rect = rects[i];
			Rect baseRect = baseRects[i];
			rect.left = (int) (baseRect.left * scale);
			rect.right = (int) (baseRect.right * scale);
			rect.top = (int) (baseRect.top * scale);
			rect.bottom = (int) (baseRect.bottom * scale);
		}

		// resolveSize lets an EXACTLY spec override the scaled dial size and caps it at an AT_MOST
		// bound.
		setMeasuredDimension(resolveSize((int) (trafficWidth * scale),
				widthMeasureSpec), resolveSize((int) (trafficHeight * scale),
				heightMeasureSpec));
	}

	/**
	 * 当视图可见方式改变时
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);

		// Each time the window becomes visible, both current values restart from zero so the
		// needle sweeps up again.
		if (visibility == View.VISIBLE) {
			trafficCurrent = 0;
			pointerCurrent = 0;

			startAnimation();
		}
	}

	/**
	 * 触摸监听者
	 */
	private OnTouchListener touchListener = new ProgressViewTouchListener(this);

}
