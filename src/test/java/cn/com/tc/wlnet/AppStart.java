package cn.com.tc.wlnet;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.com.tc.wlnet.stubs.Phone;
import cn.com.tc.wlnet.stubs.Server;

/**
 * The start: runs the app under Robolectric as the phone does, from the launcher until the splash
 * has handed over, and leaves target/screen.png and target/screen.txt of the screen it shows.
 * Run by the README's start command only (`-Dtest=AppStart`).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Server server = Server.start(); // the servers' stand-in; the JVM's proxy settings now point at it
		Phone phone = new Phone();
		phone.launch();
		Activity screen = phone.run(Long.getLong("start.millis", 3000L));
		for (int i = 0; i < 100 && server.received().isEmpty(); i++)
			Thread.sleep(50);
		View root = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		FileOutputStream png = new FileOutputStream(new File("target", "screen.png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();
		PrintWriter text = new PrintWriter(new File("target", "screen.txt"), "UTF-8");
		text.println(screen.getClass().getName() + ": " + screen.getTitle());
		texts(root, text);
		text.close();
		System.out.println("stand-in on 127.0.0.1:" + server.port() + " received: " + server.received());
		System.out.println("started: " + screen.getClass().getName() + " -> target/screen.png, target/screen.txt");
	}

	private static void texts(View view, PrintWriter out) {
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), out);
	}
}
