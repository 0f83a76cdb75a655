/*
 * Draws a settings panel with three on/off rows (float window, status-bar notification and
 * traffic-remaining reminder) and keeps each switch in the default SharedPreferences. The
 * constructor reads the three flags and loads four drawables from DrawableCache; the setters write
 * a flag back with commit() and call invalidate() so onDraw repaints with the new state. onMeasure
 * shrinks the view to fit a narrower width and rescales the touch rectangles by the same factor.
 * onDraw applies the same factor to the canvas, so the fixed pixel coordinates used for drawing
 * and hit-testing stay in step.
 */
package cn.com.tc.wlnet.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;

import cn.com.tc.wlnet.R;
import unnamed.TrafficUtils;

public class NetRemindView extends View {
	// 记录四个按钮位置的坐标，用于是否按中按钮的判断
	private Rect[] hitAreas = {
		new Rect(469, 77, 578, 133),
		new Rect(469, 166, 578, 220),
		new Rect(469, 258, 578, 313),
		new Rect(469, 351, 578, 403) 
	};
	
	/**
	 * Hit rectangles in view pixels, rewritten from hitAreas on every onMeasure; the rows are the
	 * same as hitAreas, and package code such as the touch listener can read this field directly.
	 */
	Rect[] scaledHitAreas = {
			new Rect(469, 77, 578, 133),
			new Rect(469, 166, 578, 220),
			new Rect(469, 258, 578, 313),
			new Rect(469, 351, 578, 403) 
		};
	
	/**
	 * Only onMeasure assigns this: below 1 when the width is limited and smaller than iconWidth,
	 * otherwise 1. onDraw computes its own local scale instead.
	 */
	float scale = 1;
	
	Paint paint = new Paint();
	private boolean trafficSurplusOpen;
	private boolean notificationOn;
	private boolean floatWindowOn;
	private Drawable trafficOnIcon;
	private Drawable trafficOffIcon;
	private Drawable notificationOnIcon;
	private Drawable notificationOffIcon;
	private int iconWidth;
	private int iconHeight;
	
	// 记录下当流量剩余时该设置的值
	private float surplusValue;
	
	/**
	 * Default preferences of the constructing context; the setters store their switch here, under
	 * the same keys the constructor reads.
	 */
	private SharedPreferences prefs;

	// 监听回调
	OnItemClickListener listener;
	
	// 触摸监听
	private OnTouchListener touchListener = new NetRemindTouchListener(this);
	// 处理消息
	private Handler handler = new NetRemindViewHandler(this);
	
	public NetRemindView(Context context) {
		super(context);
		// Keys must match the ones the setters write, or a toggled state would not survive a new
		// instance.
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// 从SharedPreferences中读取是否打开流量提醒
		trafficSurplusOpen = prefs.getBoolean("is_traffic_surplus_open", false);
		notificationOn = prefs.getBoolean("notification_switch", false);
		floatWindowOn  = prefs.getBoolean("float_window_switch", false);
		// 获取图片资源
		trafficOffIcon = DrawableCache.getInstance().getDrawable(getContext(), R.drawable.traffic_remind_off);
		trafficOnIcon = DrawableCache.getInstance().getDrawable(getContext(), R.drawable.traffic_remind_on);
		notificationOnIcon = DrawableCache.getInstance().getDrawable(getContext(), R.drawable.notification_open);
		notificationOffIcon = DrawableCache.getInstance().getDrawable(getContext(),R.drawable.notification_close);
		// 记录资源的宽高
		iconWidth = trafficOffIcon.getIntrinsicWidth();
		iconHeight = trafficOffIcon.getIntrinsicHeight();

		// Touches go through the shared NetRemindTouchListener, which was built with this view.
		setOnTouchListener(touchListener);
	}

	/**
	 * 设置流量剩余值
	 * 
	 * @param value
	 */
	public void setSurplusValue(float value) {
		this.surplusValue = value;
	}
	
	/**
	 * 设置监听回调对像
	 * @param listener
	 */
	public void setListener(OnItemClickListener listener){
		this.listener = listener;
	}
	
	/**
	 * 设置是否打开流量剩余提醒
	 * 
	 * @param trafficSurplusOpen
	 */
	public void setTrafficSurplusOpen(boolean trafficSurplusOpen) {
		this.trafficSurplusOpen = trafficSurplusOpen;
		// commit() writes synchronously before invalidate(), so the stored value is current by the
		// time the redraw is requested.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("is_traffic_surplus_open", trafficSurplusOpen);
		editor.commit();
		this.invalidate();
	}

	/**
	 * 流量剩余提醒是否打开
	 * @return true or false
	 */
	public boolean isTrafficSurplusOpen() {
		return trafficSurplusOpen;
	}
	
	/**
	 * 状态栏开关
	 * @param on
	 */
	public void setNotificationOn(boolean on){
		this.notificationOn = on;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("notification_switch", this.notificationOn);
		editor.commit();
		this.invalidate();
	}
	
	/**
	 * 状态栏是否打开
	 * @return ture or false
	 */
	public boolean isNotificationOn(){
		return this.notificationOn;
	}
	
	/**
	 * 设置浮窗开关
	 * @param on
	 */
	public void setFloatWindowOn(boolean on){
		this.floatWindowOn = on;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("float_window_switch", this.floatWindowOn);
		editor.commit();
		this.invalidate();
	}
	
	/**
	 * 浮窗是否打开
	 * @return ture or false
	 */
	public boolean isFloatWindowOn(){
		return this.floatWindowOn;
	}

	public float getSurplusValue() {
		return surplusValue;
	}

	/**
	 * 刷新
	 */
	public void postRefresh() {
		// Goes through the handler built with this view rather than calling invalidate() directly;
		// message code 0 is the only one sent here.
		handler.sendEmptyMessage(0);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Releases the one of the two traffic drawables that matches the current flag, keyed by
		// resource id in DrawableCache.
		if (trafficSurplusOpen) {
			DrawableCache.getInstance().releaseDrawable(R.drawable.traffic_remind_off);
		} else {
			DrawableCache.getInstance().releaseDrawable(R.drawable.traffic_remind_on);
		}
		super.onDetachedFromWindow();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 缩放系数，当背景图片显示不全时才不为1
		float scale = 1;
		// 实际宽度
		int width = this.getWidth();
		// 资源宽度比控件实际宽度大，就把显示比率记录下来
		if (width < iconWidth) {
			// Example: a width of 540 against an icon width of 600 gives a scale of 0.9; the
			// canvas is scaled uniformly, so height shrinks by the same ratio and nothing is
			// cropped.
			scale = (float) width / iconWidth;
		}
		
		// This save pairs with the final restore at the end of onDraw, which undoes the scale; the
		// inner save/restore pairs only bracket single switches.
		canvas.save();
		// 按图片宽高缩放画布，高度按比例来就不会出现裁减
		canvas.scale(scale, scale, 0, 0);

		if (!trafficSurplusOpen) {
			// 设置绘制区域并绘制
			trafficOnIcon.setBounds(0, 0, iconWidth, iconHeight);
			trafficOnIcon.draw(canvas);
			
		    //设置流量剩余提醒开关位置
			canvas.save();
			// The switch is placed relative to x 550 and vertically centred on y 270. For a 100x40
			// icon, left = 550 - 100 + 20 = 470 and top = 270 - 20 = 250.
			int surplusSwitchLeft = 550 - notificationOffIcon.getIntrinsicWidth()+ notificationOffIcon.getIntrinsicHeight()/2;
			int surplusSwitchTop = 270 - notificationOffIcon.getIntrinsicHeight()/2;
			notificationOffIcon.setBounds(surplusSwitchLeft, surplusSwitchTop,surplusSwitchLeft + notificationOffIcon.getIntrinsicWidth(), surplusSwitchTop
					+ notificationOffIcon.getIntrinsicHeight());
			notificationOffIcon.draw(canvas);
			canvas.restore();
			
			paint.setTextSize(30);
			paint.setAntiAlias(true);
			paint.setColor(Color.WHITE);
			paint.setTextAlign(Align.LEFT);
			canvas.drawText(getResources().getString(R.string.remind_text_off),26,284,paint);
		}else {
			// 设置绘制区域并绘制
			trafficOffIcon.setBounds(0, 0, iconWidth, iconHeight);
			trafficOffIcon.draw(canvas);
			
		    //设置流量剩余提醒开关位置
			canvas.save();
			int surplusSwitchLeft = 550 - notificationOnIcon.getIntrinsicWidth()+ notificationOnIcon.getIntrinsicHeight()/2;
			int surplusSwitchTop = 270 - notificationOnIcon.getIntrinsicHeight()/2;
			notificationOnIcon.setBounds(surplusSwitchLeft, surplusSwitchTop,surplusSwitchLeft + notificationOnIcon.getIntrinsicWidth(), surplusSwitchTop
					+ notificationOnIcon.getIntrinsicHeight());
			notificationOnIcon.draw(canvas);
			canvas.restore();
			
			paint.setTextSize(30);
			paint.setAntiAlias(true);
			paint.setColor(Color.WHITE);
			paint.setTextAlign(Align.LEFT);
			canvas.drawText(getResources().getString(R.string.remind_text_on),26,284,paint);
			canvas.drawText(getResources().getString(R.string.set_remind_text),26,370,paint);
			// From here the alignment is CENTER and the colour is green, so the value is centred
			// at x 524. Every later block sets alignment and colour again before drawing text.
			paint.setTextAlign(Align.CENTER);
			paint.setColor(0xffb9f902);
			canvas.drawText(String.valueOf(surplusValue), 524, 370, paint);
		}
		
		//是否打开状态栏
		canvas.save();
		// Same x rule as the traffic switch, centred on y 180 for the status-bar row.
		int notificationSwitchLeft = 550 - notificationOnIcon.getIntrinsicWidth()+ notificationOnIcon.getIntrinsicHeight()/2;
		int notificationSwitchTop = 180 - notificationOnIcon.getIntrinsicHeight()/2;
		if (!notificationOn) {
			paint.setTextSize(30);
			paint.setAntiAlias(true);
			paint.setColor(Color.WHITE);
			paint.setTextAlign(Align.LEFT);
			canvas.drawText(getResources().getString(R.string.set_icon_off), 26, 200, paint);
			notificationOnIcon.setBounds(notificationSwitchLeft, notificationSwitchTop,notificationSwitchLeft + notificationOnIcon.getIntrinsicWidth(), notificationSwitchTop
					+ notificationOnIcon.getIntrinsicHeight());
			notificationOnIcon.draw(canvas);
		}else {
			paint.setTextSize(30);
			paint.setAntiAlias(true);
			paint.setColor(Color.WHITE);
			paint.setTextAlign(Align.LEFT);
			canvas.drawText(getResources().getString(R.string.set_icon_on), 26, 200, paint);
			// The bounds take notificationOnIcon's size even though notificationOffIcon is drawn,
			// so both images must share the same intrinsic size to line up.
			notificationOffIcon.setBounds(notificationSwitchLeft, notificationSwitchTop,notificationSwitchLeft + notificationOnIcon.getIntrinsicWidth(), notificationSwitchTop
					+ notificationOnIcon.getIntrinsicHeight());
			notificationOffIcon.draw(canvas);
		}
		canvas.restore();
		
		//是否打开浮窗
		canvas.save();
		int floatSwitchLeft = 550 - notificationOnIcon.getIntrinsicWidth()+ notificationOnIcon.getIntrinsicHeight()/2;
		// Float-window row, centred on y 90, which puts it at the top of the panel.
		int floatSwitchTop = 90 - notificationOnIcon.getIntrinsicHeight()/2;
		if (floatWindowOn) {
			paint.setTextSize(30);
			paint.setAntiAlias(true);
			paint.setColor(Color.WHITE);
			paint.setTextAlign(Align.LEFT);
			canvas.drawText(getResources().getString(R.string.set_float_off), 26, 115, paint);
			notificationOnIcon.setBounds(floatSwitchLeft, floatSwitchTop,floatSwitchLeft + notificationOnIcon.getIntrinsicWidth(), floatSwitchTop
					+ notificationOnIcon.getIntrinsicHeight());
			notificationOnIcon.draw(canvas);
		}else {
			paint.setTextSize(30);
			paint.setAntiAlias(true);
			paint.setColor(Color.WHITE);
			paint.setTextAlign(Align.LEFT);
			canvas.drawText(getResources().getString(R.string.set_float_on), 26, 115, paint);
			notificationOffIcon.setBounds(floatSwitchLeft, floatSwitchTop,floatSwitchLeft + notificationOnIcon.getIntrinsicWidth(), floatSwitchTop
					+ notificationOnIcon.getIntrinsicHeight());
			notificationOffIcon.draw(canvas);
		}
		canvas.restore();
		//标题
		if(TrafficUtils.getLanguageCode() != null && ("ZH".equals(TrafficUtils.getLanguageCode()) || "zh".equals(TrafficUtils.getLanguageCode()))){
			canvas.drawText(getResources().getString(R.string.nr_title),80,40,paint);
		}else{
			canvas.drawText(getResources().getString(R.string.nr_title),90,40,paint);
		}
		canvas.restore();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Reset on each pass so an earlier narrow measure does not linger once more width is
		// offered.
		scale = 1;
		// An UNSPECIFIED width carries no usable size, so only a bounded width can shrink the
		// view.
		if (modeWidth != MeasureSpec.UNSPECIFIED && width < iconWidth) {
			scale = (float) width / iconWidth;
		}
		for (int i = 0; i < scaledHitAreas.length; i++) {
			// Casts truncate toward zero. With scale 0.9 the first area (469,77,578,133) becomes
			// (422,69,520,119).
			scaledHitAreas[i].left = (int) (hitAreas[i].left * scale);
			scaledHitAreas[i].right = (int) (hitAreas[i].right * scale);
			scaledHitAreas[i].top = (int) (hitAreas[i].top * scale);
			scaledHitAreas[i].bottom = (int) (hitAreas[i].bottom * scale);
		}
		// resolveSize still limits the scaled size to what each MeasureSpec allows.
		setMeasuredDimension(resolveSize((int) (iconWidth * scale), widthMeasureSpec),
				resolveSize((int) (iconHeight * scale), heightMeasureSpec));
	}
	
}
