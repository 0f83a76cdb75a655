/*
 * Sends feedback from the form that More's feedback row opens to the server started through
 * ServerJobs, and checks what the server received and what the user is shown. Empty fields must be
 * refused with a toast before anything is sent.
 */
package cn.com.tc.wlnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.widget.Button;

/** Feedback: More -> feedback, the form and its sending to the server. */
public class FeedbackTest extends ServerJobs {

	@Test
	public void aFilledFormReachesTheServer() throws Exception {
		startServer();
		FeedBackActivity form = openForm();
		// Chinese text and an ampersand check that the text reaches the server unchanged.
		form.contentInput.setText("测速结果偏低 & 流量显示正常");
		form.contactInput.setText("13800000000");
		send(form);
		waitUntil("the server has the feedback", () -> !server.received().isEmpty());
		assertEquals(Arrays.asList("feedBack MSISDN=13800000000 text=测速结果偏低 & 流量显示正常"), server.received());
		assertEquals("Thank you for your feedback!", message(latestAlert()));
	}

	@Test
	public void anEmptyContactOrAnEmptyTextIsAskedForAndNothingIsSent() throws Exception {
		startServer();
		FeedBackActivity form = openForm();
		form.contentInput.setText("流量显示正常");
		// Text present but no contact: the contact is asked for first; then the text is emptied
		// and the contact filled, so the second toast is about the text.
		send(form);
		assertEquals("Please enter your contact details.", ShadowToast.getTextOfLatestToast());
		form.contentInput.setText("");
		form.contactInput.setText("13800000000");
		send(form);
		assertEquals("Please enter your feedback.", ShadowToast.getTextOfLatestToast());
		// Gives any send that was wrongly started time to arrive before the server's list is
		// checked for emptiness.
		Thread.sleep(200);
		assertTrue(server.received().isEmpty());
	}

	private FeedBackActivity openForm() {
		open(MoreActivity.class).findViewById(R.id.item_feedback).performClick();
		return (FeedBackActivity) phone.serve();
	}

	private void send(FeedBackActivity form) {
		// The form's first button sends; serve lets the phone process what the click started.
		views(form, Button.class).get(0).performClick();
		phone.serve();
	}
}
