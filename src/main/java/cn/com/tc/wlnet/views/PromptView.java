/*
 * Draws a single-line status strip: a background image shrunk to fit the width, a coloured lamp at
 * the left and the message in a colour that follows the level. setLevel swaps the lamp image and
 * setMessage stores the text; both show on the next draw.
 */
package cn.com.tc.wlnet.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import cn.com.tc.wlnet.R;
import unnamed.FontMetricsUtil;

/**
 * 提示状态的textView
 */
public class PromptView extends View {

	private Paint paint = new Paint();

	private Drawable promptDrawable;

	private int promptWidth, promptHeight;

	public enum Level {
		INFO, WARNING, DANGER
	}

	/**
	 * 当前message的重要程度
	 */
	private Level level = Level.INFO;
	
	/**
	 * 显示的提示灯颜色，越重要，越偏向与处于red
	 */
	private Drawable levelDrawable;
	
	/**
	 * 要显示的内容
	 */
	private String message;
	
	

	/**
	 * The prompt image fixes the strip's unscaled size for both measuring and drawing; the view
	 * starts at INFO with an empty message.
	 */
	public PromptView(Context context) {
		super(context);
		promptDrawable = DrawableCache.getInstance().getDrawable(getContext(),
				R.drawable.prompt);
		promptWidth = promptDrawable.getIntrinsicWidth();
		promptHeight = promptDrawable.getIntrinsicHeight();
		levelDrawable = DrawableCache.getInstance().getDrawable(getContext(), R.drawable.light_green);
		message = "";
		
	}
	
	/**
	 * 设置重要程度
	 * 
	 * @param level
	 */
	public void setLevel(Level level) {
		this.level = level;
		// INFO gives the green lamp, WARNING gives yellow, and any other value, null included,
		// gives red.
		if(Level.INFO == level) {
			levelDrawable = DrawableCache.getInstance().getDrawable(getContext(), R.drawable.light_green);
		} else if(Level.WARNING == level) {
			levelDrawable = DrawableCache.getInstance().getDrawable(getContext(), R.drawable.light_yellow);
		} else {
			levelDrawable = DrawableCache.getInstance().getDrawable(getContext(), R.drawable.light_red);
		}
	}
	
	/**
	 * 设置message
	 * 
	 * @param message
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * 脱离窗口,释放资源
	 */
	@Override
	protected void onDetachedFromWindow() {
		DrawableCache cache = DrawableCache.getInstance();
		cache.releaseDrawable(R.drawable.prompt);

		super.onDetachedFromWindow();
	}

	/**
	 * 绘画视图
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float scale = 1;
		int width = getWidth();
		int height = getHeight();
		// The strip shrinks only when the view is narrower than the image; all positions below are
		// in the image's unscaled pixels.
		if (width < promptWidth) {
			scale = width / (float) promptWidth;
		}
		canvas.save();
		canvas.scale(scale, scale, 0, 0);
		promptDrawable.setBounds(0, 0, promptWidth, promptHeight);
		promptDrawable.draw(canvas);
		
		//绘制提示灯
		int top = (promptHeight - levelDrawable.getIntrinsicHeight()) >> 1;
		// The lamp starts at x 2 and is centred vertically; the halving shift rounds down, so a 40
		// px strip with a 25 px lamp puts its top at 7.
		int right = 2 + levelDrawable.getIntrinsicWidth();
		int bot = top + levelDrawable.getIntrinsicHeight();
		levelDrawable.setBounds(2, top, right, bot);
		levelDrawable.draw(canvas);
		
		//绘制消息message
		paint.setAntiAlias(true);
		paint.setTextSize(24);
		// The text colour follows the level the same way as the lamp: white, yellow, otherwise
		// red.
		if(level == Level.INFO) {
			paint.setColor(Color.WHITE);
		} else if (level == Level.WARNING) {
			paint.setColor(0xFFFEDB07);
		} else {
			paint.setColor(Color.RED);
		}
		
		int ascentGap = FontMetricsUtil.getAscentGap(paint);
		
		// Text starts 5 px right of the lamp, and its baseline is half of the strip height plus
		// FontMetricsUtil's ascent gap.
		canvas.drawText(this.message, 2 + levelDrawable.getIntrinsicWidth() + 5, (promptHeight + ascentGap) >> 1, paint);
		canvas.restore();
	}

	/**
	 * 测量
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		float scale = 1;

		// Applies the same shrink-only rule as onDraw, but only when the width spec sets a bound.
		if (widthMode != MeasureSpec.UNSPECIFIED
				&& widthSize < promptWidth) {
			scale = widthSize / (float) promptWidth;
		}

		setMeasuredDimension(resolveSize((int) (promptWidth * scale),
				widthMeasureSpec),
				resolveSize((int) (promptHeight * scale), heightMeasureSpec));
	}
}
