/*
 * Draws a monthly traffic panel: a cached square background, a title, three labelled rows and,
 * beside them, the limit and the used traffic in MB and the balance day. Setters store the values
 * and preformat the text, and setUpLimit and setUsedTraffic must run before the first draw,
 * because onDraw passes that text straight to drawText. refresh posts a message to a handler that
 * is handed this view. onMeasure stores a width-based factor in the field and rescales the touch
 * regions with it, and the drawable taken from DrawableCache in the constructor is released on
 * detach.
 */
package cn.com.tc.wlnet.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import cn.com.tc.wlnet.R;
import unnamed.TrafficUtils;

public class MonthTrafficView extends View {

	/**
	 * Bytes; upLimitText holds the same value in MB with one decimal.
	 */
	private long upLimit;
	private String upLimitText;

	private long usedTraffic;
	private String usedTrafficText;

	private int balanceDay;

	private Drawable squareDrawable;
	private int drawableWidth;
	private int drawableHeight;

	private OnTouchListener touchListener;
	private Handler handler;

	// touch regions before scaling
	private Rect[] touchRegions = new Rect[] { new Rect(469, 77, 578, 131),
			new Rect(469, 166, 578, 220), new Rect(469, 258, 578, 313) };

	/**
	 * onMeasure overwrites these with touchRegions times widthScale.
	 */
	Rect[] scaledTouchRegions = new Rect[] { new Rect(469, 77, 578, 131),
			new Rect(469, 166, 578, 220), new Rect(469, 258, 578, 313) };

	OnItemClickListener callback;

	/**
	 * Set by onMeasure; onDraw works out its own local factor and does not read these fields.
	 */
	float widthScale = 1.0f;
	float heightScale = 1.0f;

	public MonthTrafficView(Context context) {
		super(context);

		touchListener = new MonthTrafficTouchListener(this);
		setOnTouchListener(touchListener);

		handler = new MonthTrafficHandler(this);
		squareDrawable = DrawableCache.getInstance().getDrawable(context,
				R.drawable.square_month);
		drawableWidth = squareDrawable.getIntrinsicWidth();
		drawableHeight = squareDrawable.getIntrinsicHeight();
	}

	public long getUpLimit() {
		return upLimit;
	}

	public void setBalanceDay(int balanceDay) {
		this.balanceDay = balanceDay;
	}

	/**
	 * Bytes become MB by dividing by 1024 twice, e.g. 5242880 gives 5.0; String.format uses the
	 * default locale, so the decimal separator can be a comma.
	 */
	public void setUpLimit(long upLimit) {
		this.upLimit = upLimit;
		// MB
		this.upLimitText = String.format("%.1f", upLimit / (double)1024 / 1024);
	}
	
	public void setCallback(OnItemClickListener callback) {
		this.callback = callback;
	}

	public long getUsedTraffic() {
		return usedTraffic;
	}

	public void setUsedTraffic(long usedTraffic) {
		this.usedTraffic = usedTraffic;
		// Same conversion as setUpLimit, e.g. 1572864 bytes gives 1.5.
		usedTrafficText = String.format("%.1f", usedTraffic / (double)1024 / 1024);
	}

	public int getBalanceDay() {
		return balanceDay;
	}

	public void refresh() {
		// Posts message 0 to the handler made in the constructor, so the handling runs later on
		// that handler's looper and not inside this call.
		handler.sendEmptyMessage(0);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Paired with the getDrawable call in the constructor.
		DrawableCache.getInstance().releaseDrawable(R.drawable.square_month);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int viewHeight = getHeight();
		int viewWidth = getWidth();

		float widthScale = 1.0f;
		// Only shrinks: a drawable 600 wide in a 400 wide view gives 0.667, and all fixed
		// coordinates below are in drawable pixels scaled by the canvas.
		if (viewWidth < drawableWidth) {
			widthScale = (float) viewWidth / drawableWidth;
		}
		// save and restore bracket the scaling so the canvas is handed back in the state it
		// arrived.
		canvas.save();
		canvas.scale(widthScale, widthScale, 0, 0);
		squareDrawable.setBounds(0, 0, drawableWidth, drawableHeight);
		squareDrawable.draw(canvas);

		Paint textPaint = new Paint();
		textPaint.setTextSize(30);
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.WHITE);
		if(TrafficUtils.getLanguageCode() != null && ("ZH".equals(TrafficUtils.getLanguageCode()) || "zh".equals(TrafficUtils.getLanguageCode()))){
			canvas.drawText(getResources().getString(R.string.mt_title), 80, 40, textPaint);
		}else{
			canvas.drawText(getResources().getString(R.string.mt_title), 60, 40, textPaint);
		}
		

		// 绘制第一行
		canvas.drawText(getResources().getString(R.string.settraffic), 26, 118,
				textPaint);
		// 绘制第二行
		canvas.drawText(getResources().getString(R.string.adjustment), 26, 207,
				textPaint);
		// 绘制第三行
		canvas.drawText(getResources().getString(R.string.statement), 26, 299,
				textPaint);
		
		// Values are centred on x 524, on the same baselines as the row labels.
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(0xffb9f902);

		canvas.drawText(upLimitText, 524, 118, textPaint);
		canvas.drawText(usedTrafficText, 524, 207, textPaint);
		canvas.drawText(String.valueOf(balanceDay), 524, 299, textPaint);
		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		widthScale = 1.0f;
		// Unlike onDraw this uses the offered width, and an UNSPECIFIED width keeps the factor at
		// 1.
		if (widthMode != MeasureSpec.UNSPECIFIED
				&& widthSize < drawableWidth) {
			widthScale = (float) widthSize / drawableWidth;
		}

		// The width factor is used on both axes to match the uniform canvas scale in onDraw; at
		// 0.5 the first region becomes 234, 38, 289, 65 after truncation.
		for (int index = 0; index < scaledTouchRegions.length; index++) {
			scaledTouchRegions[index].left = (int) (touchRegions[index].left * widthScale);
			scaledTouchRegions[index].right = (int) (touchRegions[index].right * widthScale);
			scaledTouchRegions[index].top = (int) (touchRegions[index].top * widthScale);
			scaledTouchRegions[index].bottom = (int) (touchRegions[index].bottom * widthScale);
		}

		int width = (int) (drawableWidth * widthScale);
		// The height keeps the drawable's aspect ratio before resolveSize applies the parent's
		// constraint.
		int height = (int) (drawableHeight * widthScale);

		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

}
