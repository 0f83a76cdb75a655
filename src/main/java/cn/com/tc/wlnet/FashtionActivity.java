/*
 * Builds the common-settings screen: checkboxes for mobile data and Wi-Fi and, for
 * Chinese-language locales only, views to create, back up and restore APN rows in the telephony
 * carriers provider. onCreate picks a layout by language code, copies the current radio states
 * into the checkboxes and attaches listener objects built with this activity. The package-private
 * methods can be reached from those objects and other classes in the package. Backup writes every
 * row with current=1 to an XML file on external storage, and restore reads that file back, then
 * updates or inserts matching rows. The context menu on the create-APN view offers three entries
 * whose labels depend on operator and network type. Picking one creates the matching APN through
 * ApnManager unless a query already finds one.
 */
package cn.com.tc.wlnet;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.tc.wlnet.core.ApnManager;
import cn.com.tc.wlnet.core.SimInfo;
import cn.com.tc.wlnet.menu.TMenuBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParserException;

import unnamed.DataConnectionController;
import unnamed.TrafficUtils;
import unnamed.XmlNode;
import unnamed.XmlTreeParser;
import unnamed.XmlWriter;

/**
 * 常用设置
 */
public class FashtionActivity extends BaseActivity {
	/**
	 * Shared by the inflated content view; onCreate sets 10 px margins on this object before
	 * adding the view to contentLayout.
	 */
	private LinearLayout.LayoutParams mParams = new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	/**
	 * Package-private so other classes in the package that hold this activity can read or change
	 * the toggles.
	 */
	CheckBox cbGprsSwitch;
	CheckBox cbWifiSwitch;
	LinearLayout btnCreateApn;
	private LinearLayout btnBackupApn;
	private LinearLayout btnRestoreApn;
	TMenuBar menuBar;
	/**
	 * Built with this activity so messages it handles can reach the activity's fields and methods.
	 */
	Handler handler = new FashtionHandler(this);
		
	/**
	 * Passed to TMenuBar in onCreate, so clicks on the bottom menu bar go to this listener.
	 */
	private View.OnClickListener menuClickListener = new FashtionNavClickListener(this);
	
	/**
	 * Resolves a string resource id through the activity's resources; used for toast texts and
	 * context-menu labels.
	 */
	private String resourceText(int res)
	{
		return getResources().getString(res);
	}
	
	/**
	 * Creates a new DataConnectionController on every call and forwards the flag, so nothing is
	 * cached between calls.
	 */
	void setMobileDataEnabled(boolean enabled) {        
        DataConnectionController dcc = new DataConnectionController(this);  
        if (enabled == true) {
            dcc.enableDataConnection();
        }
        else {
            dcc.disableDataConnection();
        }        	 
	}
	
	/**
	 * Counts as on only for DATA_CONNECTED; DISCONNECTED, CONNECTING and SUSPENDED all read as
	 * off.
	 */
	private boolean isMobileDataOn()
	{
		TelephonyManager phone =(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		return (phone.getDataState() == TelephonyManager.DATA_CONNECTED);
	}
	
	/**
	 * Forwards the flag to WifiManager and ignores the boolean it returns.
	 */
	final void setWifiEnabled(boolean flag)
    {
       WifiManager wifimanager = (WifiManager)getSystemService(WIFI_SERVICE);
       wifimanager.setWifiEnabled(flag);
    }
    
    /**
     * True when the data state is neither CONNECTING nor SUSPENDED, so CONNECTED and DISCONNECTED
     * count as settled. getDataState is read twice, so the state can change between the two reads.
     */
    private boolean isMobileDataStateSettled()
    {
    	TelephonyManager phone =(TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
    	return (phone.getDataState() != TelephonyManager.DATA_CONNECTING && phone.getDataState() != TelephonyManager.DATA_SUSPENDED);
    }

    /**
     * Only WIFI_STATE_ENABLED counts; ENABLING, DISABLING, DISABLED and UNKNOWN all give false.
     */
    private boolean isWifiEnabled()
    {
    	WifiManager wifimanager = (WifiManager) getSystemService(WIFI_SERVICE);
    	return wifimanager.getWifiState() ==  WifiManager.WIFI_STATE_ENABLED?true:false;
    }

    
    /**
     * Registers a fresh listener for data-connection-state changes on each call. onCreate calls
     * this only while the state is unsettled and the GPRS checkbox is disabled.
     */
    final void listenDataState()
    {
    	TelephonyManager phone =(TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        phone.listen(new FashtionPhoneStateListener(this), PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
    }
    
    /**
     * 备份接入点
     */
    final void backupApn()
    {
    	// Only rows with current=1 are read. The order of this projection fixes the indexes 0 to
    	// 13 used below, so adding or moving a column means changing every getString index.
    	Cursor c = getContentResolver().query(
                Uri.parse("content://telephony/carriers"),
                new String[] { "_id", "name", "apn", "type", "server", "proxy","port", "user", "password", "mcc", "mnc", "mmsc","mmsproxy", "mmsport" }, "current=1", null, null);
        // An empty cursor makes moveToFirst false, so no file is written, no toast is shown and an
        // earlier backup stays as it was.
        if (c != null && c.moveToFirst()) {
            XmlNode root = new XmlNode("apnlist");
            // Each row becomes one apn element with fourteen children named after the columns, in
            // projection order; for example, two current rows give an apnlist root with two apn
            // children.
            do {
                XmlNode node = new XmlNode("apn");
                node.addChild(new XmlNode("_id", c.getString(0)));
                node.addChild(new XmlNode("name", c.getString(1)));
                node.addChild(new XmlNode("apn", c.getString(2)));
                node.addChild(new XmlNode("type", c.getString(3)));
                node.addChild(new XmlNode("server", c.getString(4)));
                node.addChild(new XmlNode("proxy", c.getString(5)));
                node.addChild(new XmlNode("port", c.getString(6)));
                node.addChild(new XmlNode("user", c.getString(7)));
                node.addChild(new XmlNode("password", c.getString(8)));
                node.addChild(new XmlNode("mcc", c.getString(9)));
                node.addChild(new XmlNode("mnc", c.getString(10)));
                node.addChild(new XmlNode("mmsc", c.getString(11)));
                node.addChild(new XmlNode("mmsproxy", c.getString(12)));
                node.addChild(new XmlNode("mmsport", c.getString(13)));
                root.addChild(node);
            } while (c.moveToNext());
            XmlWriter writer = new XmlWriter();
            try {
                String xmlText = writer.toXmlString(root);
                // Fixed path, overwritten on every backup. Any exception while serializing,
                // opening or writing shows the savefail toast instead of the save toast.
                FileOutputStream outputStream = new FileOutputStream(new File("/sdcard/apnlist.xml"));
                outputStream.write(xmlText.getBytes("UTF-8"));
                outputStream.close();
                Toast.makeText(FashtionActivity.this, getResources().getString(R.string.save), Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Toast.makeText(FashtionActivity.this, getResources().getString(R.string.savefail), Toast.LENGTH_LONG).show();
            }
        }
        // Closed outside the branch above so that an empty cursor is closed as well.
        if (c != null) {
            c.close();
        }
    }
    
    /**
     * 恢复接入点
     */
    final void restoreApn()
    {
    	FileInputStream fis = null;
    	XmlTreeParser parser; 
    	XmlNode tree = null;
    	// A missing file or a read error shows its own toast and returns at once; the finally
    	// block closes the stream on every path, including those returns.
    	try {
            fis = new FileInputStream(new File("/sdcard/apnlist.xml"));
            parser = new XmlTreeParser();
            tree = parser.parse(fis);
        } catch (FileNotFoundException e) {
            Toast.makeText(FashtionActivity.this, getResources().getString(R.string.restorefail1), Toast.LENGTH_LONG).show();
            return;
        } catch (IOException e) {
            Toast.makeText(FashtionActivity.this, getResources().getString(R.string.restorefail2), Toast.LENGTH_LONG).show();
            return;
        } catch (XmlPullParserException e) {
            // A parse error only prints the stack trace and leaves tree null, so the restore block
            // below is skipped and no toast appears.
            e.printStackTrace();
        } finally {
            try {
                if (fis != null)
                    fis.close();
            } catch (IOException e) {
            }
        }
        if (tree != null) {
            try {
                ContentResolver resolver = this.getContentResolver();
                Uri uri = Uri.parse("content://telephony/carriers");
                // Each direct child of the root is one saved APN entry. It is matched against
                // existing rows whose _id equals the saved _id or whose name equals the saved
                // name.
                for (int i = 0; i < tree.getChildCount(); ++i) {
                    XmlNode apn = tree.getChild(i);
                    Cursor c = resolver.query(uri, new String[] { "_id",
                            "name", "apn", "type", "server", "proxy", "port",
                            "user", "password", "mcc", "mnc", "mmsc",
                            "mmsproxy", "mmsport", "current" }, "_id=? or name=?",
                            new String[] { apn.getChildValue("_id"),
                                    apn.getChildValue("name") }, null);
                    // When a match exists, only the first matching row is checked. It is rewritten
                    // only if its current flag is 0, and a row already marked current is left
                    // unchanged.
                    if (c.moveToFirst()) {
                        int current = c.getInt(c.getColumnIndex("current"));
                        if (current == 0) {
                            ContentValues values = new ContentValues();
                            values.put("name", apn.getChildValue("name"));
                            values.put("apn", apn.getChildValue("apn"));
                            values.put("type", apn.getChildValue("type"));
                            values.put("server", apn.getChildValue("server"));
                            values.put("proxy", apn.getChildValue("proxy"));
                            values.put("port", apn.getChildValue("port"));
                            values.put("user", apn.getChildValue("user"));
                            values.put("password", apn.getChildValue("password"));
                            values.put("mcc", apn.getChildValue("mcc"));
                            values.put("mnc", apn.getChildValue("mnc"));
                            values.put("mmsc", apn.getChildValue("mmsc"));
                            values.put("mmsproxy", apn.getChildValue("mmsproxy"));
                            values.put("mmsport", apn.getChildValue("mmsport"));
                            // numeric is the plain string join of mcc and mnc; for example, "123"
                            // and "45" give "12345".
                            values.put("numeric", apn.getChildValue("mcc")
                                    + apn.getChildValue("mnc"));
                            values.put("current", "1");
                            // The update targets the matched row's own _id taken from the cursor,
                            // which can differ from the saved _id when the match was by name.
                            resolver.update(uri, values, "_id=?", new String[] { String
                                    .valueOf(c.getInt(0)) });
                        }
                        c.close();
                    } else {
                        // No match: the saved entry is inserted as a new row. The saved _id is not
                        // put into the values, so the provider assigns the id.
                        c.close();
                        ContentValues values = new ContentValues();
                        values.put("name", apn.getChildValue("name"));
                        values.put("apn", apn.getChildValue("apn"));
                        values.put("type", apn.getChildValue("type"));
                        values.put("server", apn.getChildValue("server"));
                        values.put("proxy",apn.getChildValue("proxy"));
                        values.put("port", apn.getChildValue("port"));
                        values.put("user", apn.getChildValue("user"));
                        values.put("password", apn.getChildValue("password"));
                        values.put("mcc", apn.getChildValue("mcc"));
                        values.put("mnc", apn.getChildValue("mnc"));
                        values.put("mmsc", apn.getChildValue("mmsc"));
                        values.put("mmsproxy", apn.getChildValue("mmsproxy"));
                        values.put("mmsport", apn.getChildValue("mmsport"));
                        values.put("numeric", apn.getChildValue("mcc")
                                    + apn.getChildValue("mnc"));
                        values.put("current", "1");
                        resolver.insert(uri, values);
                    }
                }
                // Reached only after every entry is processed. The APN settings screen of the
                // system Settings app is then opened by explicit component name. An exception
                // anywhere in this block ends the restore silently, and entries already written
                // stay written.
                Toast.makeText(this, resourceText(R.string.restoreok) , Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                intent.setClassName("com.android.settings", "com.android.settings.ApnSettings");
                startActivity(intent);
            } catch (Exception e) {
            }
        }
    }
    
    /**
     * Item ids 0, 1 and 2 match the three entries added in onCreateContextMenu. For each item the
     * operator check picks an APN value, queried under the item's title: any row found shows the
     * apntext toast, and none found creates the matching entry and saves it. The boolean passed to
     * saveApn is true everywhere except the CMCC and Unicom entries under id 2.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
       if(item.getItemId()==0){
    	   if(ApnManager.isCmccOperator(this)){
    		   Vector<SimInfo> simInfos = ApnManager.queryApns(this, item.getTitle().toString(), "cmnet");
    		   if(simInfos!=null && simInfos.size()>0){  
    			   Toast.makeText(FashtionActivity.this, resourceText(R.string.apntext), Toast.LENGTH_LONG).show();
    		   }else{
    			   SimInfo apn = ApnManager.createCmnetApn(this, item.getTitle().toString());
    			   ApnManager.saveApn(this, apn, true);
    		   }    		   
       }else if(ApnManager.isUnicomOperator(this)){
    	   // Unicom splits on network type. For example, id 0 on NETWORK_TYPE_UMTS queries "3gnet"
    	   // and creates with create3gnetApn, while any other network type queries "uninet".
    	   TelephonyManager phone =(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
    	   int type = phone.getNetworkType();
    	   if(type==TelephonyManager.NETWORK_TYPE_UMTS){
    		   Vector<SimInfo> simInfos = ApnManager.queryApns(this, item.getTitle().toString(), "3gnet");
    		   if(simInfos!=null && simInfos.size()>0){  
    			   
        		   Toast.makeText(FashtionActivity.this, resourceText(R.string.apntext), Toast.LENGTH_LONG).show();
        	   }else{
        		   SimInfo apn = ApnManager.create3gnetApn(this, item.getTitle().toString());
        		   ApnManager.saveApn(this, apn, true);
        	   }
    		   
    	   }else{
    		   Vector<SimInfo> simInfos = ApnManager.queryApns(this, item.getTitle().toString(), "uninet");
    		   if(simInfos!=null && simInfos.size()>0){  
    			   Toast.makeText(FashtionActivity.this, resourceText(R.string.apntext), Toast.LENGTH_LONG).show();
    		   }else{
    			   SimInfo apn = ApnManager.createUninetApn(this, item.getTitle().toString());
    			   ApnManager.saveApn(this, apn, true);
    		   }
    		   
    	   }
	       }else if(ApnManager.isTelecomOperator(this)){
	    	   // Telecom queries "#777" for all three ids, so one existing "#777" row stops
	    	   // creation of the plain, proxy and MMS variants alike.
	    	   Vector<SimInfo> simInfos = ApnManager.queryApns(this, item.getTitle().toString(), "#777");
			   if(simInfos!=null && simInfos.size()>0){   
				   Toast.makeText(FashtionActivity.this, resourceText(R.string.apntext), Toast.LENGTH_LONG).show();
			   }else{
			   SimInfo apn = ApnManager.createVnetApn(this, item.getTitle().toString());
			   ApnManager.saveApn(this, apn, true);
			   }  
	       }
       }else if(item.getItemId()==1){
    	   if(ApnManager.isCmccOperator(this)){
    		   Vector<SimInfo> simInfos = ApnManager.queryApns(this, item.getTitle().toString(), "cmwap");
    		   if(simInfos!=null && simInfos.size()>0){
    			   Toast.makeText(FashtionActivity.this, resourceText(R.string.apntext), Toast.LENGTH_LONG).show();
    		   }else{
    			   SimInfo apn = ApnManager.createCmwapApn(this, item.getTitle().toString());
        		   ApnManager.saveApn(this, apn, true);
    		   }    		   
       }else if(ApnManager.isUnicomOperator(this)){
    	   TelephonyManager phone =(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
    	   int type = phone.getNetworkType();
    	   if(type==TelephonyManager.NETWORK_TYPE_UMTS){
    		   Vector<SimInfo> simInfos = ApnManager.queryApns(this, item.getTitle().toString(), "3gwap");
    		   if(simInfos!=null && simInfos.size()>0){  
    			   Toast.makeText(FashtionActivity.this, resourceText(R.string.apntext), Toast.LENGTH_LONG).show();
    		    }else{
    		    	SimInfo apn = ApnManager.create3gwapApn(this, item.getTitle().toString());
        		    ApnManager.saveApn(this, apn, true);
    		    }
    		    
    	   }else{
    		    Vector<SimInfo> simInfos = ApnManager.queryApns(this, item.getTitle().toString(), "uniwap");
    		    if(simInfos!=null && simInfos.size()>0){  
			    	Toast.makeText(FashtionActivity.this, resourceText(R.string.apntext), Toast.LENGTH_LONG).show();
			    }else{
			    	SimInfo apn = ApnManager.createUniwapApn(this, item.getTitle().toString());
		    		ApnManager.saveApn(this, apn, true);
			    }
    		    
    	   }
	        }else if(ApnManager.isTelecomOperator(this)){
	        	Vector<SimInfo> simInfos = ApnManager.queryApns(this, item.getTitle().toString(), "#777");
			    if(simInfos!=null && simInfos.size()>0){  
			    	Toast.makeText(FashtionActivity.this, resourceText(R.string.apntext), Toast.LENGTH_LONG).show();
				  }else{
				   SimInfo apn = ApnManager.createVnetProxyApn(this, item.getTitle().toString());
				   ApnManager.saveApn(this, apn, true);
				  } 
	        }
       }else if(item.getItemId()==2){
    	   if(ApnManager.isCmccOperator(this)){
    		   // Searches "cmwap", the same value as id 1, so a cmwap row created from id 1 stops
    		   // the MMS entry from being created.
    		   Vector<SimInfo> simInfos = ApnManager.queryApns(this, item.getTitle().toString(), "cmwap");
    		   if(simInfos!=null && simInfos.size()>0){  
    			   Toast.makeText(FashtionActivity.this, resourceText(R.string.apntext), Toast.LENGTH_LONG).show();
    		   }else{
    			   SimInfo apn = ApnManager.createCmwapMmsApn(this, item.getTitle().toString());
    			   ApnManager.saveApn(this, apn, false);
    		   }    		   
       }else if(ApnManager.isUnicomOperator(this)){
    	   // Unlike ids 0 and 1, the Unicom branch here does not check network type and always
    	   // queries "uniwap".
    	   Vector<SimInfo> simInfos = ApnManager.queryApns(this, item.getTitle().toString(), "uniwap");
		   if(simInfos!=null && simInfos.size()>0){  
			   Toast.makeText(FashtionActivity.this, resourceText(R.string.apntext), Toast.LENGTH_LONG).show();
		   }else{
			   SimInfo apn = ApnManager.createUniwapMmsApn(this, item.getTitle().toString());
			   ApnManager.saveApn(this, apn, false);
		   }
	        }else if(ApnManager.isTelecomOperator(this)){
	        	Vector<SimInfo> simInfos = ApnManager.queryApns(this, item.getTitle().toString(), "#777");
				   if(simInfos!=null && simInfos.size()>0){  
					   Toast.makeText(FashtionActivity.this, resourceText(R.string.apntext), Toast.LENGTH_LONG).show();
				   }else{ 	   
				   		SimInfo apn = ApnManager.createVnetMmsApn(this, item.getTitle().toString());
				   		ApnManager.saveApn(this, apn, true);
				   }	  
	       }
       }
        // Runs after the handling above for every item, and its result is what is returned.
        return super.onContextItemSelected(item);
    }


	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setTitle(R.string.fashtion);
		
		View layout;
		
		// Chinese locale gets the layout with the APN tools
		if(TrafficUtils.getLanguageCode()!=null && ("ZH".equals(TrafficUtils.getLanguageCode()) || "zh".equals(TrafficUtils.getLanguageCode()))){
		LayoutInflater inflater = LayoutInflater.from(this);
		layout = inflater.inflate(R.layout.fashtion_layout, null);
		}
		else{
			LayoutInflater inflater = LayoutInflater.from(this);
			layout = inflater.inflate(R.layout.fashion_layout1, null);
			
		}
		// Applied to the shared field on every onCreate before the inflated view is added to
		// BaseActivity's contentLayout.
		mParams.setMargins(10, 10, 10, 10);
		contentLayout.addView(layout, mParams);
		
		cbGprsSwitch = (CheckBox)findViewById(R.id.gprs_switch);
        cbWifiSwitch = (CheckBox)findViewById(R.id.wifi_switch);
        // These three views are used only inside the language check further down, so outside
        // Chinese locales they are never touched.
        btnCreateApn = (LinearLayout)findViewById(R.id.create_apn);
        btnBackupApn=(LinearLayout)findViewById(R.id.btn_backup_apn);
        btnRestoreApn=(LinearLayout)findViewById(R.id.btn_restore_apn);
        // A settled state lets the checkbox show connected or not at once. Otherwise the checkbox
        // is disabled and a state listener is registered to follow the connection.
        if (isMobileDataStateSettled())
        {
        	 cbGprsSwitch.setChecked(isMobileDataOn());
        }
        else
        {
        	cbGprsSwitch.setEnabled(false);
        	listenDataState();
        }
        // Wi-Fi state is read once here, with no listener, so the checkbox is not updated later by
        // this method.
        cbWifiSwitch.setChecked(isWifiEnabled());
        
        cbGprsSwitch.setOnClickListener(new FashtionToggleClickListener(this));
        cbWifiSwitch.setOnClickListener(new FashtionSwitchClickListener(this));
        // Same zh/ZH test as the layout choice. The APN buttons are wired and airplane mode is
        // checked only for those locales.
        if(TrafficUtils.getLanguageCode()!=null && ("ZH".equals(TrafficUtils.getLanguageCode()) || "zh".equals(TrafficUtils.getLanguageCode()))){
        registerForContextMenu(btnCreateApn);
        btnCreateApn.setOnClickListener(new FashtionContextMenuClickListener(this));
        btnBackupApn.setOnClickListener(new FashtionRefreshClickListener(this));
        btnRestoreApn.setOnClickListener(new FashtionScanClickListener(this));	
        
        // A missing setting reads as 0 (off). Any nonzero value disables all five controls and
        // shows the flymode toast.
        if (Settings.System.getInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0) {
			
			
			cbGprsSwitch.setEnabled(false);
			cbWifiSwitch.setEnabled(false);
			btnBackupApn.setEnabled(false);
			btnCreateApn.setEnabled(false);
			btnRestoreApn.setEnabled(false);
			Toast.makeText(this, getResources().getString(R.string.flymode), Toast.LENGTH_LONG).show();
			

	    }
       }
        // The menu bar is 45 px high and pinned to the bottom of BaseActivity's rootLayout.
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,45);
	     parms.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	     
         
	     menuBar = new TMenuBar(this, menuClickListener, 1);
	     menuBar.setButtonHighlighted(true, 2);
	     rootLayout.addView(menuBar, parms) ;
	}
	
	/**
	 * The net1/wap1/mms1 labels stay in place when the operator is neither Unicom nor Telecom.
	 * Unicom picks net2/wap2 on UMTS and net3/wap3 otherwise, with mms2 for both, and Telecom uses
	 * net4/wap4/mms3.
	 */
	@Override 
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) { 
		String net=null;
		String wap=null;
		String mms=null;
        
		net=resourceText(R.string.net1);
		wap=resourceText(R.string.wap1);
		mms=resourceText(R.string.mms1);
		
		
		
		TelephonyManager phone =(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        
        if(ApnManager.isUnicomOperator(this)){
							
				if(phone.getNetworkType()==TelephonyManager.NETWORK_TYPE_UMTS){
					net=resourceText(R.string.net2);
					wap=resourceText(R.string.wap2);
					mms=resourceText(R.string.mms2);
				}else{
					net=resourceText(R.string.net3);
					wap=resourceText(R.string.wap3);
					mms=resourceText(R.string.mms2);
				}
			}else if(ApnManager.isTelecomOperator(this)){
				
				net=resourceText(R.string.net4);
				wap=resourceText(R.string.wap4);
				mms=resourceText(R.string.mms3);
			}
        
        // The ids 0, 1 and 2 given here are the ones onContextItemSelected tests, and each title
        // is passed on to ApnManager as the APN name.
        menu.add(0, 0, 0, net); 
        menu.add(0, 1, 0, wap); 
        menu.add(0, 2, 0, mms); 
        
        super.onCreateContextMenu(menu, v, menuInfo);
    } 
	
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// Resets the window animation resource each time the activity becomes visible, not only on
		// creation.
		getWindow().setWindowAnimations(0);
	}
	
}
