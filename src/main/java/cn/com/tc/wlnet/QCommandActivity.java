/*
 * Shows the data-traffic command chosen for the user's region, taking its changing values from
 * default shared preferences and its fixed labels from string resources. onCreate builds the whole
 * screen in code and appends each block to the inherited contentLayout in display order. First
 * comes a region header showing city and brand. Unless the stored current_city_notcommand flag is
 * true, three blocks follow, showing the apply text, the query text and the port, and a send
 * button comes last. QLocationActivity writes these preference keys before it starts this screen,
 * so their values decide what appears here.
 */
package cn.com.tc.wlnet;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class QCommandActivity extends BaseActivity {
		
	/**
	 * Assigned in onCreate before any read; every later preference lookup in onCreate goes through
	 * it.
	 */
	SharedPreferences prefs;
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);	
	
		setTitle(getResources().getString(R.string.command_text1));
		prefs = PreferenceManager.getDefaultSharedPreferences(this);		
		LinearLayout linearLayout = new LinearLayout(this);
		
		LinearLayout.LayoutParams viewContainerLayoutParams = new LinearLayout.LayoutParams( 
				FrameLayout.LayoutParams.FILL_PARENT, 
				FrameLayout.LayoutParams.WRAP_CONTENT);
		
		// Margins are left, top, right, bottom in pixels. This first block gets 10 on every side,
		// while the later blocks use a zero top margin and rely on the bottom margin above them
		// for spacing.
		viewContainerLayoutParams.setMargins(10, 10, 10, 10);
		
		linearLayout.setOrientation(LinearLayout.VERTICAL);	
		//当前区域
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( 
				FrameLayout.LayoutParams.FILL_PARENT, 
				FrameLayout.LayoutParams.WRAP_CONTENT);
		
		// Indents the white section label 20 pixels from the left and leaves 5 pixels below it,
		// before the value row.
		layoutParams.setMargins(20, 0, 0, 5);
			
		TextView label = new TextView(this);
		label.setTextSize(22);
		label.setTextColor(Color.WHITE);

		label.setText(getResources().getString(R.string.command_text2));					
		
		linearLayout.addView(label,layoutParams);
		
		
		//当前区域显示
		
		
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams( 
				FrameLayout.LayoutParams.FILL_PARENT, 
				FrameLayout.LayoutParams.WRAP_CONTENT);
		
		
		// The value row is a RelativeLayout that stacks a full-width image button under a centred
		// text view. The button is added first, so the text, added later, draws on top of it.
		RelativeLayout relativeLayout = new RelativeLayout(this);
		
		RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams( 
				RelativeLayout.LayoutParams.FILL_PARENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);				
				
	
		ImageButton button = new ImageButton(this);
		
		
		// Only this region button gets a touch listener, CommandTouchListener, which is given this
		// activity; the three value buttons in the command blocks get none.
		button.setOnTouchListener(new CommandTouchListener(QCommandActivity.this));
	
		
		button.setBackgroundResource(R.drawable.location_button_repressed);
		relativeLayout.addView(button,layoutParams5);
		

		RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams( 
				RelativeLayout.LayoutParams.FILL_PARENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);				
						
		layoutParams6.addRule(RelativeLayout.CENTER_IN_PARENT);
		

		TextView brandNameView = new TextView(this);
		
		// Left padding of 15, vertical centring and the colour below are shared by all four value
		// texts on this screen.
		brandNameView.setPadding(15, 0, 0, 0);
		
		brandNameView.setTextSize(18);		
		brandNameView.setGravity(Gravity.CENTER_VERTICAL);
		brandNameView.setTextColor(0xffb9f902);
		
		// Both defaults are fixed Unicode-escaped strings, used until QLocationActivity stores
		// command_city and command_brand. The row shows city, then a hyphen, then brand, so a city
		// "A" with brand "B" shows as "A-B".
		String cmdcity = prefs.getString("command_city", "\u5317\u4eac");

		String cmdbrand = prefs.getString("command_brand", "\u795e\u5dde\u884c"); 
		
		brandNameView.setText(cmdcity+"-"+cmdbrand);

		
		relativeLayout.addView(brandNameView,layoutParams6);
		
		linearLayout.addView(relativeLayout,layoutParams2);
		
		// Blocks appear in the order they are added to contentLayout, so this header always comes
		// first.
		contentLayout.addView(linearLayout, viewContainerLayoutParams);
		
		
		// Read once and used twice: here to decide whether the three command blocks are built, and
		// again below to decide whether the send button gets its listener. QLocationActivity
		// stores false when the server returns a command and true when it reports none. A missing
		// key counts as false, so the blocks still show, with their fallback values.
		boolean noCommandForCity = prefs.getBoolean("current_city_notcommand", false);
		
		if(!noCommandForCity){
			
			//申请流量指令
			LinearLayout applyCommandLayout = new LinearLayout(this);
			LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams( 
					FrameLayout.LayoutParams.FILL_PARENT, 
					FrameLayout.LayoutParams.WRAP_CONTENT);
			
			// The top margin is 0 because the block above already leaves 10 pixels below itself.
			layoutParams7.setMargins(10, 0, 10, 10);
			applyCommandLayout.setOrientation(LinearLayout.VERTICAL);	
			
			LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams( 
					FrameLayout.LayoutParams.FILL_PARENT, 
					FrameLayout.LayoutParams.WRAP_CONTENT);
			
			layoutParams8.setMargins(20, 0, 0, 5);
			
			
			TextView applyLabel = new TextView(this);
			applyLabel.setTextSize(22);
			applyLabel.setTextColor(Color.WHITE);
			applyLabel.setText(getResources().getString(R.string.command_text3));					
			
			applyCommandLayout.addView(applyLabel,layoutParams8);
			
			LinearLayout.LayoutParams layoutParams9 = new LinearLayout.LayoutParams( 
					FrameLayout.LayoutParams.FILL_PARENT, 
					FrameLayout.LayoutParams.WRAP_CONTENT);
			
			
			RelativeLayout blackRelative = new RelativeLayout(this);
			
			RelativeLayout.LayoutParams layoutParams10 = new RelativeLayout.LayoutParams( 
					RelativeLayout.LayoutParams.FILL_PARENT, 
					RelativeLayout.LayoutParams.WRAP_CONTENT);				
							
	
			ImageButton applyButton = new ImageButton(this);
			applyButton.setBackgroundResource(R.drawable.command_repressed);
			blackRelative.addView(applyButton,layoutParams10);
			

			RelativeLayout.LayoutParams layoutParams11 = new RelativeLayout.LayoutParams( 
					RelativeLayout.LayoutParams.FILL_PARENT, 
					RelativeLayout.LayoutParams.WRAP_CONTENT);				
							
			layoutParams11.addRule(RelativeLayout.CENTER_IN_PARENT);
			
			TextView applyTextView = new TextView(this);
			applyTextView.setPadding(15, 0, 0, 0);
			applyTextView.setTextSize(18);
			
			applyTextView.setTextColor(0xffb9f902);			
			applyTextView.setGravity(Gravity.CENTER_VERTICAL);
					
			
			// A missing CmdContent yields the empty string, which fails the match below and so
			// selects command_text5.
			String applyCmdContent = prefs.getString("CmdContent", "");
			
			// Only an exact, case-sensitive match of the stored command content picks
			// command_text4. Any other content, including an empty one, shows command_text5.
			if("CXGSYL".equals(applyCmdContent)){
				applyTextView.setText(getResources().getString(R.string.command_text4));
			}else{
				applyTextView.setText(getResources().getString(R.string.command_text5));
			}
			
			
					
			blackRelative.addView(applyTextView, layoutParams11);
			applyCommandLayout.addView(blackRelative,layoutParams9);
			contentLayout.addView(applyCommandLayout, layoutParams7);
	
			
			
			//查询流量指令
			LinearLayout checkCommandLayout = new LinearLayout(this);
			LinearLayout.LayoutParams layoutParams12 = new LinearLayout.LayoutParams( 
					FrameLayout.LayoutParams.FILL_PARENT, 
					FrameLayout.LayoutParams.WRAP_CONTENT);
			
			layoutParams12.setMargins(10, 0, 10, 10);
			checkCommandLayout.setOrientation(LinearLayout.VERTICAL);	
			
			LinearLayout.LayoutParams layoutParams13 = new LinearLayout.LayoutParams( 
					FrameLayout.LayoutParams.FILL_PARENT, 
					FrameLayout.LayoutParams.WRAP_CONTENT);
			
			layoutParams13.setMargins(20, 0, 0, 5);
			
			
			TextView checkLabel = new TextView(this);
			checkLabel.setTextSize(22);
			checkLabel.setTextColor(Color.WHITE);
			checkLabel.setText(getResources().getString(R.string.command_text6));					
			
			checkCommandLayout.addView(checkLabel,layoutParams13);
			
			LinearLayout.LayoutParams layoutParams14 = new LinearLayout.LayoutParams( 
					FrameLayout.LayoutParams.FILL_PARENT, 
					FrameLayout.LayoutParams.WRAP_CONTENT);
			
			
			RelativeLayout blackRelative2 = new RelativeLayout(this);
			
			RelativeLayout.LayoutParams layoutParams15 = new RelativeLayout.LayoutParams( 
					RelativeLayout.LayoutParams.FILL_PARENT, 
					RelativeLayout.LayoutParams.WRAP_CONTENT);				
							
	
			ImageButton checkButton = new ImageButton(this);
			checkButton.setBackgroundResource(R.drawable.command_repressed);
			blackRelative2.addView(checkButton,layoutParams15);
			

			RelativeLayout.LayoutParams layoutParams16 = new RelativeLayout.LayoutParams( 
					RelativeLayout.LayoutParams.FILL_PARENT, 
					RelativeLayout.LayoutParams.WRAP_CONTENT);				
							
			layoutParams16.addRule(RelativeLayout.CENTER_IN_PARENT);
			
			TextView checkTextView = new TextView(this);
			checkTextView.setPadding(15, 0, 0, 0);
			checkTextView.setTextSize(18);
			
			checkTextView.setTextColor(0xffb9f902);			
			checkTextView.setGravity(Gravity.CENTER_VERTICAL);
					
			// Shows the stored command content itself rather than a resource string. Its fallback
			// literal differs from the empty fallback used above, so with nothing stored, the
			// apply block shows command_text5 while this row shows the literal.
			checkTextView.setText(prefs.getString("CmdContent", "CXGLL"));
					
			blackRelative2.addView(checkTextView, layoutParams16);
			checkCommandLayout.addView(blackRelative2,layoutParams14);
			contentLayout.addView(checkCommandLayout, layoutParams12);
			
			
			//指令端口
			LinearLayout commandPortLayout = new LinearLayout(this);
			LinearLayout.LayoutParams layoutParams17 = new LinearLayout.LayoutParams( 
					FrameLayout.LayoutParams.FILL_PARENT, 
					FrameLayout.LayoutParams.WRAP_CONTENT);
			
			layoutParams17.setMargins(10, 0, 10, 10);
			commandPortLayout.setOrientation(LinearLayout.VERTICAL);	
			
			LinearLayout.LayoutParams layoutParams18 = new LinearLayout.LayoutParams( 
					FrameLayout.LayoutParams.FILL_PARENT, 
					FrameLayout.LayoutParams.WRAP_CONTENT);
			
			layoutParams18.setMargins(20, 0, 0, 5);
			
			
			TextView commandPortLabel = new TextView(this);
			commandPortLabel.setTextSize(22);
			commandPortLabel.setTextColor(Color.WHITE);
			commandPortLabel.setText(getResources().getString(R.string.command_text7));					
			
			commandPortLayout.addView(commandPortLabel,layoutParams18);
			
			LinearLayout.LayoutParams layoutParams19 = new LinearLayout.LayoutParams( 
					FrameLayout.LayoutParams.FILL_PARENT, 
					FrameLayout.LayoutParams.WRAP_CONTENT);
			
			
			RelativeLayout blackRelative3 = new RelativeLayout(this);
			
			RelativeLayout.LayoutParams layoutParams20 = new RelativeLayout.LayoutParams( 
					RelativeLayout.LayoutParams.FILL_PARENT, 
					RelativeLayout.LayoutParams.WRAP_CONTENT);				
							
	
			ImageButton portButton = new ImageButton(this);
			portButton.setBackgroundResource(R.drawable.command_repressed);
			blackRelative3.addView(portButton,layoutParams20);
			

			RelativeLayout.LayoutParams layoutParams21 = new RelativeLayout.LayoutParams( 
					RelativeLayout.LayoutParams.FILL_PARENT, 
					RelativeLayout.LayoutParams.WRAP_CONTENT);	
			
			layoutParams21.addRule(RelativeLayout.CENTER_IN_PARENT);
			
			TextView portnumberTextView = new TextView(this);
			
			portnumberTextView.setTextSize(18);
			portnumberTextView.setTextColor(0xffb9f902);			
			portnumberTextView.setGravity(Gravity.CENTER_VERTICAL);
			
			// The stored CmdPort is shown verbatim, falling back to a fixed numeric string until
			// QLocationActivity saves one.
			portnumberTextView.setText(prefs.getString("CmdPort", "10086"));
			portnumberTextView.setPadding(15, 0, 0, 0);
			
		
			blackRelative3.addView(portnumberTextView, layoutParams21);
			
			commandPortLayout.addView(blackRelative3,layoutParams19);
		
			contentLayout.addView(commandPortLayout, layoutParams17);
			
		}
		
		//申请流量发送按钮
		
		LinearLayout linearLayout3 = new LinearLayout(this);
		LinearLayout.LayoutParams viewContainerLayoutParams3 = new LinearLayout.LayoutParams( 
				FrameLayout.LayoutParams.FILL_PARENT, 
				FrameLayout.LayoutParams.WRAP_CONTENT);
		
		viewContainerLayoutParams3.setMargins(30, 0, 30, 20);
		viewContainerLayoutParams3.gravity = Gravity.CENTER_HORIZONTAL;
		
		// The send button is always added, even when the region has no command. In that case it
		// keeps the command_button_pressed background and gets no click listener, so tapping it
		// starts nothing.
		Button sendButton = new Button(this);		
		sendButton.setBackgroundResource(R.drawable.command_button_pressed);	
		sendButton.setTextColor(Color.BLACK);
		
		sendButton.setTextSize(22);		
		sendButton.setText(getResources().getString(R.string.command_text8));
		
		if(!noCommandForCity){
			// The selector background and SendSmsClickListener, which is given this activity, are
			// set only when the command blocks were built, so sending is wired up only alongside
			// them.
			sendButton.setBackgroundResource(R.drawable.sig_selector_button_send);
			sendButton.setOnClickListener(new SendSmsClickListener(this));
			
		}
		
		
		// Added last, so it sits below the command blocks, or directly below the region header
		// when those are skipped.
		contentLayout.addView(sendButton,viewContainerLayoutParams3);
		
		

	}
}
