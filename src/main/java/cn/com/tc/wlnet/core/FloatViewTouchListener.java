/*
 * Lets the user drag a floating view and opens the settings screen when a touch ends near where it
 * began. A press records the finger's offset inside the view and a box around the press point on
 * the screen. Each move asks the service to place the view so that the grabbed point stays under
 * the finger. A release inside the box counts as a tap and starts the settings activity.
 */
package cn.com.tc.wlnet.core;

import android.content.Intent;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import cn.com.tc.wlnet.SettingActivity;
import cn.com.tc.wlnet.ZftApplication;

class FloatViewTouchListener implements View.OnTouchListener {
	
	final NetWorkService service;
	
	float[] downPos;
	
	float[] upPos;
	
	RectF pressRect;
	
	FloatViewTouchListener(NetWorkService service){
		this.service = service;
		downPos = new float[]{0,0};
		upPos = new float[]{0,0};
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		//初始化定位方式
		service.layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downPos[0] = event.getX();
			downPos[1] = event.getY();
			// The box is 80 px wide and 28 px tall around the raw screen point, so a release that
			// drifts more than 40 px sideways or 14 px up or down counts as a drag, not a tap.
			pressRect = new RectF(event.getRawX() - 40, event.getRawY() - 14, event.getRawX() + 40,
                    event.getRawY() + 14);
			break;
		// Raw screen point minus in-view offset gives the view's top-left, e.g. raw x 300 with a
		// press at x 20 inside the view places the left edge at 280; this needs the LEFT|TOP
		// gravity set above.
		case MotionEvent.ACTION_MOVE:
			//随手机位置更改Float View的显示位置
			service.updatePosition((int) (event.getRawX() - downPos[0]),
					(int) ((event.getRawY() - downPos[1])));
			break;
		case MotionEvent.ACTION_UP:
			upPos[0] = event.getRawX();
			upPos[1] = event.getRawY();
			// All four comparisons are strict, so a release exactly on the box edge does not open
			// the screen.
			if (upPos[0] < pressRect.right && upPos[0] > pressRect.left
                    && upPos[1] > pressRect.top && upPos[1] < pressRect.bottom) {
				//开启app界面
				Intent intent = new Intent(ZftApplication.getInstance().getBaseContext(),
						SettingActivity.class);
				// A service is not an activity, and Android needs NEW_TASK to start an activity
				// from a non-activity context.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				service.startActivity(intent);
			}
			break;
		default:
			break;
		}
		// Consuming every event, including DOWN, keeps MOVE and UP events coming to this listener.
		return true;
	}
}
