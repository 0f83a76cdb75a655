/*
 * Validates the feedback form and submits it. An empty contact field, or after that an empty
 * content field, shows a short toast and stops. Otherwise a FeedbackTask is started with both
 * texts and a dialog offers to exit the app.
 */
package cn.com.tc.wlnet;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import unnamed.FeedbackTask;

class FeedBackSubmitClickListener implements View.OnClickListener {

	final FeedBackActivity activity;
	FeedBackSubmitClickListener(FeedBackActivity activity){
		this.activity = activity;
	}
	
	public void onClick(View v) {
		String contact = activity.contactInput.getText().toString();
		// Contact is checked before content, so with both fields empty only the fb_text1 toast
		// appears.
		if (contact == null || "".equals(contact)) {
			Toast
					.makeText(
							activity,
							activity.getResources()
									.getString(R.string.fb_text1),
							Toast.LENGTH_SHORT).show();
		} else {
			String content = activity.contentInput.getText().toString();
			if (content == null || "".equals(content)) {
				Toast
						.makeText(
								activity,
								activity.getResources()
										.getString(R.string.fb_text2),
								Toast.LENGTH_SHORT).show();
			} else {
				FeedbackTask t = new FeedbackTask();
				t.start(activity, 
						activity.contactInput.getText().toString(),
						activity.contentInput.getText().toString());

				// The dialog is shown as soon as t.start returns, and its single button exits
				// through ExitAppClickListener.
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("");
				builder.setMessage(R.string.feedbackmessage);
				builder.setPositiveButton(R.string.feedbackexit,
						new ExitAppClickListener(this));
				builder.show();
			}
		}

	}
}
