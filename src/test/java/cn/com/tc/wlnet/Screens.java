package cn.com.tc.wlnet;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.com.tc.wlnet.core.provider.TrafficProvider;
import cn.com.tc.wlnet.stubs.Phone;

import static org.robolectric.Shadows.shadowOf;

/** What the screen tests share: the user's taps and answers, and what a screen draws. */
public final class Screens {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app());
	}

	/** Empties the provider's tables (a new Phone starts them empty). */
	static void clearTraffic() {
		for (Uri uri : new Uri[] { TrafficProvider.networkUri, TrafficProvider.monthUri, TrafficProvider.dayPackageUri,
				TrafficProvider.monthPackageUri, TrafficProvider.dayPackageAllUri })
			app().getContentResolver().delete(uri, null, null);
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** This period's traffic, as TrafficMonitor keeps it in the month table (balance id 0). */
	static void periodTraffic(long received, long sent) {
		ContentValues values = new ContentValues();
		values.put("received", received);
		values.put("sent", sent);
		values.put("date", new SimpleDateFormat("yyyy-MM").format(new Date()));
		values.put("balance_id", 0L);
		app().getContentResolver().insert(TrafficProvider.monthUri, values);
	}

	/** Today's traffic, as TrafficMonitor keeps it in the network table. */
	static void todayTraffic(long received, long sent) {
		ContentValues values = new ContentValues();
		values.put("received", received);
		values.put("sent", sent);
		values.put("date", today());
		app().getContentResolver().insert(TrafficProvider.networkUri, values);
	}

	/** Launches the app with the guide seen, and lets the splash hand over to Main. */
	static Main dashboard(Phone phone) {
		prefs().edit().putBoolean("main_guide", false).commit();
		phone.launch();
		return (Main) phone.run(2000);
	}

	/** The bitmaps and texts a view draws, one a line. */
	static String drawn(View view) {
		Canvas canvas = new Canvas();
		view.draw(canvas);
		StringBuilder out = new StringBuilder(shadowOf(canvas).getDescription()).append('\n');
		for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++)
			out.append(shadowOf(canvas).getDrawnTextEvent(i).text).append('\n');
		return out.toString();
	}

	/** The texts of the text views in a view, one a line. */
	static String texts(View view) {
		StringBuilder out = new StringBuilder();
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				out.append(texts(((ViewGroup) view).getChildAt(i)));
		return out.toString();
	}

	/** A finger's tap at a point given in the pixels of the image the view scales to its width. */
	static void tap(View view, int imageId, int x, int y) {
		float scale = Math.min(1f, view.getWidth() / (float) view.getResources().getDrawable(imageId).getIntrinsicWidth());
		tap(view, x * scale, y * scale);
	}

	static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** The text field of the dialog on top, as the user sees it. */
	static EditText field() {
		return find(dialog().getWindow().getDecorView(), EditText.class);
	}

	/** Types into the dialog on top, if it asks for text, and presses the given button. */
	static void answer(String text, int button) {
		if (text != null)
			field().setText(text);
		dialog().getButton(button).performClick();
		idle();
	}

	public static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Lets the clock run in small steps until the condition holds; the app's own threads run in real time. */
	static boolean within(Phone phone, long millis, java.util.concurrent.Callable<Boolean> condition) throws Exception {
		for (long waited = 0; waited < millis; waited += 100) {
			if (condition.call())
				return true;
			Thread.sleep(100);
			phone.run(100);
		}
		return condition.call();
	}
}
