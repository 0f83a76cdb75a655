/*
 * Builds the feedback form in code under BaseActivity's contentLayout: an intro text, a multi-line
 * content field, a single-line contact field and a submit button, added top to bottom in that
 * order. onCreate sets the background and then calls buildLayout. The two input fields are
 * package-private and are assigned before the submit listener, built with this activity, is
 * attached.
 */
package cn.com.tc.wlnet;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity {
	EditText contentInput;
	EditText contactInput;
	
	
	/**
	 * Three parameter objects set the spacing: full width with a 15 px top margin for the texts,
	 * full width with a 2 px top margin for the inputs, and wrap-content with 10 px margins for
	 * the button.
	 */
	public void buildLayout()
	{
		LinearLayout.LayoutParams mParamsTop = new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mParamsTop.setMargins(10, 15, 10, 0);
		
		LinearLayout.LayoutParams mParamsInput = new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mParamsInput.setMargins(10, 2, 10, 0);
		
		LinearLayout.LayoutParams mParamsButton = new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mParamsButton.setMargins(10, 10, 10, 0);
		
		TextView introText = new TextView(this);
		introText.setText(R.string.feedbacktext1);
		introText.setTextSize(12);
		introText.setTextColor(Color.WHITE);
		contentLayout.addView(introText, mParamsTop);
		
		TextView feedbackLabel = new TextView(this);
		feedbackLabel.setText(R.string.feedbacktext2);
		feedbackLabel.setTextSize(16);
		// The color is ARGB: full alpha followed by the RGB bytes; the contact label below uses
		// the same value.
		feedbackLabel.setTextColor(0xff95c70d);
		contentLayout.addView(feedbackLabel, mParamsTop);
		
		contentInput = new EditText(this);
		// Height and maximum height are both 140 px with at most four lines; the multi-line flag
		// lets the user enter line breaks.
		contentInput.setHeight(140);
		contentInput.setMaxHeight(140);
		contentInput.setMaxLines(4);
		contentInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		contentLayout.addView(contentInput, mParamsInput);
		
		TextView contactLabel = new TextView(this);
		contactLabel.setText(R.string.Contact);
		contactLabel.setTextSize(16);
		contactLabel.setTextColor(0xff95c70d);
		contentLayout.addView(contactLabel, mParamsTop);
		
		contactInput = new EditText(this);
		contactInput.setSingleLine(true);
		contentLayout.addView(contactInput, mParamsInput);
		
		Button submit = new Button(this);
		submit.setText(R.string.feedbacksend);
		// The width is fixed at 60 px after construction, overriding the wrap-content width passed
		// when the object was built.
		mParamsButton.width = 60;
		contentLayout.addView(submit, mParamsButton);
		
		// Attached last, so both input fields are already assigned by the time any click can
		// happen.
		submit.setOnClickListener(new FeedBackSubmitClickListener(this));

		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setTitle(R.string.feedback);
		
		contentLayout.setBackgroundResource(R.drawable.bg_feedback);
		buildLayout();
	}
}
