/*
 * Draws one package row on a background image: a truncated title, up and down arrows with a text
 * beside each, a price label and a total. The four strings are fixed at construction, and the
 * drawables come from DrawableCache. onMeasure shrinks the view to fit a narrower width, and
 * onDraw scales the canvas by the same ratio, so the fixed pixel coordinates stay inside the
 * background.
 */
package cn.com.tc.wlnet.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import cn.com.tc.wlnet.R;

public class PackageNetView extends View {
	private Drawable background;
	private Drawable arrowUpIcon;
	private Drawable arrowDownIcon;
	private int backgroundWidth;
	private int backgroundHeight;
	
	private Paint paint = new Paint();

	/**
	 * Must not be null: onDraw calls length() on it.
	 */
	private String title;
	private String leftInfo = "";
	private String rightInfo = "";
	private String totalText = "";
	
	/**
	 * 处理消息
	 */
	private Handler handler = new PackageNetViewHandler(this);
	
	public PackageNetView(Context context, String title, String leftInfo,
			String rightInfo, String totalText) {
		super(context);
		this.title = title;
		this.leftInfo = leftInfo;
		this.rightInfo = rightInfo;
		this.totalText = totalText;
		
		DrawableCache drawableCache = DrawableCache.getInstance();
		Context myContext = this.getContext();
		background = drawableCache.getDrawable(myContext,
				R.drawable.package_bg);
		arrowUpIcon = drawableCache.getDrawable(myContext, R.drawable.up);
		arrowDownIcon = drawableCache.getDrawable(myContext, R.drawable.down);
		
		// All drawing coordinates are in the background image's pixel space, so its size is the
		// reference for scaling.
		backgroundWidth = background.getIntrinsicWidth();
		backgroundHeight = background.getIntrinsicHeight();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 缩放系数，当背景图片显示不全时才不为1
		float scale = 1;
		// 实际宽度
		int width = this.getWidth();
		// 资源宽度比控件实际宽度大，就把显示比率记录下来
		if (width < backgroundWidth) {
			scale = (float) width / backgroundWidth;
		}

		canvas.save();
		// 按图片宽高缩放画布，高度按比例来就不会出现裁减
		canvas.scale(scale, scale, 0, 0);

		// 设置绘制区域并绘制
		background.setBounds(0, 0, backgroundWidth, backgroundHeight);
		background.draw(canvas);
		
		// 箭头
		canvas.save();
		int upArrowLeft = 116;
		int upArrowTop = 72;
		arrowUpIcon.setBounds(upArrowLeft, upArrowTop, upArrowLeft + arrowUpIcon.getIntrinsicWidth(), upArrowTop
				+ arrowUpIcon.getIntrinsicHeight());
		arrowUpIcon.draw(canvas);
		canvas.restore();
		
		canvas.save();
		int downArrowLeft = 266;
		int downArrowTop = 72;
		arrowDownIcon.setBounds(downArrowLeft, downArrowTop, downArrowLeft + arrowDownIcon.getIntrinsicWidth(), downArrowTop
				+ arrowDownIcon.getIntrinsicHeight());
		arrowDownIcon.draw(canvas);
		canvas.restore();
		
		//包名
		paint.setAntiAlias(true);
		paint.setTextSize(38);
		paint.setColor(0xffB4B4B4);
		paint.setTextAlign(Align.LEFT);
		System.out.println("=============的撒娇好的撒=====================" + title);
		// Titles longer than 7 characters keep their first 6 plus "...". For example, "ABCDEFGH"
		// is drawn as "ABCDEF...", while a 7-character title is drawn whole.
		if(title.length() > 7){
			canvas.drawText(title.substring(0,6) + "...", 114, 44, paint);
		} else {
			canvas.drawText(title,114,44,paint);
		}
		
		//剩余
		paint.setTextSize(28);
		// The texts sit 28 px right of their arrows (144 vs 116, 294 vs 266) on a shared baseline
		// of y 94.
		canvas.drawText(leftInfo,144,94,paint);
		canvas.drawText(rightInfo,294,94,paint);
		
		//价格
		paint.setTextSize(38);
		canvas.drawText(getResources().getString(R.string.package_app_text1),470,44,paint);
		paint.setTextSize(28);
		canvas.drawText(totalText,470,94,paint);
		// Undoes the scale save made before the background was drawn.
		canvas.restore();
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Local only: onDraw works out its own scale from getWidth().
		float scale = 1;
		// An UNSPECIFIED width gives no bound, so the background keeps its natural size.
		if (modeWidth != MeasureSpec.UNSPECIFIED && width < backgroundWidth) {
			scale = (float) width / backgroundWidth;
		}
		setMeasuredDimension(resolveSize((int) (backgroundWidth * scale), widthMeasureSpec),
				resolveSize((int) (backgroundHeight * scale), heightMeasureSpec));
	}
	
}
