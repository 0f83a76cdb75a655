/*
 * Runs as a background service that holds the traffic counters, drives them through a
 * TrafficHandler by numbered messages, and shows an optional floating window with traffic text.
 * onCreate builds the counters, three when /proc/uid_stat/ exists and two otherwise, and prepares
 * the window. On the first start only, onStart registers three broadcast receivers and creates the
 * handler; it then turns the intent's target extra into a handler message. run makes one
 * version-update request and rebroadcasts the reply's details. FloatWindowReceiver formats
 * incoming byte counts for the window, and the static instance lets other code reach the running
 * service.
 */
package cn.com.tc.wlnet.core;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.tc.wlnet.R;
import cn.com.tc.wlnet.ZftApplication;

import java.io.File;
import java.util.ArrayList;

import unnamed.NapClient;
import unnamed.ResponseParser;
import unnamed.ServiceRequest;
import unnamed.TrafficUtils;
import unnamed.XmlNode;

public class NetWorkService extends Service implements Runnable
{
    /**
     * Filled in onCreate and handed to TrafficHandler; allCountersReady reads each entry's active
     * flag.
     */
    private ArrayList<TrafficRecordBase> counters;
    Thread thread;
    private TrafficHandler handler;
    /**
     * Set in onCreate and cleared at the end of onDestroy, so getInstance returns null while no
     * service object is alive.
     */
    private static NetWorkService instance;
    private UpDateReciver updateReceiver;
    private SMSReceiver smsReceiver;
    private RelativeLayout floatLayout;
    private TextView floatTextView;
    private WindowManager windowManager;
    /**
     * Position of the floating window; updatePosition writes x and y, and the window manager reads
     * the whole object on add and on update.
     */
    WindowManager.LayoutParams layoutParams;
    /**
     * Filled on the first updatePosition call; 0 means it has not been measured yet.
     */
    private int statusBarHeight;
    private FloatWindowReceiver floatWindowReceiver;
    private SharedPreferences prefs;

    private  Handler updateCheckHandler = new ServiceHandler(this);

    public static NetWorkService getInstance()
    {
        return instance;
    }

    /**
     * Moves the floating window to screen point (x, y). The window's y is counted below the status
     * bar, so the bar's height is subtracted: with a 50-pixel bar, a touch at y=300 puts the
     * window at 250. The height is the top of the root view's visible frame; it is read once and
     * cached, and if it reads 0 it is read again on the next call.
     */
    final void updatePosition(int x, int y)
    {
        if (this.statusBarHeight == 0)
        {
            View rootView = this.floatLayout.getRootView();
            Rect rect = new Rect();
            rootView.getWindowVisibleDisplayFrame(rect);
            this.statusBarHeight = rect.top;
        }
        this.layoutParams.x = x;
        this.layoutParams.y = (y - this.statusBarHeight);
        updateFloatWindow();
    }

    /**
     * Builds the text view inside a layout and sets up the window parameters, but does not show
     * the window; addFloatWindow does that.
     */
    private void initFloatWindow()
    {
        this.floatLayout = new RelativeLayout(ZftApplication.getInstance().getBaseContext());
        this.floatTextView = new TextView(ZftApplication.getInstance().getBaseContext());
        this.floatTextView.setTextColor(Color.WHITE);
        this.floatTextView.setPadding(26, 0, 0, 0);
        this.floatTextView.setGravity(Gravity.CENTER_VERTICAL);
        this.floatTextView.setBackgroundResource(R.drawable.floating_window);
        this.floatLayout.addView(this.floatTextView);
        this.windowManager = ((WindowManager)getSystemService(Context.WINDOW_SERVICE));
        this.layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
        // TOP|LEFT, so layoutParams.x and y are offsets from the top-left corner.
        this.layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        this.floatLayout.setOnTouchListener(new FloatViewTouchListener(this));
    }

    /**
     * Applies layoutParams only while the float_window_switch preference is on, so position
     * changes do not reach the screen while the window is switched off.
     */
    public void updateFloatWindow()
    {
        if (this.prefs.getBoolean("float_window_switch", false)) {
            this.windowManager.updateViewLayout(this.floatLayout, this.layoutParams);
        }
    }

    /**
     * Adds the layout without checking the preference; onCreate calls it only when the preference
     * is on.
     */
    public void addFloatWindow() {
        this.windowManager.addView(this.floatLayout, this.layoutParams);
    }

    /**
     * Removes the window only once the preference reads off, so it belongs after the preference
     * has been switched off.
     */
    public void removeFloatWindow()
    {
        if (!this.prefs.getBoolean("float_window_switch", false)) {
            this.windowManager.removeView(this.floatLayout);
            System.out.println("关了===============");
        }
    }

    /**
     * The flags are combined with &=, so a single inactive counter makes the result false; an
     * empty list gives true.
     */
    public boolean allCountersReady()
    {
        boolean b = true;

        for (TrafficRecordBase counter : this.counters) {
            b &= counter.active;
        }

        return b;
    }

    public IBinder onBind(Intent intent)
    {
        return null;
    }

    public void onCreate()
    {
        super.onCreate();
        instance = this;

        // The third counter, TrafficRecorder, is added only when the per-uid statistics directory
        // exists.
        if (new File("/proc/uid_stat/").exists()) {
            this.counters = new ArrayList(3);
            this.counters.add(new TrafficMonitor(this));
            this.counters.add(new WifiTraffic(this));
            this.counters.add(new TrafficRecorder(this));
        } else {
            this.counters = new ArrayList(2);
            this.counters.add(new TrafficMonitor(this));
            this.counters.add(new WifiTraffic(this));
        }
        initFloatWindow();

        // prefs is read by the float-window methods, so it is set before the window shows again.
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (this.prefs.getBoolean("float_window_switch", false))
            addFloatWindow();
    }

    public void onDestroy()
    {
        unregisterReceiver(this.updateReceiver);
        unregisterReceiver(this.smsReceiver);
        unregisterReceiver(this.floatWindowReceiver);
        // onCreate shows the window again when the service is created anew.
        if (this.floatLayout.getParent() != null)
            this.windowManager.removeView(this.floatLayout);
        super.onDestroy();
        instance = null;
    }

    public void onStart(Intent intent, int startId)
    {
        // Receivers are registered only on the first start. The same filter object is reused, so
        // each registration includes the actions added before it: the SMS receiver also gets the
        // update action, and the float-window receiver gets all three. The SMS and float-window
        // receivers check the action themselves.
        if (this.updateReceiver == null) {
            this.updateReceiver = new UpDateReciver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.wali.NetworkAssistant.core.NetWorkService");
            registerReceiver(this.updateReceiver, filter);
            this.smsReceiver = new SMSReceiver();
            filter.addAction("com.wali.NetworkAssistant.sendSMS");
            registerReceiver(this.smsReceiver,filter);
            this.floatWindowReceiver = new FloatWindowReceiver();
            filter.addAction("com.wali.NetworkAssistant.core.floatwindow");
            registerReceiver(this.floatWindowReceiver,filter);
        }
        super.onStart(intent, startId);

        // The handler is created once per service object and is sent message 54870 right away.
        if (this.handler == null) {
            this.handler = new TrafficHandler(null, this.counters);
            this.handler.sendEmptyMessage(54870);
        }

        // A restarted service may be started again without an intent
        String targetAction = intent != null ? intent.getStringExtra("target") : null;

        // Each known target maps to one handler message; an unknown or missing target adds nothing
        // beyond the first-start message.
        if (targetAction != null)
            if ("net_change".equals(targetAction)) {
                this.handler.sendEmptyMessage(54874);
            } else if ("mobile_hs".equals(targetAction)) {
                // The value travels as custom1 with month set to 1; a missing or negative custom1,
                // which defaults to -1, sends nothing.
                long hs = intent.getLongExtra("custom1", -1L);
                if (hs >= 0L) {
                    Message msg = this.handler.obtainMessage(54875);
                    msg.getData().putLong("custom1", hs);
                    msg.getData().putLong("month", 1L);
                    this.handler.sendMessage(msg);
                }
            } else if ("mobile_bday".equals(targetAction)) {
                // Read as an int from the extras and widened to long; 0, which is also the result
                // when the key is absent, ends onStart without a message.
                long bday = intent.getExtras().getInt("custom");
                if (bday == 0L) {
                    return;
                }
                Message msg = this.handler.obtainMessage(54876);
                msg.getData().putLong("bday", bday);
                this.handler.sendMessage(msg);
            }
            else if ("mobile_tc".equals(targetAction)) {
                Message msg = this.handler.obtainMessage(54877);
                this.handler.sendMessage(msg);
            }
            else if ("package_clear_day".equals(targetAction)) {
                Message msg = this.handler.obtainMessage(54878);
                this.handler.sendMessage(msg);
            }
            else if ("package_clear_month".equals(targetAction)) {
                Message msg = this.handler.obtainMessage(54879);
                this.handler.sendMessage(msg);
            }
    }

    /**
     * Performs one version-update check. It returns early when getApnType reports -1 or when no
     * UID preference is stored. Otherwise it sends request type 29 with the UID, adding the device
     * id as UA when there is one. Only a reply whose MsgType is versionUpdate, Return is 0 and
     * Status is 1306 becomes a broadcast.
     */
    public void run()
    {
        if (TrafficUtils.getApnType(this) == -1)
        {
            return;
        }

        ServiceRequest request = new ServiceRequest(this);

        request.setRequestType(29);

        String deviceId = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(this);
        String uid = preference.getString("UID", null);

        if (uid == null)
            return;

        request.setParam("UID", uid);

        if (deviceId != null)
            request.setParam("UA", deviceId);

        NapClient client = new NapClient(this, null, "http://nap.example/napcontrol/NAPServlet", request);
        ResponseParser response = client.send();
        if ((response != null) && ("versionUpdate".equals(response.findNode(null, "MsgType").getValue())) && ("0".equals(response.findNode(null, "Return").getValue())) && ("1306".equals(response.findNode(null, "Status").getValue())))
        {
            XmlNode versionUpdate = response.findNode(null, "ClientVersion");
            Intent intent = new Intent();
            // VersionNumber comes from ClientVersion's children; FileSize, DownloadPath and
            // InstallPath come from each DownloadFile child, and later DownloadFile children
            // overwrite earlier values. The extra keys are spelled DownLoadPath and InStallPath,
            // and receivers must use those exact keys.
            for (int versionUpdateIndex = 0; versionUpdateIndex < versionUpdate.getChildCount(); versionUpdateIndex++) {
                XmlNode versionUpdateChildNode = versionUpdate.getChild(versionUpdateIndex);
                if ("VersionNumber".equals(versionUpdateChildNode.getName())) {
                    intent.putExtra("VersionNumber", versionUpdateChildNode.getValue());
                } else if ("DownloadFile".equals(versionUpdateChildNode.getName())) {
                    int downloadFileCount = versionUpdateChildNode.getChildCount();
                    for (int downloadFileIndex = 0; downloadFileIndex < downloadFileCount; downloadFileIndex++) {
                        XmlNode downloadFileChildNode = versionUpdateChildNode.getChild(downloadFileIndex);
                        if ("FileSize".equals(downloadFileChildNode.getName())) {
                            intent.putExtra("FileSize", downloadFileChildNode.getValue());
                        } else if ("DownloadPath".equals(downloadFileChildNode.getName())) {
                            intent.putExtra("DownLoadPath", downloadFileChildNode.getValue());
                        } else if ("InstallPath".equals(downloadFileChildNode.getName()))
                        {
                            intent.putExtra("InStallPath", downloadFileChildNode.getValue());
                        }
                    }
                }
            }
            // Receivers registered for this action get the extras gathered above together with
            // update set to 59999.
            intent.putExtra("update", 59999);
            intent.setAction("com.wali.NetworkAssistant.BaseActivity");
            sendBroadcast(intent);
        }
    }

    public class UpDateReciver extends BroadcastReceiver
    {
        public UpDateReciver() {
        }

        public void onReceive(Context context, Intent intent) {
            // Only cmd 60000 acts; any pending 60001 message is removed first, so repeated
            // broadcasts leave at most one check queued.
            int cmd = intent.getIntExtra("cmd", -1);
            if (cmd == 60000) {
                updateCheckHandler.removeMessages(60001);
                updateCheckHandler.sendEmptyMessage(60001);
            }
        }
    }

    public class SMSReceiver extends BroadcastReceiver {
        public SMSReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            int resultCode = getResultCode();
            System.out.println("我去有诶武器恶意 "+resultCode);
            // The action is compared because the shared filter also registers this receiver for
            // the update action.
            if (action.equals("com.wali.NetworkAssistant.sendSMS")) {
                // The four SmsManager error codes all show the same failure toast. Other codes show
                // nothing.
                switch (resultCode)
                {
                    case Activity.RESULT_OK:
                        Toast.makeText(NetWorkService.this, "发送成功", Toast.LENGTH_LONG).show();
                        break;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        Toast.makeText(NetWorkService.this, "发送失败", Toast.LENGTH_LONG).show();
                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        Toast.makeText(NetWorkService.this, "发送失败", Toast.LENGTH_LONG).show();
                        break;
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        Toast.makeText(NetWorkService.this, "发送失败", Toast.LENGTH_LONG).show();
                        break;
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        Toast.makeText(NetWorkService.this, "发送失败", Toast.LENGTH_LONG).show();
                }

            }
        }
    }

    class FloatWindowReceiver extends BroadcastReceiver
    {
        FloatWindowReceiver()
        {
        }

        /**
         * Two display modes: with isSpeed true and a sysTime, traffic bytes over sysTime
         * milliseconds become a per-second rate; otherwise traffic is shown as an amount in KB or
         * MB.
         */
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals("com.wali.NetworkAssistant.core.floatwindow"))
            {
                long sysTime = intent.getLongExtra("sysTime", -1L);

                long traffic = intent.getLongExtra("floatWindow_speed", 0L);
                String speed;
                if ((intent.getBooleanExtra("isSpeed", false)) && (sysTime != -1L))
                {
                    // The rate is 1000 / sysTime * traffic: 2048 bytes over 500 ms gives 4096 B/s,
                    // shown as 4.00KB/S. A sysTime of 0 gives an infinite rate in the MB/S branch;
                    // if traffic is also 0 the result is NaN, which matches no branch and leaves
                    // the text unchanged.
                    float bytesPerSecond = 1000.0F / sysTime * traffic;
                    if (bytesPerSecond < 1024.0F)
                    {
                        speed = String.format("%.2f", bytesPerSecond);
                        speed = speed + "B/S";
                        NetWorkService.this.floatTextView.setText(speed);
                    }
                    else if ((bytesPerSecond >= 1024.0F) && (bytesPerSecond < 1048576.0F))
                    {
                        speed = String.format("%.2f", bytesPerSecond / 1024.0D);
                        speed = speed + "KB/S";
                        NetWorkService.this.floatTextView.setText(speed);
                    }
                    else if (bytesPerSecond >= 1048576.0F)
                    {
                        speed = String.format("%.2f", bytesPerSecond / 1048576.0D);
                        speed = speed + "MB/S";
                        NetWorkService.this.floatTextView.setText(speed);
                    }
                }
                else
                {
                    // Amounts up to and including 1048576 bytes are shown in KB, so exactly
                    // 1048576 bytes shows 1024.00KB, while 3145728 bytes shows 3.00MB.
                    if (traffic > 1048576L)
                    {
                        speed = String.format("%.2f", traffic / 1048576.0D);
                        speed = speed + "MB";
                    }
                    else
                    {
                        speed = String.format("%.2f", traffic / 1024.0D);
                        speed = speed + "KB";
                    }
                    NetWorkService.this.floatTextView.setText(speed);
                }
                // Applies layoutParams again after the text change; updateFloatWindow skips this
                // while the preference is off.
                NetWorkService.this.updateFloatWindow();
            }
        }
    }
}
