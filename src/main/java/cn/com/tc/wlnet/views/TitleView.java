/*
 * Draws a title bar: a fixed background image with the title text centred on it in white, scaled
 * down as a whole when the width is too small. The title comes from the default string resource,
 * the "mytext" layout attribute, or setTitle. Measuring and drawing both derive one scale factor
 * from the width, so the height keeps the image's proportions.
 */
package cn.com.tc.wlnet.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import cn.com.tc.wlnet.R;
import unnamed.FontMetricsUtil;

public class TitleView extends View {

	private Drawable background;
	Paint paint = new Paint();
	private int drawableWidth;
	private int drawableHeight;
	/**
	 * This field initializer runs before the constructor body, which then replaces the value.
	 */
	private String title ="";
	
	
	public TitleView(Context context) {
		super(context);
		// This constructor takes the image from the shared DrawableCache, while the
		// attribute-based one loads it straight from resources.
		background = DrawableCache.getInstance().getDrawable(getContext(),
				R.drawable.title);
		drawableWidth = background.getIntrinsicWidth();
		drawableHeight = background.getIntrinsicHeight();
		title = getResources().getString(R.string.defult_title);
	}
	
	public TitleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Here the title comes from the "mytext" attribute, looked up with no namespace. Without it,
	 * and in the one-argument constructor, the default title string is used instead.
	 */
	public TitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		background = context.getResources().getDrawable(R.drawable.title);
		drawableWidth = background.getIntrinsicWidth();
		drawableHeight = background.getIntrinsicHeight();
		title = attrs.getAttributeValue(null, "mytext");
		if (title == null) {
			title = getResources().getString(R.string.defult_title);
		}
		System.out.println(title);
	}

	/**
	 * The new title shows on the next draw; this method does not request one itself.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	protected void onDetachedFromWindow() {
		DrawableCache.getInstance().releaseDrawable(R.drawable.title);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final int width = getWidth();
		final int height = getHeight();
		float scale = 1;
		// The factor only shrinks: a 400-pixel width on an 800-pixel image gives 0.5, while a
		// wider view keeps 1.
		if (width < drawableWidth) {
			scale = (float) width / drawableWidth;
		}
		canvas.save();
		canvas.scale(scale, scale, 0.0f, 0.0f);
		background.setBounds(0, 0, drawableWidth, drawableHeight);
		background.draw(canvas);
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(36);
		// The baseline sits at half the image height plus half of the value FontMetricsUtil
		// returns for this paint; text size 36 is set first because that value depends on it.
		int pad= FontMetricsUtil.getAscentGap(paint);
		// With CENTER alignment, x is the horizontal midpoint of the image in unscaled
		// coordinates.
		canvas.drawText(title, (drawableWidth >> 1),(drawableHeight/2+(pad/2)),paint);
		// The second pass is drawn one pixel right and one pixel down, in the same colour.
		canvas.drawText(title, (drawableWidth >> 1) + 1,(drawableHeight/2+(pad/2)+ 1),paint);
		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		float scale = 1;
		// An unconstrained width keeps the natural size; otherwise the width and height both
		// shrink by the same factor.
		if (widthMode != MeasureSpec.UNSPECIFIED && widthSize < drawableWidth) {
			scale = (float) widthSize / drawableWidth;
		}
		final int measuredWidth = resolveSize((int) (scale * drawableWidth),
				widthMeasureSpec);
		final int measuredHeight = resolveSize((int) (scale * drawableHeight),
				heightMeasureSpec);
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

}
