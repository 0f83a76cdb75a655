/*
 * "More" tab screen: onCreate inflates more_layout into contentLayout, binds each item to its
 * click listener and adds a bottom TMenuBar with tab 3 highlighted. startCheck runs run() on a new
 * thread, which sends an update-check request of type 29 carrying the device id through NapClient
 * and walks the XML reply. Outcomes go back to the UI thread as handler messages: 60015 when
 * TrafficUtils reports no APN, and 60014 with a string in obj for an error or a 1304 status. For a
 * 1306 status, 60014 is sent without obj just before QUpdateDialog is started.
 */
package cn.com.tc.wlnet;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.tc.wlnet.menu.TMenuBar;

import unnamed.NapClient;
import unnamed.ResponseParser;
import unnamed.ServiceRequest;
import unnamed.TrafficUtils;
import unnamed.XmlNode;

public class MoreActivity extends BaseActivity implements Runnable
{

	TMenuBar menuBar;
	ProgressDialog progressDialog;

	private LinearLayout.LayoutParams moreViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	Handler handler = new MoreActivityHandler(this);

	private Thread checkThread;

	final void startCheck()
	{
		// Each call creates and starts a fresh thread with this activity as its Runnable and
		// overwrites checkThread.
		checkThread = new Thread(this);
		checkThread.start();
	}

	private View.OnClickListener menuListener = new MoreTabClickListener(this);


    private boolean active = true;

	public void showMessage(String msg)
	{
		new AlertDialog.Builder(this).setMessage(msg).setPositiveButton(this.getResources().getString(R.string.more_text5), new MoreCancelClickListener(this)).show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(R.string.more);
		// The view is inflated without a parent, so its layout parameters come from moreViewParams
		// when it is added below.
		View moreView = LayoutInflater.from(this).inflate(R.layout.more_layout, null);
		
	  rootLayout.setBackgroundColor(0xFF5C5C5C);
		
		moreViewParams.setMargins(10, 10, 10, 10);
		contentLayout.addView(moreView, moreViewParams);
		/** 给各类目绑定事件 */
		findViewById(R.id.item_update).setOnClickListener(new MoreStartClickListener(this));
		findViewById(R.id.item_setting).setOnClickListener(new MoreSettingsClickListener(this));
		findViewById(R.id.item_feedback).setOnClickListener(new FeedbackClickListener(this));
		findViewById(R.id.item_tjhy).setOnClickListener(new ShareSmsClickListener(this));
		findViewById(R.id.item_about).setOnClickListener(new AboutClickListener(this));
		android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.FILL_PARENT, 45);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		menuBar = new TMenuBar(this, menuListener, 1);
		menuBar.setButtonHighlighted(true, 3);
		rootLayout.addView(menuBar, params);

	}

	@Override
	protected void onStart()
	{
		super.onStart();
		getWindow().setWindowAnimations(0);
	}

	/**
	 * 该函数用来与服务器通信，完成检查更新服务
	 */
	@Override
	public void run()
	{
		// An APN type of -1 ends the check before any request is built.
		int type = TrafficUtils.getApnType(this);
		if (type == -1)
		{
			handler.sendEmptyMessage(60015);
			return;
		}
		
		ServiceRequest request = new ServiceRequest(this);
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);// 获取机器UA
		
		request.setRequestType(29);//<MsgCode>
		// getDeviceId may return null; then the UA parameter is left out rather than sent empty.
		String ua = tm.getDeviceId();
		if (ua != null)
			request.setParam("UA", ua);
		NapClient napClient = new NapClient(this, null, "http"
				+ "://nap-server.example/napcontrol/NAPServlet", request);
		ResponseParser result = napClient.send();
		
		// A null result from send is reported with the same more_text6 string as a non-zero
		// Return.
		if (result == null)
		{
			Message msg = handler.obtainMessage(60014);
			msg.obj = getResources().getString(R.string.more_text6);
			handler.sendMessage(msg);
			return;
		}
		else
		{
			XmlNode result_msgtype = result.findNode(null,"MsgType");
			String msgtypevalue = result_msgtype.getValue();

			// Only a MsgType of "versionUpdate" is handled; any other type, or a status other than
			// 1306 or 1304, ends the thread without posting a message.
			if ("versionUpdate".equals(msgtypevalue))
			{
				XmlNode result_return = result.findNode(null, "Return");
				String value = result_return.getValue();
				if ("0".equals(value))
				{
					XmlNode status = result.findNode(null,"Status");
					String statusvalue = status.getValue();
					//有效性判断
					if("1306".equals(statusvalue))
					{
						XmlNode ClientVersion = result.findNode(null, "ClientVersion");
						Intent intent = new Intent(this, QUpdateDialog.class);
						// Copies VersionNumber and the FileSize, DownloadPath and InstallPath
						// children of DownloadFile into extras under the keys "VersionNumber",
						// "FileSize", "DownLoadPath" and "InStallPath"; the dialog must read these
						// exact spellings.
						for (int i = 0; i < ClientVersion.getChildCount(); i++)
						{
							XmlNode versionItem = ClientVersion.getChild(i);
							if ("VersionNumber".equals(versionItem.getName()))
							{
								intent.putExtra("VersionNumber", versionItem.getValue());
							}
							else if ("DownloadFile".equals(versionItem.getName()))
							{
								int count = versionItem.getChildCount();
								// 获取值
								for (int j = 0; j < count; j++)
								{
									XmlNode fileItem = versionItem.getChild(j);
								if ("FileSize".equals(fileItem.getName()))
								{
									intent.putExtra("FileSize", fileItem.getValue());
								}
								else if ("DownloadPath".equals(fileItem.getName()))
								{
									intent.putExtra("DownLoadPath", fileItem.getValue());
								}
								else if ("InstallPath".equals(fileItem.getName()))
								{
									intent.putExtra("InStallPath", fileItem.getValue());
								}
								}
							}
						}
						// 60014 is posted without obj before the dialog starts, and the NEW_TASK
						// flag is set on the intent before startActivity.
						this.handler.sendEmptyMessage(60014);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
				}
					else if("1304".equals(statusvalue))
				{
						Message msg = handler.obtainMessage(60014);
						msg.obj = getResources().getString(R.string.more_text7);
						this.handler.sendMessage(msg);
				    }
				}
				else
				{
					Message msg = handler.obtainMessage(60014);
					msg.obj = getResources().getString(R.string.more_text6);// 错误或网络错误
					this.handler.sendMessage(msg);
					return;
				}
			}
		}

	}
}
