/*
 * Shows full-screen guide images and records in default shared preferences when the guide is done.
 * onCreate only sets the theme and posts message 62213 to a handler built with this activity.
 * showGuidePage replaces the content with one clickable image page. The back key moves through the
 * firstPageShown and guideFinished flags.
 */
package cn.com.tc.wlnet;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 显示指导页面
 */
public class FashtionGuideActivity extends Activity {

	boolean guideFinished = false;
	Handler guideHandler = new GuideHandler(this);	
	private boolean firstPageShown = true;

	/**
	 * Each call builds a new layout and replaces the whole content view; openMainOnClick is passed
	 * to the image's click listener.
	 */
	final void showGuidePage(int resourceId, boolean openMainOnClick) {
		LinearLayout layout = new LinearLayout(this);
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundResource(resourceId);
		imageView.setOnClickListener(new GuideClickListener(this, openMainOnClick));
		layout.addView(imageView, mParams);
		setContentView(layout);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.Transparent);
		guideHandler.sendMessage(guideHandler
				.obtainMessage(62213));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			// The first back press clears firstPageShown, sets guideFinished and posts 62214.
			// Later presses write main_guide=false and consume the key, so back never reaches the
			// default handling while either flag holds.
			if (firstPageShown) {
				firstPageShown = false;
				guideFinished = true;
				guideHandler.sendMessage(guideHandler
						.obtainMessage(62214));
				return true;
			}
			if (guideFinished) {
				 SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
				 SharedPreferences.Editor editor = settings.edit();
	             editor.putBoolean("main_guide", false);
	             editor.commit();
				return true;
			}
		}
		}
		return super.onKeyDown(keyCode, event);
	}
}
