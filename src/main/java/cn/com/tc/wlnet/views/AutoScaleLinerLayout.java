/*
 * A LinearLayout that sizes itself to its background's intrinsic aspect ratio, shrinking
 * proportionally when the offered width is smaller. The intrinsic size is read only in the
 * attribute-set constructor, so a layout built with the plain constructor keeps zeros and measures
 * like an ordinary LinearLayout.
 */
package cn.com.tc.wlnet.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/*
 * 实现宽度自适应的视图部件
 */
public class AutoScaleLinerLayout extends LinearLayout {

	private int intrinsicWidth;
	private int intrinsicHeight;

	public AutoScaleLinerLayout(Context context) {
		super(context);
	}

	public AutoScaleLinerLayout(Context context, AttributeSet attributesets) {
		super(context, attributesets);

		if (getBackground() != null) {
			intrinsicWidth = getBackground().getIntrinsicWidth();
			intrinsicHeight = getBackground().getIntrinsicHeight();
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children are measured first; the layout's own size is then replaced only when the
		// background reported a positive intrinsic size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (intrinsicWidth > 0 && intrinsicHeight > 0) {
			int widthMode = MeasureSpec.getMode(widthMeasureSpec);
			int widthSize = MeasureSpec.getSize(widthMeasureSpec);
			int heightMode = MeasureSpec.getMode(heightMeasureSpec);
			int heightSize = MeasureSpec.getSize(heightMeasureSpec);

			float scale = 1.0f;
			// E.g. intrinsic 480x100 with an offered width of 320 gives 0.667 and 320x66; an
			// unspecified or wider width keeps the full 480x100.
			if (widthMode != MeasureSpec.UNSPECIFIED && widthSize < intrinsicWidth) {
				scale = (float) widthSize / intrinsicWidth;
			}

			int width = (int) (intrinsicWidth * scale);
			int height = (int) (intrinsicHeight * scale);

			setMeasuredDimension(resolveSize(width, widthMeasureSpec),
					resolveSize(height, heightMeasureSpec));

		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Asks for another layout pass after each size change.
		requestLayout();
	}

}
