/*
 * Draws a WIFI panel: a background image, a heading and up to three value/label columns. Each
 * column is drawn only after its setter has been called. The setters fill a reusable WifiReading
 * per column. onDraw and onMeasure share the rule that shrinks the image uniformly when the width
 * is below its natural size.
 */
package cn.com.tc.wlnet.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import cn.com.tc.wlnet.R;

public class WifiView extends View {

	private Drawable background;
	private int drawableWidth;
	private int drawableHeight;
	Paint paint = new Paint();

	/**
	 * A value string drawn in gray above a label string drawn in green; the setters create one on
	 * first use and overwrite it after that.
	 */
	class WifiReading {
		String value;
		String label;
	}

	private WifiReading firstReading;
	private WifiReading secondReading;
	private WifiReading thirdReading;

	public WifiView(Context context) {
		super(context);
		background = DrawableCache.getInstance().getDrawable(getContext(),
				R.drawable.square_wifi);
		drawableWidth = background.getIntrinsicWidth();
		drawableHeight = background.getIntrinsicHeight();
	}

	/**
	 * Only stores the strings; they show on the next draw, which this method does not request.
	 */
	public void setFirstReading(String value, String label) {
		if (firstReading == null) {
			firstReading = new WifiReading();
		}
		firstReading.value = value;
		firstReading.label = label;
	}

	public void setSecondReading(String value, String label) {
		if (secondReading == null) {
			secondReading = new WifiReading();
		}
		secondReading.value = value;
		secondReading.label = label;
	}

	public void setThirdReading(String value, String label) {
		if (thirdReading == null) {
			thirdReading = new WifiReading();
		}
		thirdReading.value = value;
		thirdReading.label = label;
	}

	@Override
	protected void onDetachedFromWindow() {
		DrawableCache.getInstance().releaseDrawable(R.drawable.square_wifi);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final int width = getWidth();
		final int height = getHeight();
		float scale = 1;
		// Only shrinks: a 300-pixel width on a 600-pixel image gives 0.5 for both axes, applied to
		// the fixed text positions below.
		if (width < drawableWidth) {
			scale = (float) width / drawableWidth;
		}
		canvas.save();
		canvas.scale(scale, scale, 0.0f, 0.0f);
		background.setBounds(0, 0, drawableWidth, drawableHeight);
		background.draw(canvas);

		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setTextSize(30);
		canvas.drawText("WIFI", 95, 40, paint);

		paint.setTextSize(24);
		// The shared Paint keeps its last colour, so each text draw below sets its colour first.
		int gray = 0xff777777;
		int green = Color.GREEN;
		// Columns start at x = 60, 250 and 440 in image coordinates; value text goes at y = 100,
		// and the label and "MB" go at y = 140.
		if (firstReading != null) {
			paint.setColor(gray);			
			canvas.drawText(firstReading.value, 60, 100, paint);
			paint.setColor(green);
			canvas.drawText(firstReading.label, 65, 140, paint);
			paint.setColor(gray);
			canvas.drawText("MB", 155, 140, paint);
		}

		// A column whose setter was never called is skipped, leaving its area showing only the
		// background.
		if (secondReading != null) {
			paint.setColor(gray);
			canvas.drawText(secondReading.value, 250, 100, paint);
			paint.setColor(green);
			canvas.drawText(secondReading.label, 255, 140, paint);
			paint.setColor(gray);
			canvas.drawText("MB", 365, 140, paint);
		}

		if (thirdReading != null) {
			paint.setColor(gray);
			canvas.drawText(thirdReading.value, 440, 100, paint);
			paint.setColor(green);
			canvas.drawText(thirdReading.label, 445, 140, paint);
			paint.setColor(gray);
			canvas.drawText("MB", 535, 140, paint);
		}
		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 获取测量的模式和大小
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		float scale = 1;
		// Width and height shrink by the same factor as in onDraw; an unconstrained width keeps
		// the natural size.
		if (widthMode != MeasureSpec.UNSPECIFIED && widthSize < drawableWidth) {
			scale = (float) widthSize / drawableWidth;
		}
		final int measuredWidth = resolveSize((int) (scale * drawableWidth), widthMeasureSpec);
		// resolveSize then applies the spec: EXACTLY uses the given size, AT_MOST caps the desired
		// size at it, and UNSPECIFIED keeps the desired size.
		final int measuredHeight = resolveSize((int) (scale * drawableHeight), heightMeasureSpec);
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

}
