/*
 * Sends a user's feedback on a background thread: start stores the context, phone number and text,
 * then run builds a type 7 ServiceRequest and posts it through NapClient to the default server
 * URL.
 */
package unnamed;

import android.content.Context;

public class FeedbackTask implements Runnable {

	private String message;
	private String phoneNum;
	private Context mContext;
	public void start(Context context, String phoneNum, String message ){
		this.mContext = context;
		this.phoneNum = phoneNum;
		this.message = message;
		new Thread(this).start();
	}
	public void run() {
		ServiceRequest request = new ServiceRequest(mContext);
		request.setRequestType(7);
		request.setFeedbackContent(message);
		request.setParam("MSISDN",phoneNum);
		NapClient client = new NapClient(mContext, null, null, request);
		ResponseParser response = client.send();
		if (response == null ||  response.findNode(null,"Return") == null) {
		}
			
		}
		
	}
