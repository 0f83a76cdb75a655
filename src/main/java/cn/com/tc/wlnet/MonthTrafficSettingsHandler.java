/*
 * Settings item handler for SettingActivity's MonthTrafficView: a row click chooses which editing
 * dialog to open. Each dialog's OK button goes to a separate listener that receives this handler
 * and the dialog's EditText. Values shown to the user are converted from the view's byte counts to
 * megabytes by dividing by 1048576. checkNumeric and isDigitsOnly test entered text.
 */
package cn.com.tc.wlnet;

import android.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import cn.com.tc.wlnet.views.MonthTrafficView;
import cn.com.tc.wlnet.views.OnItemClickListener;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class MonthTrafficSettingsHandler implements OnItemClickListener{
	
	SettingActivity activity;
	MonthTrafficView view;
	
	MonthTrafficSettingsHandler(SettingActivity activity, MonthTrafficView v){
		this.activity = activity;
		this.view = v;
	}
	
	/**
	 * Prefills the plan limit in MB with one decimal, e.g. 31457280 bytes gives "30.0".
	 */
	public void showUpLimitDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		EditText et = new EditText(activity);
		et.setSingleLine(true);
		// Numeric keyboard with a decimal point, so fractional megabyte values can be typed.
		et.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
		builder.setTitle(R.string.builder_title1);
		builder.setView(et);
		// The filter is set before setText, so the four-character limit also applies to the
		// prefilled text.
		et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
		et.setText(String.format(Locale.US, "%.1f", view.getUpLimit()/1048576d));
		builder.setPositiveButton(R.string.builder_ok1, new MainUpLimitDialogListener(this, et));
		builder.show();
	}

	@Override
	public void onItemClick(View view, int position) {
		// Rows 0 and 1 edit the plan limit and this month's usage. Row 2 asks for confirmation
		// with a refresh or a dismiss choice. Any other position does nothing.
		switch(position){
		case 0:
			showUpLimitDialog();
			break;
		case 1:
			showUsedTrafficDialog();
			break;
		case 2:
			AlertDialog.Builder builder = new AlertDialog.Builder(activity)
			.setMessage(R.string.dialog_message);
			builder.setPositiveButton(R.string.dialog_ok, new RefreshClickListener(this));
			builder.setNegativeButton(R.string.dialog_exit, new DismissListener(this));
			builder.show();
			break;
		}
	}
	
	/**
	 * A parse failure shows the "valid number" dialog.
	 */
	public void checkNumeric(String content){
		// The value is parsed only as a test and then thrown away. Because Exception is caught,
		// null input (a NullPointerException) also gets the dialog. The caller is not told the
		// result either way.
		try{
			Double.valueOf(content).doubleValue();
		}catch(Exception e){
			AlertDialog.Builder builder = new AlertDialog.Builder(activity)
					  .setMessage(activity.getResources().getString(R.string.setting_text2));
			builder.setPositiveButton(R.string.dialog_ok, new DismissListenerAlt(this));
			builder.show();
		}
	}
	
	/**
	 * Prefills this month's usage in MB with the same four-character limit.
	 */
	public void showUsedTrafficDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		EditText et = new EditText(activity);
		et.setSingleLine(true);
		// The later setInputType call replaces this one, leaving the numeric keyboard with a
		// decimal point.
		et.setInputType(EditorInfo.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		builder.setTitle(R.string.builder_title3);
		builder.setView(et);
		et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
		// For example, 15728640 bytes used shows as 15.0.
		et.setText(String.format(Locale.US, "%.1f",view.getUsedTraffic()/1048576d));
		et.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
		builder.setPositiveButton(R.string.builder_ok3, new TrafficLimitClickListener(this, et));
		builder.show();
	}
	
	public boolean isDigitsOnly(String content){
		// The * also matches zero digits, so an empty string returns true. "12" returns true,
		// while "1.5" and "-3" return false.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(content);
		return isNum.matches();
	}
	
	/**
	 * Only two characters are kept, so every billing day fits unchanged.
	 */
	public void showBalanceDayDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		EditText et = new EditText(activity);
		et.setSingleLine(true);
		et.setInputType(InputType.TYPE_CLASS_NUMBER);
		builder.setTitle(R.string.builder_title2);
		builder.setView(et);
		et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
		et.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
		et.setText(String.valueOf(view.getBalanceDay()));
		builder.setPositiveButton(R.string.builder_ok2, new MainBalanceDayDialogListener(this, et));
		builder.show();
	}
}
