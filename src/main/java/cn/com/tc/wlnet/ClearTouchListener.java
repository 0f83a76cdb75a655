/*
 * Touch feedback for PackageDayActivity's clear button: press and release swap between pressed and
 * released backgrounds. The Chinese image set is used when TrafficUtils reports ZH or zh, and the
 * _en set otherwise, including when the code is null. Release also opens the confirmation message
 * dialog.
 */
package cn.com.tc.wlnet;

import android.view.MotionEvent;
import android.view.View;

import unnamed.TrafficUtils;

class ClearTouchListener implements View.OnTouchListener{

	PackageDayActivity activity;
	
	ClearTouchListener(PackageDayActivity activity){
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			String languageCode = TrafficUtils.getLanguageCode();
			if(languageCode!=null&&("ZH".equals(languageCode)||"zh".equals(languageCode))){
				v.setBackgroundResource(R.drawable.package_clear_pressed);
			}else{
				v.setBackgroundResource(R.drawable.package_clear_pressed_en);
			}
		}else if(event.getAction() == MotionEvent.ACTION_UP){
			String languageCode = TrafficUtils.getLanguageCode();
			if(languageCode!=null&&("ZH".equals(languageCode)||"zh".equals(languageCode))){
				v.setBackgroundResource(R.drawable.package_clear_repressed);
			}else{
				v.setBackgroundResource(R.drawable.package_clear_repressed_en);
			}
			activity.showMessageDialog(activity.getResources().getString(R.string.app_text2));
		}
		// Returning false leaves the event unconsumed, so the view's own click and state handling
		// still see both DOWN and UP.
		return false;
	}
	
}
