/*
 * A button view that draws one of two bitmaps, shrunk to fit the view height and centred
 * horizontally, with an optional caption and, for index 0 or 1, a package title on top. The
 * selected flag picks the bitmap: setHighlighted sets it from outside and a touch-down sets it to
 * true. On touch-up the view calls the listener stored by its setOnClickListener override
 * directly, so that listener must be set before the view gets touches.
 */
package cn.com.tc.wlnet.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import cn.com.tc.wlnet.R;
import unnamed.TrafficUtils;

/*
 * 实现高度自适应的视图部件
 */
public class AutoScaleHeightView extends View {

	private String label;

	/**
	 * Scaled copies made on the first onDraw and kept afterwards, so a later change in height does
	 * not rescale them.
	 */
	private Bitmap selectedBitmap;
	private Bitmap normalBitmap;

	/**
	 * Picks the bitmap onDraw paints; this class only ever sets it to true on a touch, and
	 * setHighlighted can clear it.
	 */
	private boolean selected;

	private OnClickListener clickListener;

	/**
	 * 0 and 1 select which title string onDraw draws; any other value, such as -1, draws none.
	 */
	private int index;

	private int normalResId;

	private int selectedResId;

	public AutoScaleHeightView(Context context, int resId, int normalResId,
			int index, String label) {
		super(context);
		selectedResId = resId;
		this.normalResId = normalResId;
		this.index = index;
		this.label = label;
	}

	/**
	 * Stores the flag and schedules a redraw; the bitmaps themselves stay the same.
	 */
	public void setHighlighted(boolean highlighted) {
		selected = highlighted;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int viewHeight = getHeight();
		int viewWidth = getWidth();

		if (selectedBitmap == null || normalBitmap == null) {
			Bitmap selectedSource = BitmapFactory.decodeResource(getResources(),
					selectedResId);
			int bHeight = selectedSource.getHeight();

			float scale = 1.0f;
			// Only shrinks: a 60 px high image in a 45 px view gives 0.75, while a taller view
			// keeps 1. The selected image's height sets the one matrix used for both bitmaps.
			if (viewHeight < bHeight) {
				scale = (float) viewHeight / bHeight;
			}

			Matrix mMatrix = new Matrix();
			mMatrix.postScale(scale, scale);
			selectedBitmap = Bitmap.createBitmap(selectedSource, 0, 0,
					selectedSource.getWidth(), selectedSource.getHeight(), mMatrix,
					true);

			Bitmap normalSource = BitmapFactory.decodeResource(getResources(),
					normalResId);
			normalBitmap = Bitmap.createBitmap(normalSource, 0, 0,
					selectedSource.getWidth(), selectedSource.getHeight(), mMatrix,
					true);
		}
		// Centres the bitmap; - binds tighter than >>, so a view 120 wide and a bitmap 80 wide
		// give startX 20.
		int startX = viewWidth - selectedBitmap.getWidth() >> 1;

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		if (selected) {
			canvas.drawBitmap(selectedBitmap, new Rect(0, 0,
					selectedBitmap.getWidth(), selectedBitmap.getHeight()),
					new Rect(startX, 0, startX + selectedBitmap.getWidth(),
							selectedBitmap.getHeight()), paint);
			// The caption uses 10 px text on baseline 36, centred under the bitmap and moved 1 px
			// right.
			if (label != null) {
				paint.setTextSize(10);
				paint.setColor(0xffd2d2d2);
				int labelLength = (int) paint.measureText(label);
				int labelX = startX
						+ ((selectedBitmap.getWidth() - labelLength) / 2) + 1;
				canvas.drawText(label, labelX, 36, paint);
			}
		} else {
			canvas.drawBitmap(normalBitmap, new Rect(0, 0,
					normalBitmap.getWidth(), normalBitmap.getHeight()),
					new Rect(startX, 0, startX + normalBitmap.getWidth(),
							normalBitmap.getHeight()), paint);
			if (label != null) {
				paint.setTextSize(10);
				paint.setColor(0xffd2d2d2);
				int labelLength = (int) paint.measureText(label);
				int labelX = startX
						+ ((selectedBitmap.getWidth() - labelLength ) / 2) + 1;
				canvas.drawText(label, labelX, 36, paint);
			}
		}

		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		
		
		// ZH or zh draws a 26 px title at x 25; any other or null code draws 18 px at x 5 for
		// index 0 or x 20 for index 1, all on baseline 35.
		if(TrafficUtils.getLanguageCode() != null && ("ZH".equals(TrafficUtils.getLanguageCode()) || "zh".equals(TrafficUtils.getLanguageCode()))){
			// 绘制文字
			paint.setTextSize(26);
			if (index == 0) {
				canvas.drawText(
						getResources().getString(
								R.string.package_titlebutton_text1), 25, 35,
						paint);
			} else if (index == 1) {
				canvas.drawText(
						getResources().getString(
								R.string.package_titlebutton_text2), 25, 35,
						paint);
			} 
		}else{
			paint.setTextSize(18);
			if (index == 0) {
				canvas.drawText(
						getResources().getString(
								R.string.package_titlebutton_text1), 5, 35,
						paint);
			} else if (index == 1) {
				canvas.drawText(
						getResources().getString(
								R.string.package_titlebutton_text2), 20, 35,
						paint);
			} 
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Every event is consumed by returning true; ACTION_UP calls the stored listener itself,
		// and any other action only schedules a redraw.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			selected = true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			clickListener.onClick(this);
		}
		invalidate();
		return true;
	}

	@Override
	public void setOnClickListener(OnClickListener clickLisitener) {
		this.clickListener = clickLisitener;
		super.setOnClickListener(clickLisitener);
	}
}
