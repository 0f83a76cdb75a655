/*
 * Dialog button listener that finishes the activity held by the given FeedBackSubmitClickListener,
 * whichever button was pressed.
 */
package cn.com.tc.wlnet;

import android.content.DialogInterface;

class ExitAppClickListener implements DialogInterface.OnClickListener{
	
	FeedBackSubmitClickListener l;
	
	ExitAppClickListener(FeedBackSubmitClickListener l){
		this.l = l;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		l.activity.finish();
	}
	
}
