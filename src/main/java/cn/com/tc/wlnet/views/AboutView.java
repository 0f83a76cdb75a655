/*
 * Draws an about screen: a language-dependent text image at a fixed offset, a picture pinned to
 * the bottom-right corner and optional text lines. init, which all three constructors call, sets
 * the background, installs a touch listener that is handed this view, and records the display
 * size. onDraw builds the scaled bitmaps once from the view width, while onMeasure scales the
 * touch regions and the requested size from the screen height, so the two factors can differ.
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
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import cn.com.tc.wlnet.R;
import unnamed.TrafficUtils;

public class AboutView extends View {

	/**
	 * Text drawn by onDraw line by line; while it is null, no text is drawn.
	 */
	private String[] infoLines;
	private int screenWidth;
	private int screenHeight;

	/**
	 * Both bitmaps are created on the first onDraw at the scale of that moment and reused
	 * afterwards, so a later size change does not rescale them.
	 */
	private Bitmap scaledAboutBitmap;
	private Bitmap aboutImageBitmap;
	/**
	 * Starting values only; every onDraw overwrites both from the current view size.
	 */
	private int imageX = 114;
	private int imageY = 213;

	private View.OnTouchListener touchListener;

	// touch regions before scaling
	private Rect[] touchRegions = new Rect[] {
			new Rect(40, 255, 110, 267), new Rect(40, 269, 140, 281),
			new Rect(40, 282, 110, 293) };

	/**
	 * onMeasure overwrites these with the coordinates of touchRegions times its scale factor.
	 */
	Rect[] scaledTouchRegions = new Rect[] {
			new Rect(40, 255, 110, 267), new Rect(40, 269, 140, 281),
			new Rect(40, 282, 110, 293) };

	OnItemClickListener aboutHelper;

	public AboutView(Context context) {
		super(context);
		init(context);
	}

	public AboutView(Context context, AttributeSet attributesets) {
		super(context, attributesets);

		init(context);
	}

	public AboutView(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);

		init(context);
	}

	private void init(Context context) {
		setBackgroundResource(R.drawable.bg_about);
		touchListener = new AboutViewTouchListener(this);
		setOnTouchListener(touchListener);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Read once here, so onMeasure works with the display size at the time the view was
		// created.
		screenHeight = wm.getDefaultDisplay().getHeight();
		screenWidth = wm.getDefaultDisplay().getWidth();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int viewWidth = getWidth();
		int viewHeight = getHeight();

		float widthScale = 1.0f;
		// Views narrower than 480 px shrink proportionally, e.g. a width of 320 gives 320 / 480 ≈
		// 0.667; wider views keep 1, so the images are never enlarged.
		if (viewWidth < 480) {
			widthScale = viewWidth / 480.0f;
		}
		
		if (scaledAboutBitmap == null || aboutImageBitmap == null) {
			Matrix mMatrix = new Matrix();
			mMatrix.postScale(widthScale, widthScale);
			Bitmap bitmap;
			// A language code of ZH or zh picks the Chinese image; null or any other code falls
			// back to the English one.
			if(TrafficUtils.getLanguageCode() != null && ("ZH".equals(TrafficUtils.getLanguageCode()) || "zh".equals(TrafficUtils.getLanguageCode()))){
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.about);
			}else{
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.about_en);
			}
			scaledAboutBitmap = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), mMatrix, true);

			Bitmap image = BitmapFactory.decodeResource(getResources(),
					R.drawable.aboutimage);
			aboutImageBitmap = Bitmap.createBitmap(image, 0, 0,
					image.getWidth(), image.getHeight(), mMatrix, true);
		}

		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);
		paint.setTextSize(10);
		// The text image is drawn at its scaled size, offset (22, 34) from the top-left corner.
		canvas.drawBitmap(scaledAboutBitmap, new Rect(0, 0,
				scaledAboutBitmap.getWidth(), scaledAboutBitmap.getHeight()),
				new Rect(22, 34, scaledAboutBitmap.getWidth() + 22,
						scaledAboutBitmap.getHeight() + 34), paint);
		// 图片位置：
		imageX = getWidth() - aboutImageBitmap.getWidth();
		// Together with imageX, this puts the picture's right and bottom edges on the view's
		// edges.
		imageY = getHeight() - aboutImageBitmap.getHeight(); // 图片底边顶住屏幕
		canvas.drawBitmap(aboutImageBitmap, new Rect(0, 0, aboutImageBitmap
				.getWidth(), aboutImageBitmap.getHeight()), new Rect(imageX,
				imageY, imageX + aboutImageBitmap.getWidth(), imageY
						+ aboutImageBitmap.getHeight()), paint);

		if (infoLines != null) {
			// Centres a block of 12 px rows and moves it down 40; since - binds tighter than >>,
			// height 480 with 5 lines gives (480 - 60) / 2 + 40 = 250.
			int textCenterY = (getHeight() - infoLines.length * 12 >> 1) + 40;
			// If that start lies above 22 plus the text image height, the text starts 15 px below
			// that mark instead.
			if (textCenterY < (scaledAboutBitmap.getHeight() + 22)) {
				textCenterY = 22 + scaledAboutBitmap.getHeight() + 15;
			}

			for (String text : infoLines) {
				// Matching entries are drawn underlined at x 40 and 12 px above the current
				// baseline without advancing it, so they land on the row of the previous plain
				// line.
				if ("http://blog.example".equals(text)
						|| "http://home.example".equals(text)) {
					paint.setUnderlineText(true);
					canvas.drawText(text, 40, textCenterY - 12, paint);
				} else if ("support@mail.example".equals(text)) {
					paint.setUnderlineText(true);
					canvas.drawText(text, 40, textCenterY - 12, paint);
				} else {
					// The underline must be reset because the same paint is reused for every line.
					paint.setUnderlineText(false);
					canvas.drawText(text, 10, textCenterY, paint);
					textCenterY += 12;
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		float heightScale = 1.0f;
		// The factor comes from the screen height, not the view: a 320 px screen gives 320 / 480,
		// and the int casts below truncate toward zero.
		if (screenHeight < 480) {
			heightScale = screenHeight / 480.0f;
		}
		for (int index = 0; index < scaledTouchRegions.length; index++) {
			scaledTouchRegions[index].left = (int) (touchRegions[index].left * heightScale);
			scaledTouchRegions[index].right = (int) (touchRegions[index].right * heightScale);
			scaledTouchRegions[index].top = (int) (touchRegions[index].top * heightScale);
			scaledTouchRegions[index].bottom = (int) (touchRegions[index].bottom * heightScale);
		}

	
		// The width also uses the height-based factor; resolveSize then fits both values to the
		// parent's constraints.
		int width = (int) (screenWidth * heightScale);
		int height =  (int) (screenHeight * heightScale);

	
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}
}
