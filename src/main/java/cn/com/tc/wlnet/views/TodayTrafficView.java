/*
 * Shows today's traffic on a fixed background: two white labels and the traffic in MiB in green.
 * setTraffic formats the number, and onDraw paints everything in the image's own coordinates,
 * scaled to fit. onMeasure sizes the view from a width-based factor and applies the same factor to
 * copies of the touch rectangles.
 */
package cn.com.tc.wlnet.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import cn.com.tc.wlnet.R;

public class TodayTrafficView extends View {

	private Drawable background;
	private int backgroundWidth;
	private int backgroundHeight;
	private long totalTraffic;
	private String trafficText;
	/**
	 * Both arrays start with the same rectangle, in background-image pixels; originalRects stays
	 * fixed and scaledRects is rewritten from it in onMeasure.
	 */
	private Rect[] originalRects = { new Rect(469, 77, 578, 133) };
	private Rect[] scaledRects = { new Rect(469, 77, 578, 133) };
	/**
	 * Only onMeasure reads and writes these fields. onDraw works out its own local factors.
	 */
	float scaleX = 1;
	float scaleY = 1;
	Paint paint = new Paint();

	/**
	 * Registered in the constructor; the view's touch events go to TodayTrafficTouchListener.
	 */
	private OnTouchListener touchListener = new TodayTrafficTouchListener(this);

	public TodayTrafficView(Context context) {
		super(context);
		background = DrawableCache.getInstance().getDrawable(getContext(),
				R.drawable.square_today);
		backgroundWidth = background.getIntrinsicWidth();
		backgroundHeight = background.getIntrinsicHeight();
		setOnTouchListener(touchListener);
	}

	public void setTraffic(long traffic) {
		totalTraffic = traffic;
		// Shown in MiB with one decimal: 5242880 bytes gives "5.0". The text appears on the next
		// draw; this method does not request one.
		trafficText = String.format("%.1f", traffic / 1048576.0);
	}

	@Override
	protected void onDetachedFromWindow() {
		DrawableCache.getInstance().releaseDrawable(R.drawable.square_today);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final int width = getWidth();
		final int height = getHeight();
		// Unlike onMeasure, drawing scales each axis on its own, so a view squeezed in both
		// directions can stretch the image unevenly.
		float scaleX = 1;
		float scaleY = 1;
		if (width < backgroundWidth) {
			scaleX = (float) width / backgroundWidth;
		}
		if (height < backgroundHeight) {
			scaleY = (float) height / backgroundHeight;
		}

		canvas.save();
		canvas.scale(scaleX, scaleY, 0.0f, 0.0f);
		background.setBounds(0, 0, backgroundWidth, backgroundHeight);
		background.draw(canvas);

		paint.setTextSize(30);
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(getResources().getString(R.string.tt_title), 80, 40,
				paint);
		canvas.drawText(getResources().getString(R.string.todayused), 26, 115,
				paint);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(0xffB9F902);
		// The centre x of 520 falls inside the 469..578 rectangle kept in originalRects.
		canvas.drawText(trafficText, 520, 115, paint);
		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 获取测量的模式和大小
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// scaleX only changes when the width is bounded and below the image width, and it keeps
		// its last value between measure passes.
		if (widthMode != MeasureSpec.UNSPECIFIED && widthSize < backgroundWidth) {
			scaleX = (float) widthSize / backgroundWidth;
		}

		// All four edges, vertical ones included, use scaleX. For example, 0.5 maps (469, 77, 578,
		// 133) to (234, 38, 289, 66) after truncation.
		for (int i = 0; i < scaledRects.length; i++) {
			scaledRects[i].left = (int) (originalRects[i].left * scaleX);
			scaledRects[i].right = (int) (originalRects[i].right * scaleX);
			scaledRects[i].top = (int) (originalRects[i].top * scaleX);
			scaledRects[i].bottom = (int) (originalRects[i].bottom * scaleX);
		}

		final int measuredWidth = resolveSize((int) (scaleX * backgroundWidth),
				widthMeasureSpec);
		// The height also uses scaleX, so the measured size keeps the image's proportions.
		final int measuredHeight = resolveSize(
				(int) (scaleX * backgroundHeight), heightMeasureSpec);
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

}
