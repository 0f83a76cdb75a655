/*
 * Touch handling for QCommandActivity's location button: press shows the pressed image, and
 * release restores it and replaces QCommandActivity with QLocationActivity.
 */
package cn.com.tc.wlnet;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

class CommandTouchListener implements View.OnTouchListener{

	QCommandActivity activity;
	
	CommandTouchListener(QCommandActivity activity){
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			v.setBackgroundResource(R.drawable.location_button_pressed);
		}else if(event.getAction() == MotionEvent.ACTION_UP){
			v.setBackgroundResource(R.drawable.location_button_repressed);
			// finish() only schedules the close, so this activity can still start the next screen.
			// Release then returns true to consume the event.
			activity.finish();
			Intent intent = new Intent(activity, QLocationActivity.class);
			activity.startActivity(intent);
			return true;
		}
		return false;
	}

}
