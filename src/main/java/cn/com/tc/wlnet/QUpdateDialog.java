/*
 * Shows an update prompt built from intent extras and closes itself once the prompt goes away.
 * onCreate formats the version and size into an AlertDialog whose buttons use
 * UpdateConfirmListener and UpdateDismissListener. It then records today's month and day in
 * default preferences. Dismissing the dialog or pressing back finishes the activity.
 */
package cn.com.tc.wlnet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import java.util.Calendar;

public class QUpdateDialog extends Activity implements DialogInterface.OnDismissListener {
	private String versionNumber;
	String downloadPath;
	
	private String fileSize;
	private String installPath;

	/**
	 * Stores the month as 1 to 12, since Calendar.MONTH counts from 0, and no year is kept. On
	 * March 5 this writes current_month 3 and current_day 5, and it sets update_day to false.
	 */
	private void saveUpdateCheckDate() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor edit = settings.edit();

		Calendar calendar = Calendar.getInstance();
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		edit.putInt("current_month", month);
		edit.putInt("current_day", day);
		edit.putBoolean("update_day", false);

		edit.commit();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        versionNumber = intent.getStringExtra("VersionNumber");
        fileSize = intent.getStringExtra("FileSize");
        downloadPath = intent.getStringExtra("DownLoadPath");
        installPath = intent.getStringExtra("InStallPath");
        
        StringBuilder buffer = new StringBuilder(300).append(getResources().getString(R.string.ud_text1));
        
        // A missing VersionNumber extra falls back to a fixed default string.
        versionNumber = versionNumber == null ? "ANDROIDWLDX_1.0.0" : versionNumber;
        buffer.append(versionNumber).append('\n').append(getResources().getString(R.string.ud_text2));
        
    
        fileSize = fileSize == null ? "" : fileSize;
       
        // size in bytes shown in megabytes
        if (fileSize.length() > 0) {
            // Long.parseLong throws NumberFormatException for a non-numeric size, and nothing here
            // catches it. 1572864 bytes gives 1.5 and shows as 1.50M, using the default locale's
            // decimal separator.
            fileSize = String.format("%.2fM", Long.parseLong(fileSize) / 1048576.0d); 
        }
        
        buffer.append(fileSize).append('\n').append(getResources().getString(R.string.ud_text3));
        
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getResources().getString(R.string.ud_text4));  
        dialog.setMessage(buffer.toString());  
        
        dialog.setPositiveButton(getResources().getString(R.string.ud_text5), new UpdateConfirmListener(QUpdateDialog.this));
        
        dialog.setNegativeButton(getResources().getString(R.string.ud_text6), new UpdateDismissListener(QUpdateDialog.this));
        
        // The dismiss listener goes on the dialog that show() returns, so closing it by either
        // button or by cancelling reaches onDismiss and finishes this activity.
        dialog.show().setOnDismissListener(this);
    
     
        // Runs on every onCreate, after the dialog is already on screen.
        saveUpdateCheckDate();
	}		
	

	@Override
	public void onDismiss(DialogInterface dialog) {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and still passes the key on to the superclass, whose result
		// is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
