/*
 * Gives subclass screens a shared frame: a RelativeLayout with a cached background, a TitleView
 * across the top and a ScrollView below it that holds a vertical contentLayout. Subclasses call
 * super.onCreate first and then add their rows to contentLayout. setTitle copies the title into
 * the title bar as well as the window title.
 */
package cn.com.tc.wlnet;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import cn.com.tc.wlnet.views.DrawableCache;
import cn.com.tc.wlnet.views.TitleView;

public class BaseActivity extends Activity {
	protected LinearLayout contentLayout;
	protected RelativeLayout rootLayout;
	protected ScrollView scrollView;
	private TitleView titleView;
	private LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	private LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	/**
	 * The BELOW rule is added to these params in onCreate, which places the scroll area under the
	 * title.
	 */
	private RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		rootLayout = new RelativeLayout(this);
		rootLayout.setBackgroundDrawable(DrawableCache.getInstance()
				.getDrawable(this, R.drawable.bg));
		titleView = new TitleView(this);
		// Id 1 is the anchor the BELOW rule refers to. Changing one without the other moves the
		// scroll area up to the top, behind the title.
		titleView.setId(1);
		rootLayout.addView(titleView, titleParams);
		
		scrollView = new ScrollView(this);
		// place the scroll area below the title view (id 1)
		scrollParams.addRule(RelativeLayout.BELOW, 1);
	     
		rootLayout.addView(scrollView,scrollParams);
		
		contentLayout = new LinearLayout(this);
		
		// The 50 px bottom padding leaves blank space after the last row when the view is scrolled
		// to its end.
		contentLayout.setPadding(0, 0, 0, 50);
		
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		
		scrollView.addView(contentLayout, contentParams);
		setContentView(rootLayout, contentParams);
	}

	
	@Override
	public void setTitle(CharSequence title) {
		// titleView exists only after onCreate, so calling this earlier throws
		// NullPointerException. A null title also throws at toString.
		titleView.setTitle(title.toString());
		super.setTitle(title);
	}
	
	
	
}
