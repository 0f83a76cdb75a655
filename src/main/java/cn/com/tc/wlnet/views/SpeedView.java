/*
 * Draws a speed dial: a background image, three label/value text pairs and a pointer bitmap
 * rotated by currentAngle. setSpeed maps a byte rate to a target angle and starts
 * SpeedAnimationThread if none is running. That thread steps currentAngle toward the target every
 * 50 ms and posts to SpeedViewHandler, which invalidates the view so onDraw repaints.
 * startAnimation and the thread share the animationThread field under the view's lock, so a new
 * thread starts only after the old one has cleared it. Drawing and measuring shrink the dial
 * uniformly when the available width is below its intrinsic width.
 */
package cn.com.tc.wlnet.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import cn.com.tc.wlnet.R;
import unnamed.FontMetricsUtil;

public class SpeedView extends View {

	private Paint paint;
	private Drawable dialDrawable;
	private Drawable pointerDrawable;
	private int dialWidth;
	private int dialHeight;
	private String speedText;

	private long currentSpeed;

	private long averageSpeed;

	/**
	 * Both are in degrees: onDraw turns the pointer by currentAngle, and the animation moves
	 * currentAngle toward targetAngle.
	 */
	private float targetAngle = 0f;
	private float currentAngle = 0f;

	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that constructs
	 * the view; the animation thread only posts to it.
	 */
	private Handler handler = new SpeedViewHandler(this);

	private SpeedAnimationThread animationThread;

	class SpeedAnimationThread extends Thread {

		float velocity = 10f;
		float acceleration = -1f;

		@Override
		public void run() {
			// These overwrite the field initializers. After the first step velocity is clamped, so
			// the pointer moves a fixed 1.5 degrees per 50 ms tick: going from 0 to 90 degrees
			// takes 60 ticks, about 3 seconds.
			velocity = 1f;
			acceleration = -0.5f;
			while (true) {
				velocity += acceleration;
				// velocity only decreases, since acceleration is negative, so this clamp holds it
				// at 1.5 on every pass.
				if (velocity < 1.5) {
					velocity = 1.5f;
				}
				currentAngle = approach(currentAngle, targetAngle, velocity);
				handler.sendEmptyMessage(0);
				synchronized (SpeedView.this) {
					if (currentAngle == targetAngle) {
						// Clearing the field before exiting lets startAnimation launch a fresh thread
						// on the next setSpeed; the lock keeps a setSpeed from slipping in between.
						animationThread = null;
						break;
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
				}
			}
		}

	}

	/**
	 * Moves a toward b by s without overshooting. For example, a=10, b=12, s=3 gives 13, which is
	 * clamped to 12. Once a equals b, the second test fails, so a value already at b comes back
	 * unchanged.
	 */
	private float approach(float a, float b, float s) {
		if (a < b) {
			a += s;
			if (a >= b)
				a = b;
		}
		if (a > b) {
			a -= s;
			if (a <= b)
				a = b;
		}
		return a;
	}

	/**
	 * Values above 1048576 bytes are shown in MB with one decimal, so 1572864 gives "1.5MB/S".
	 * Exactly 1048576 stays in KB and gives "1024.0KB/S".
	 */
	private String formatSpeed(long speed) {
		String str;
		if (speed > 1048576) {
			str = String.format("%.1f", speed / 1048576.0) + "MB/S";
		} else {
			str = String.format("%.1f", speed / 1024.0) + "KB/S";
		}
		return str;
	}

	public SpeedView(Context context) {
		super(context);
		init();
	}

	public SpeedView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Both images come from the shared DrawableCache, and the dial's intrinsic size is the
	 * reference size for all scaling and text positions.
	 */
	private void init() {
		paint = new Paint();
		paint.setAntiAlias(true);
		DrawableCache cache = DrawableCache.getInstance();
		dialDrawable = cache.getDrawable(getContext(), R.drawable.speedd);
		pointerDrawable = cache
				.getDrawable(getContext(), R.drawable.pointer_large);
		dialWidth = dialDrawable.getIntrinsicWidth();
		dialHeight = dialDrawable.getIntrinsicHeight();
		speedText = "";
	}

	/**
	 * Maps bytes per second onto 0 to 180 degrees in four bands, each with its own rate. Zero or
	 * below gives 0, and 10 MiB or more gives 180. The divisions are integer divisions on long, so
	 * the angle moves in 1.5-degree steps.
	 */
	private float angleForSpeed(long speed) {
		float angle = 0;
		if (speed <= 0) {
			return angle;
		} else if(speed>=(10 * 1024 * 1024)){
			return 180;
		} else if (speed <= 512 * 1024) {
			// 524288/40 truncates to 13107, so 262144 bytes gives 20 steps, which is 30 degrees,
			// and 512 KiB gives 40 steps, which is 60 degrees.
			angle = speed / (512 * 1024 / 40) * 1.5f;
		} else if (speed > 512 * 1024 && speed <= 1024 * 1024) {
			// The divisor is 26214, so 1 MiB gives 60 + 1.5*20 = 90 degrees.
			angle = angle + 40 * 1.5f + 1.5f * ((speed - 512 * 1024) / (512 * 1024 / 20));
		} else if (speed > 1024 * 1024 && speed <= 5 * 1024 * 1024) {
			// The divisor is 104857, so 2 MiB gives 90 + 1.5*10 = 105 degrees and 5 MiB gives 90 +
			// 1.5*40 = 150 degrees.
			angle = angle + 40 * 1.5f+20 * 1.5f+1.5f * ((speed - (512 * 1024) - (512 * 1024)) / (1024 * 1024 / 10));
		} else  {
			// Adds 1.5 per 262144 bytes above 5 MiB, so just below 10 MiB gives 178.5.
			angle = angle + 40 * 1.5f+20 * 1.5f+40 * 1.5f+ 1.5f * ((speed - (5 * 1024 * 1024)) / (256 * 1024)); 
		}

		return angle;
	}

	/**
	 * Synchronized on the view, like the thread's exit check, so a running thread simply picks up
	 * the new targetAngle instead of a second thread being started.
	 */
	private synchronized void startAnimation() {
		if (animationThread == null) {
			animationThread = new SpeedAnimationThread();
			animationThread.start();
		}
	}

	public void setSpeed(long speed, long average) {
		currentSpeed = speed;
		averageSpeed = average;

		// Only the target changes here; the visible angle moves toward it over the following
		// ticks.
		targetAngle = angleForSpeed(speed);
		System.out.println("speed="+speed+"   angle="+targetAngle);
		startAnimation();
	}

	public void setSpeedText(String str) {
		speedText = str;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final int width = getWidth();
		float scale = 1;
		// Only scales down, never up. For example, a width of 300 on a 600-wide dial gives 0.5,
		// and all the fixed text and pointer coordinates below are scaled with it.
		if (width < dialWidth) {
			scale = (float) width / dialWidth;
		}

		canvas.save();
		canvas.scale(scale, scale, 0.0f, 0.0f);

		dialDrawable.setBounds(0, 0, dialWidth, dialHeight);
		dialDrawable.draw(canvas);
		paint.setTextSize(24);
		paint.setAntiAlias(true);
		FontMetricsUtil.getAscentGap(paint);
		paint.setColor(Color.WHITE);
		canvas.drawText(getResources().getString(R.string.linkmode), 50,
				30, paint);
		canvas.drawText(getResources().getString(R.string.currentspeed), 220,
				30, paint);
		canvas.drawText(getResources().getString(R.string.averagespeed), 440,
				30, paint);
		paint.setColor(0xffB9F902);
		canvas.drawText(speedText, 74,
				66, paint);
		canvas.drawText(formatSpeed(currentSpeed), 244,
				66, paint);
		canvas.drawText(formatSpeed(averageSpeed),464,
				66, paint);

		BitmapDrawable bitmapDrawable = (BitmapDrawable) pointerDrawable;
		Bitmap bitmap = bitmapDrawable.getBitmap();
		Matrix matrix = new Matrix();
		// Rotates the pointer bitmap about its point (178, 20), then moves that point to the
		// origin and on to (310, 415) in dial coordinates, so the pointer turns in place about
		// that spot on the dial. The cast above requires the pointer resource to be a bitmap.
		matrix.postRotate(currentAngle, 178, 20);
		matrix.postTranslate(-178,-20);
		matrix.postTranslate(310,415);
		canvas.drawBitmap(bitmap, matrix, paint);
		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 获取测量的模式和大小
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		float scale = 1;
		// When the width is unconstrained, the dial keeps its natural size. Otherwise both
		// dimensions shrink by the same factor, which keeps the aspect ratio.
		if (widthMode != MeasureSpec.UNSPECIFIED && widthSize < dialWidth) {
			scale = (float) widthSize / dialWidth;
		}

		// resolveSize then applies the spec: EXACTLY uses the given size, AT_MOST caps the desired
		// size, and UNSPECIFIED keeps it.
		final int measuredWidth = resolveSize((int) (scale * dialWidth),
				widthMeasureSpec);
		final int measuredHeight = resolveSize((int) (scale * dialHeight),
				heightMeasureSpec);
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	@Override
	protected void onDetachedFromWindow() {
		DrawableCache cache = DrawableCache.getInstance();
		cache.releaseDrawable(R.drawable.speed);
		cache.releaseDrawable(R.drawable.pointer_large);
		cache.releaseDrawable(R.drawable.speed_frame);
		super.onDetachedFromWindow();
	}
}
