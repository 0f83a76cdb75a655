/*
 * Draws a speed chart over a background image. It has eleven columns labelled 0 to 10, each
 * holding at most one point, and a line joins each point to the next column's point when that
 * column is set. points stores a y position per column, or -1 when the column is empty; setPoint
 * converts a value into that position and redraws, and reset clears the columns.
 */
package cn.com.tc.wlnet.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import cn.com.tc.wlnet.R;
import unnamed.FontMetricsUtil;

/**
 * <b>速度表格按钮</b>
 */
public class SpeedTableView extends View {

	/** 速度表背景 */
	private Drawable background;

	/**速度表宽度*/
	private int imageWidth;

	/**速度表高度*/
	private int imageHeight;

	/**
	 * Y pixel per column in unscaled image coordinates; -1 means no point.
	 */
	private int[] points = new int[11];

	private Paint paint;

	/**
	 * 构造器
	 * 
	 * @param context
	 */
	public SpeedTableView(Context context) {
		super(context);
		
		initView();

	}

	public SpeedTableView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initView();
	}

	/**
	 * 
	 * 绘制标签
	 * 
	 * 
	 * @param canvas
	 *            局部画布
	 * 
	 * @param paint
	 *            局部画笔
	 * 
	 * 
	 */
	private void drawLabels(Canvas canvas, Paint paint) {

		// Labels go below the baseline y 114, offset by FontMetricsUtil's ascent gap plus 5, and
		// are centred on the point columns at x 71, 115, up to 511.
		int y = 114 + FontMetricsUtil.getAscentGap(paint) + 5;

		paint.setTextAlign(Align.CENTER);
		paint.setColor(Color.WHITE);

		for (int i = 0, x = 71; i < 11; i++, x += 44) {
			canvas.drawText(String.valueOf(i), x, y, paint);
		}

	}

	/**
	 * 
	 * 初始化视图
	 * 
	 * 
	 */
	private void initView() {

		paint = new Paint();

		background = DrawableCache.getInstance().getDrawable(getContext(),
				R.drawable.speed_table);

		imageWidth = background.getIntrinsicWidth();
		imageHeight = background.getIntrinsicHeight();

		reset();
	}

	/**
	 * 
	 * 绘制点
	 * 
	 * 
	 * @param canvas
	 *            局部画布
	 * 
	 * @param paint
	 *            局部画笔
	 * 
	 * 
	 */
	private void drawPoints(Canvas canvas, Paint paint) {
		int x, y;
		for (int i = 0; i < 11; i++) {
			if (points[i] != -1) {
				x = 71 + i * 44;
				y = points[i];

				// A segment is drawn only when the next column is also set, so a gap in the series
				// breaks the line; the square is drawn afterwards and covers the segment ends at
				// this point.
				if (i + 1 < 11 && points[i + 1] > -1) {
					paint.setColor(0xFFB9F902);
					canvas.drawLine(x, y, x + 44, points[i + 1], paint);
				}

				paint.setColor(Color.RED);
				paint.setStyle(Style.FILL);
				canvas.drawRect(x - 2, y - 2, x + 2, y + 2, paint);

			}
		}
	}

	/**
	 * 
	 * 复位
	 * 
	 * 
	 */
	public void reset() {
		points[0] = 0;
		// Every column, index 0 included, ends at -1, so nothing is plotted until setPoint is
		// called.
		for (int i = 0; i < points.length; i++) {
			points[i] = -1;
		}
	}

	/**
	 * 
	 * 设置点位置
	 * 
	 * 
	 * @param index
	 *            索引
	 * 
	 * @param value
	 *            值
	 * 
	 * 
	 */
	public void setPoint(int index, int value) {

		// Indexes above 10 are ignored. Values are capped at 1258290, which is 6 times 209715, so
		// the offset is at most 102 px and y is at least 12; a value of 209715 lands 17 px up, at
		// y 97.
		if (index <= 10) {
			if (value > 1258290) {
				value = 1258290;
			}
			int offset = (int) (value / 209715.0 * 17);
			points[index] = 114 - offset;
			invalidate();
		}
	}

	/**
	 * 脱离
	 */
	@Override
	protected void onDetachedFromWindow() {
		DrawableCache.getInstance().releaseDrawable(R.drawable.speed_table);
		super.onDetachedFromWindow();
	}

	/**
	 * 绘画
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float scale = 1;

		int width = getWidth();

		// Uses the same shrink-only scale as onMeasure, so the labels and points stay aligned with
		// the image.
		if (width < imageWidth) {
			scale = width / (float) imageWidth;
		}

		canvas.save();
		canvas.scale(scale, scale, 0, 0);
		background.setBounds(0, 0, imageWidth, imageHeight);
		background.draw(canvas);

		paint.setAntiAlias(true);

		drawLabels(canvas, paint);
		drawPoints(canvas, paint);
		canvas.restore();
	}

	/**
	 * 测量
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		float scale = 1;

		if (widthMode != MeasureSpec.UNSPECIFIED
				&& widthSize < imageWidth) {
			scale = widthSize / (float) imageWidth;
		}

		setMeasuredDimension(resolveSize((int) (imageWidth * scale),
				widthMeasureSpec), resolveSize((int) (imageHeight * scale),
				heightMeasureSpec));
	}
}
