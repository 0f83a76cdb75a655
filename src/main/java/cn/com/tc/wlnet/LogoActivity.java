/*
 * Splash screen that builds its whole layout in code, picking Chinese or English images from the
 * language code that TrafficUtils reports, then hands control to its handler with an empty message
 * 0 posted 1500 ms later. During onCreate it starts a UidFetchTask when the default preferences
 * hold no "UID" key. Through checkLogin it starts an UploadThread only when a UID is already
 * stored. The inner LogHistory keeps per-day counts in the app-private file "log", which load and
 * save read and write in the same binary layout.
 */
package cn.com.tc.wlnet;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import unnamed.Pair;
import unnamed.TrafficUtils;
import unnamed.UidFetchTask;

public class LogoActivity extends Activity
{
	/**
	 * Per-day counter list: callers change entries with increment or removeStale and must call
	 * save to persist them. The file holds a UTF date, a short count, then that many pairs of UTF
	 * date and int count.
	 */
	class LogHistory
	{
		String lastDate;
		ArrayList<Pair<String, Integer>> entries = new ArrayList<Pair<String, Integer>>(10);

		/**
		 * 还原时，调用{@link #load()}
		 */
		public LogHistory()
		{
			load();
		}

		private void load()
		{
			File hist = new File(getFilesDir(), "log");
			// A missing file leaves lastDate null and entries empty; a read error is printed and
			// keeps whatever pairs were read before it.
			if (hist.exists())
			{
				try
				{
					FileInputStream fis = new FileInputStream(hist);
					DataInputStream dis = new DataInputStream(fis);
					lastDate = dis.readUTF();
					// The count is read as a signed short because save writes it with writeShort,
					// so both sides must change together.
					short siz = dis.readShort();
					for (int i = 0; i < siz; i++)
					{
						Pair<String, Integer> entry = new Pair<String, Integer>(dis.readUTF(), dis.readInt());
						entries.add(entry);
					}
					fis.close();
				}
				catch (FileNotFoundException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		private String today()
		{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			return sdf.format(new Date());
		}

		/**
		 * @return 今天已记录过或尚无任何记录则返回true
		 */
		public boolean isCurrent()
		{
			// True on a first run with no entries, or when lastDate matches today's yyyy-MM-dd
			// string; a null lastDate never equals today.
			if (today().equals(lastDate) || entries.size() == 0)
				return true;

			return false;
		}

		public String toSummary()
		{
			String today = today();
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < entries.size(); i++)
			{
				// Each earlier day becomes "date,count;". Today is skipped in the loop and always
				// appended last with count 1, so entries A=3 and today=5 yield "A,3;today,1;".
				if (!(today.equals(entries.get(i).first)))// 不添加今日的
				{
					buf.append(entries.get(i).first);
					buf.append(",");
					buf.append(entries.get(i).second);
					buf.append(";");
				}
			}
            buf.append(today+",1;");
			return buf.toString();
		}

		public void removeStale()
		{
			String today = today();
			// Walks backwards so that removing index i does not shift the entries still to be
			// checked.
			for (int i = entries.size() - 1; i > -1; i--)
			{
				if (!today.equals(entries.get(i).first))
					entries.remove(i);
			}
		}

		public void increment()
		{
			String today = today();
			for (int i = 0; i < entries.size(); i++)
			{
				if (today.equals(entries.get(i).first))
				{
					// Only the first matching entry is bumped; when today has no entry, a new pair
					// with count 1 is appended.
					entries.get(i).second++;
					return;
				}
			}
			entries.add(new Pair<String, Integer>(today, 1));
		}

		public void updateDate()
		{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			lastDate = sdf.format(new Date());
		}

		public void save()
		{
			File hist = new File(getFilesDir(), "log");
			// Overwrites the whole file, and any exception during the write is swallowed without
			// logging.
			try
			{
				FileOutputStream fos = new FileOutputStream(hist);
				DataOutputStream dos = new DataOutputStream(fos);
				// A null lastDate is stored as an empty string, so after a reload lastDate is ""
				// rather than null.
				dos.writeUTF(lastDate == null ? "" : lastDate);
				dos.writeShort(entries.size());
				for (Pair<String, Integer> entry : entries)
				{
					dos.writeUTF(entry.first);
					dos.writeInt(entry.second);
				}
				fos.close();
			}
			catch (Exception e)
			{
			}
		}
	}

	Handler handler = new MainRedirectHandler(LogoActivity.this);

	private void checkLogin() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		String uid = pref.getString("UID", null);
		// The UID is read right after onCreate may have started UidFetchTask, so the upload starts
		// only if a UID is stored by this point.
		if (uid != null) {
			new UploadThread(this).start();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(this);
		LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundResource(R.drawable.bg_loading);
		ImageView logo = new ImageView(this);
		logo.setImageResource(R.drawable.logo_pan);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		p.gravity = Gravity.CENTER;
		// The logo size is fixed in raw pixels (1142 x 240), not in density-independent units.
		p.height = 240;
		p.width = 1142;
		root.addView(logo, p);

		ImageView version = new ImageView(this);
		// Both "ZH" and "zh" select the Chinese artwork; a null or any other code falls back to
		// the English image. The same test is repeated for the product image below.
		if(TrafficUtils.getLanguageCode()!=null && ("ZH".equals(TrafficUtils.getLanguageCode()) || "zh".equals(TrafficUtils.getLanguageCode()))){
			version.setImageResource(R.drawable.logo_version);
		}
		else{
			version.setImageResource(R.drawable.logo_version_en);
		}
		p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
		p.gravity = Gravity.CENTER;
		p.height = 12;
		p.width = 228;
		root.addView(version, p);

		ImageView cp = new ImageView(this);
		if(TrafficUtils.getLanguageCode()!=null && ("ZH".equals(TrafficUtils.getLanguageCode()) || "zh".equals(TrafficUtils.getLanguageCode()))){
			cp.setImageResource(R.drawable.walichupin);
		}
		else{
			cp.setImageResource(R.drawable.walichupin_en);
		}
		p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
		p.gravity = Gravity.CENTER;
		p.height = 12;
		p.width = 80;
		root.addView(cp, p);

		TextView copyright = new TextView(this);
		copyright.setText("COPYRIGHT (c) 2009-2011 ACME");
		copyright.setTextColor(0xFF7B7F71);
		copyright.setTextSize(12);
		p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		p.gravity = Gravity.CENTER;
		p.weight = 1.0F;
		root.addView(copyright, p);

		setContentView(root, rootParams);
		
		if (!PreferenceManager.getDefaultSharedPreferences(this).contains("UID")) {
			new UidFetchTask().start(this);
		}
		
		// The handler gets message 0 after 1.5 s, which keeps the splash up at least that long
		// while the calls below continue.
		handler.sendEmptyMessageDelayed(0, 1500);
		checkLogin();
	}
}
