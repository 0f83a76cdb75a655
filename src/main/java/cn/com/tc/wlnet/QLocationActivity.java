/*
 * Lets the user pick a province, city, carrier and brand, then asks a remote service for the
 * command matching that choice. The current picks live in four index fields that point into the
 * MobileCodeTables arrays; onCreate shows the entry each index selects. buildItems, buildTitleView
 * and showSelectionDialog prepare the selection dialogs, and separate listener classes that
 * receive this activity handle the taps. startQuery runs run() on a new thread, which sends a
 * ServiceRequest through NapClient and reports every outcome to handler. On success it stores the
 * command in shared preferences and replaces this screen with QCommandActivity.
 */
package cn.com.tc.wlnet;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.MobileCodeTables;
import unnamed.NapClient;
import unnamed.ResponseParser;
import unnamed.ServiceRequest;
import unnamed.TrafficUtils;
import unnamed.XmlNode;

public class QLocationActivity extends BaseActivity implements AdapterView.OnItemClickListener, Runnable {
	/**
	 * Starts a fresh thread for run() on each call, so the network exchange stays off the UI
	 * thread. run() reads the four index fields at the moment it executes, not when the query was
	 * started.
	 */
	final void startQuery() {
		
	
		new Thread(this).start();
	}


/**
 * Current selections, all starting at 0, so the first screen shows the first table entry of each
 * kind. cityIndex must stay within cityCodes[provinceIndex] and brandIndex within
 * productCodes[carrierIndex], because onCreate and run() index exactly those rows with them.
 */
int provinceIndex=0,cityIndex=0,carrierIndex=0,brandIndex=0;	
	
/**
 * Shows a list dialog with a custom title view. type is handed to QLocationChoiceDialogListener
 * along with this activity, and that listener receives the tapped item's position.
 */
final void showSelectionDialog(String[] items, View titleView, final int type) {
	
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		
		dialog.setCustomTitle(titleView);
	
		dialog.setIcon(R.drawable.dialog_icon);
		dialog.setItems(items, new QLocationChoiceDialogListener(this,type));
		dialog.show();
	}

	/**
	 * Builds display names for one of four lists: 1 provinces, 2 cities of province previousIndex,
	 * 3 carriers, 4 products of carrier previousIndex; any other type gives an empty array.
	 * Province and carrier tables have rows whose column 1 is shown here and whose column 0 run()
	 * sends. City and product rows are flat pairs, so a list is half its row's length.
	 */
	final String[] buildItems(int previousIndex, int type) {
		String[] items = new String[type == 1 ? MobileCodeTables.provinceCodes.length :
			type == 2 ? MobileCodeTables.cityCodes[previousIndex].length / 2 :
			type == 3 ? MobileCodeTables.carrierNames.length :
			type == 4 ? MobileCodeTables.productCodes[previousIndex].length / 2 : 0];
		
		for (int i=0, j=0; i<items.length; i++) {
			if (type == 1) {
				items[i] = MobileCodeTables.provinceCodes[i][1];
			}
			else if (type == 2) {
				// Item i comes from the odd slot 2i+1. For a city row of six entries the items are
				// slots 1, 3 and 5, while the even slots hold what run() sends. An odd-length row
				// would leave its last entry out, since the halved length rounds down.
				j = i * 2 + 1;
				items[i] = MobileCodeTables.cityCodes[previousIndex][j];
			}
			else if (type == 3) { 
				items[i] = MobileCodeTables.carrierNames[i][1];
			}
			else if (type == 4) {
				j = i * 2 + 1;
				items[i] = MobileCodeTables.productCodes[previousIndex][j];
			}
		}
		return items;
	}

	/**
	 * Builds the custom dialog title: the dialog icon vertically centred 5 pixels from the left.
	 * The title text is laid over the full width and padded 50 pixels on the left, rather than
	 * placed beside the icon by a layout rule.
	 */
	final View buildTitleView(String title) {
		RelativeLayout relativeLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);		
		layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
		
		layoutParams1.setMargins(5, 0, 0, 0);
		
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundResource(R.drawable.dialog_icon);
		
		relativeLayout.addView(imageView,layoutParams1);
		
		
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
		
		
		TextView titleLabel = new TextView(this);
		
		titleLabel.setTextColor(Color.WHITE);
		titleLabel.setPadding(50, 0, 0, 0);
		
		titleLabel.setTextSize(16);
		titleLabel.setText(title);
		relativeLayout.addView(titleLabel, layoutParams2);;
		
		return relativeLayout;
	}
	
	
	/**
	 * Plain message dialog whose single positive button uses QLocationConfirmDialogListener, which
	 * is given this activity and the same message text.
	 */
	public void showMessageDialog(String message) {
		new AlertDialog.Builder(this).setMessage(message).setPositiveButton(
				getResources().getString(R.string.location_text4), new QLocationConfirmDialogListener(QLocationActivity.this,message)
				).show();
	}

	
	/**
	 * Created when the activity is constructed. run() posts its results here from the worker
	 * thread instead of touching any view itself.
	 */
	Handler handler = new QLocationHandler(this);
	
	ProgressDialog progressDialog;
	
	private SharedPreferences prefs;
	
	/**
	 * Kept as fields, unlike the other views built in onCreate, so they stay reachable after
	 * onCreate returns.
	 */
	TextView provinceView,cityView,carrierView,brandView;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);		
		
		setTitle(getResources().getString(R.string.location_text6));
		prefs = PreferenceManager.getDefaultSharedPreferences(this);		
		LinearLayout linearLayout = new LinearLayout(this);
		
		LinearLayout.LayoutParams viewContainerLayoutParams = new LinearLayout.LayoutParams( 
				FrameLayout.LayoutParams.FILL_PARENT, 
				FrameLayout.LayoutParams.WRAP_CONTENT);
		
		viewContainerLayoutParams.setMargins(10, 10, 10, 10);
		
		linearLayout.setOrientation(LinearLayout.VERTICAL);	
		//当前区域
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( 
				FrameLayout.LayoutParams.FILL_PARENT, 
				FrameLayout.LayoutParams.WRAP_CONTENT);
		
		layoutParams.setMargins(20, 0, 0, 5);
			
		TextView label = new TextView(this);
		label.setTextSize(22);
		label.setTextColor(Color.WHITE);
		
		label.setText(getResources().getString(R.string.location_text7));					
		
		linearLayout.addView(label,layoutParams);
		
		
		//当前区域显示
		
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams( 
				FrameLayout.LayoutParams.FILL_PARENT, 
				FrameLayout.LayoutParams.WRAP_CONTENT);
		
		RelativeLayout relativeLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams( 
				RelativeLayout.LayoutParams.FILL_PARENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);				
		
		// The second setBackgroundResource call replaces the first, so the selector drawable is
		// the one shown. The same pair of calls repeats for each of the four value buttons.
		Button button = new Button(this);
		
		button.setBackgroundResource(R.drawable.location_button_repressed);
		button.setBackgroundResource(R.drawable.sig_selector_button_p);
		// The province, city and carrier buttons each use their own listener class, and the brand
		// button uses LocationButtonListener; every one is given this activity.
		button.setOnClickListener(new QLocationItemOneClickListener(QLocationActivity.this));
		
	
		relativeLayout.addView(button,layoutParams5);
		
	
		RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams( 
				RelativeLayout.LayoutParams.FILL_PARENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);				
						
		layoutParams6.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		
		provinceView = new TextView(this);
		
		provinceView.setPadding(15, 0, 0, 0);
		
		provinceView.setTextSize(18);		
		provinceView.setGravity(Gravity.CENTER_VERTICAL);
		provinceView.setTextColor(0xffb9f902);
		
		// Column 1 of row provinceIndex supplies the displayed name; with the initial index 0,
		// that is the first province.
		provinceView.setText(MobileCodeTables.provinceCodes[provinceIndex][1]);

		
		relativeLayout.addView(provinceView,layoutParams6);
		
		linearLayout.addView(relativeLayout,layoutParams2);
		
		contentLayout.addView(linearLayout, viewContainerLayoutParams);
		
		
		//地市区域
		LinearLayout linearLayout2 = new LinearLayout(this);
		LinearLayout.LayoutParams viewContainerLayoutParams2 = new LinearLayout.LayoutParams( 
				FrameLayout.LayoutParams.FILL_PARENT, 
				FrameLayout.LayoutParams.WRAP_CONTENT);
		
		viewContainerLayoutParams2.setMargins(10, 0, 10, 10);
		linearLayout2.setOrientation(LinearLayout.VERTICAL);	
			
		
		LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams( 
				FrameLayout.LayoutParams.FILL_PARENT, 
				FrameLayout.LayoutParams.WRAP_CONTENT);
		
		layoutParams7.setMargins(20, 0, 0, 5);
			
		TextView label1 = new TextView(this);
		
		label1.setTextColor(Color.WHITE);
		
		label1.setTextSize(22);
		
		label1.setText(getResources().getString(R.string.location_text9));					
		
		linearLayout2.addView(label1,layoutParams7);
		
		
		//当前区域显示
		
		LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams( 
				FrameLayout.LayoutParams.FILL_PARENT, 
				FrameLayout.LayoutParams.WRAP_CONTENT);
		
		RelativeLayout relativeLayout1 = new RelativeLayout(this);
		
		RelativeLayout.LayoutParams layoutParams9 = new RelativeLayout.LayoutParams( 
				RelativeLayout.LayoutParams.FILL_PARENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);				
		
		Button button2 = new Button(this);
		
		button2.setBackgroundResource(R.drawable.location_button_repressed);
		button2.setBackgroundResource(R.drawable.sig_selector_button_p);
		button2.setOnClickListener(new QLocationItemTwoClickListener(QLocationActivity.this));
		
	
		relativeLayout1.addView(button2,layoutParams9);
		
	
		RelativeLayout.LayoutParams layoutParams10 = new RelativeLayout.LayoutParams( 
				RelativeLayout.LayoutParams.FILL_PARENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);				
						
		layoutParams10.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		cityView = new TextView(this);
		
		cityView.setPadding(15, 0, 0, 0);
		
		
		cityView.setTextSize(18);		
		cityView.setGravity(Gravity.CENTER_VERTICAL);
		cityView.setTextColor(0xffb9f902);
		
		// City rows are flat pairs, so the name of city cityIndex sits at slot cityIndex*2+1. For
		// cityIndex 2 that is slot 5, while run() sends slot 4.
		cityView.setText(MobileCodeTables.cityCodes[provinceIndex][cityIndex*2+1]);

		
		relativeLayout1.addView(cityView,layoutParams10);
		
		linearLayout2.addView(relativeLayout1,layoutParams8);
		
		contentLayout.addView(linearLayout2, viewContainerLayoutParams2);
		
		
		
		//运营商区域
		
		LinearLayout linearLayout3 = new LinearLayout(this);
		LinearLayout.LayoutParams viewContainerLayoutParams3 = new LinearLayout.LayoutParams( 
				FrameLayout.LayoutParams.FILL_PARENT, 
				FrameLayout.LayoutParams.WRAP_CONTENT);
		
		viewContainerLayoutParams3.setMargins(10, 0, 10, 10);
		linearLayout3.setOrientation(LinearLayout.VERTICAL);	
		
		LinearLayout.LayoutParams layoutParams12 = new LinearLayout.LayoutParams( 
				FrameLayout.LayoutParams.FILL_PARENT, 
				FrameLayout.LayoutParams.WRAP_CONTENT);
		
		layoutParams12.setMargins(20, 0, 0, 5);
			
		TextView label2 = new TextView(this);
		
		label2.setTextSize(22);
		label2.setTextColor(Color.WHITE);
		
		label2.setText(getResources().getString(R.string.location_text11));					
		
		linearLayout3.addView(label2,layoutParams12);
		
		
		//当前区域显示
		
		LinearLayout.LayoutParams layoutParams13 = new LinearLayout.LayoutParams( 
				FrameLayout.LayoutParams.FILL_PARENT, 
				FrameLayout.LayoutParams.WRAP_CONTENT);
		
		RelativeLayout relativeLayout2 = new RelativeLayout(this);
		
		RelativeLayout.LayoutParams layoutParams14 = new RelativeLayout.LayoutParams( 
				RelativeLayout.LayoutParams.FILL_PARENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);				
		
		Button button3 = new Button(this);
		
		button3.setBackgroundResource(R.drawable.location_button_repressed);
		button3.setBackgroundResource(R.drawable.sig_selector_button_p);
		button3.setOnClickListener(new QLocationItemThreeClickListener(QLocationActivity.this));
	
		relativeLayout2.addView(button3,layoutParams14);
		
	
		RelativeLayout.LayoutParams layoutParams15 = new RelativeLayout.LayoutParams( 
				RelativeLayout.LayoutParams.FILL_PARENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);				
						
		layoutParams15.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		carrierView = new TextView(this);
		
		carrierView.setPadding(15, 0, 0, 0);
		
		
		carrierView.setTextSize(18);		
		carrierView.setGravity(Gravity.CENTER_VERTICAL);
		carrierView.setTextColor(0xffb9f902);
		
		// Column 1 is displayed, and run() sends column 0 of the same row.
		carrierView.setText(MobileCodeTables.carrierNames[carrierIndex][1]);

		
		relativeLayout2.addView(carrierView,layoutParams15);
		
		linearLayout3.addView(relativeLayout2,layoutParams13);
		
		contentLayout.addView(linearLayout3, viewContainerLayoutParams3);
		
		
		//品牌区域
		
		
		LinearLayout linearLayout4 = new LinearLayout(this);
		LinearLayout.LayoutParams viewContainerLayoutParams4 = new LinearLayout.LayoutParams( 
				FrameLayout.LayoutParams.FILL_PARENT, 
				FrameLayout.LayoutParams.WRAP_CONTENT);
		
		viewContainerLayoutParams4.setMargins(10, 0, 10, 10);
		linearLayout4.setOrientation(LinearLayout.VERTICAL);	
		
		LinearLayout.LayoutParams layoutParams17 = new LinearLayout.LayoutParams( 
				FrameLayout.LayoutParams.FILL_PARENT, 
				FrameLayout.LayoutParams.WRAP_CONTENT);
		
		layoutParams17.setMargins(20, 0, 0, 5);
			
		TextView label3 = new TextView(this);
		label3.setTextSize(22);
		
		label3.setTextColor(Color.WHITE);
		
		label3.setText(getResources().getString(R.string.location_text13));					
		
		linearLayout4.addView(label3,layoutParams17);
		
		
		//品牌区域显示
		
		LinearLayout.LayoutParams layoutParams18 = new LinearLayout.LayoutParams( 
				FrameLayout.LayoutParams.FILL_PARENT, 
				FrameLayout.LayoutParams.WRAP_CONTENT);
		
		RelativeLayout relativeLayout3 = new RelativeLayout(this);
		
		RelativeLayout.LayoutParams layoutParams19 = new RelativeLayout.LayoutParams( 
				RelativeLayout.LayoutParams.FILL_PARENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);				
		
		Button button4 = new Button(this);
		
		button4.setBackgroundResource(R.drawable.location_button_repressed);
		button4.setBackgroundResource(R.drawable.sig_selector_button_p);
		button4.setOnClickListener(new LocationButtonListener(QLocationActivity.this));
		
		relativeLayout3.addView(button4,layoutParams19);
		
	
		RelativeLayout.LayoutParams layoutParams20 = new RelativeLayout.LayoutParams( 
				RelativeLayout.LayoutParams.FILL_PARENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);				
						
		layoutParams20.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		brandView = new TextView(this);
		
		brandView.setTextSize(18);		
		brandView.setGravity(Gravity.CENTER_VERTICAL);
		brandView.setTextColor(0xffb9f902);
		
	
		
		// The product row is chosen by carrierIndex, not by the province, so the brand list
		// depends only on the carrier; the name sits at the odd slot brandIndex*2+1.
		brandView.setText(MobileCodeTables.productCodes[carrierIndex][brandIndex*2+1]);
		brandView.setPadding(15, 0, 0, 0);
		
		relativeLayout3.addView(brandView,layoutParams20);
		
		linearLayout4.addView(relativeLayout3,layoutParams18);
		
		
		
		contentLayout.addView(linearLayout4, viewContainerLayoutParams4);
		

		
			
		LinearLayout linearLayout5 = new LinearLayout(this);
		LinearLayout.LayoutParams viewContainerLayoutParams5 = new LinearLayout.LayoutParams( 
				FrameLayout.LayoutParams.FILL_PARENT, 
				FrameLayout.LayoutParams.WRAP_CONTENT);
		
		// Side margins of 50, against 10 for the value blocks, make the query button narrower than
		// the blocks above it.
		viewContainerLayoutParams5.setMargins(50, 0, 50, 20);
		viewContainerLayoutParams5.gravity = Gravity.CENTER_HORIZONTAL;
		
		Button queryButton = new Button(this);		
		queryButton.setBackgroundResource(R.drawable.command_button_pressed);
		
		queryButton.setTextColor(Color.BLACK);
		
		queryButton.setTextSize(24);		
		queryButton.setText(getResources().getString(R.string.location_text15));
		
		queryButton.setBackgroundResource(R.drawable.sig_selector_button_send);
		// The query button uses QLocationRefreshClickListener, which is given this activity.
		queryButton.setOnClickListener(new QLocationRefreshClickListener(QLocationActivity.this));
		
		contentLayout.addView(queryButton,viewContainerLayoutParams5);
	

}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View selectView, int position, long id) {
		// Only provinceIndex changes here. provinceView is not refreshed, cityIndex is not reset
		// and no query is started.
		provinceIndex = position;
	}

	@Override
	public void run() {
		// An APN type of -1 from TrafficUtils sends message 88884 and skips the request entirely.
		// Every other outcome below is reported with message 88883.
		if (TrafficUtils.getApnType(this) == -1) {
			handler.sendEmptyMessage(88884);
		}
		else {
			ServiceRequest request = new ServiceRequest(this);
			// Request type 30 carries four parameters: column 0 of the province and carrier rows,
			// plus the even-slot entries for the chosen city and product. For example, cityIndex 1
			// sends slot 2 of the province's city row.
			request.setRequestType(30);
			request.setParam("PID", MobileCodeTables.provinceCodes[provinceIndex][0]);			
			request.setParam("CITYID", MobileCodeTables.cityCodes[provinceIndex][cityIndex*2]);
			request.setParam("Carrier", MobileCodeTables.carrierNames[carrierIndex][0]);
			request.setParam("Brand", MobileCodeTables.productCodes[carrierIndex][brandIndex*2]);

			String url = "http://control.example/napcontrol/NAPServlet";

			NapClient client = new NapClient(this, null, url, request);
	
			// send() returns the response directly, so the whole exchange happens on this worker
			// thread. A null result is reported with location_text16 as msg.obj.
			ResponseParser response = client.send();
			
			if (response == null) {
				Message msg = handler.obtainMessage(88883);
				msg.obj = getResources().getString(R.string.location_text16);

				handler.sendMessage(msg);

			} else {
				// A response is accepted only when MsgType is queryCmdInfo and Return is 0. Any
				// other MsgType or Return value, and any Status other than 5001 or 5002, reports
				// location_text18.
				XmlNode msgTypeNode = response.findNode(null, "MsgType");
			
				if ("queryCmdInfo".equals(msgTypeNode.getValue())) {
					XmlNode returnNode = response.findNode(null, "Return");

					if ("0".equals(returnNode.getValue())) {
						XmlNode statusNode = response.findNode(null, "Status");
					
						if ("5001".equals(statusNode.getValue())) {
	
							// Status 5001: the Command node's children are copied both into the
							// preferences and into the intent for QCommandActivity.
							SharedPreferences.Editor edit = prefs.edit();
							
							XmlNode commandNode = response.findNode(null, "Command");
							
							Intent intent = new Intent(QLocationActivity.this,QCommandActivity.class);
							
							// Only children named CmdID, CmdName, CmdContent, CmdPort and
							// CmdFeeInLee are kept, and others are skipped. A repeated name
							// overwrites the earlier value in both the editor and the intent.
							for(int i = 0; i< commandNode.getChildCount(); i++){
								
								XmlNode itemNode = commandNode.getChild(i);
								
								if("CmdID".equals(itemNode.getName())){
									edit.putString("CmdID", itemNode.getValue());
									
									intent.putExtra("CmdID",itemNode.getValue());
								}else if("CmdName".equals(itemNode.getName())){
									edit.putString("CmdName", itemNode.getValue());
									
									intent.putExtra("CmdName", itemNode.getValue());
								}else if("CmdContent".equals(itemNode.getName())){
									edit.putString("CmdContent", itemNode.getValue());
									
									intent.putExtra("CmdContent", itemNode.getValue());
								}else if("CmdPort".equals(itemNode.getName())){
									edit.putString("CmdPort", itemNode.getValue());
									
									intent.putExtra("CmdPort", itemNode.getValue());
								}else if("CmdFeeInLee".equals(itemNode.getName())){
									edit.putString("CmdFeeInLee", itemNode.getValue());
									
									intent.putExtra("CmdFeeInLee", itemNode.getValue());
								}
								
								// Rewritten for every child, so the stored names are those of the
								// current city and product. A Command node with no children leaves
								// the previous command_city and command_brand in place.
								edit.putString("command_city", MobileCodeTables.cityCodes[provinceIndex][cityIndex*2+1]);
								edit.putString("command_brand", MobileCodeTables.productCodes[carrierIndex][brandIndex*2+1]);
							}
							
							edit.putBoolean("first_location", false);
							
							// Here 88883 is sent with no text attached, unlike the failure paths,
							// which pass a string as msg.obj.
							handler.sendEmptyMessage(88883);
							
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							
							// Storing false makes QCommandActivity build its command blocks and
							// wire up the send button.
							edit.putBoolean("current_city_notcommand", false);
							
							// commit() applies the edits to the in-memory preferences before
							// returning. It comes before startActivity so that QCommandActivity's
							// onCreate reads the new values.
							edit.commit();
							
							// This screen is finished and replaced by QCommandActivity rather than
							// left beneath it.
							QLocationActivity.this.finish();
							
							startActivity(intent);
						
													
						}else if("5002".equals(statusNode.getValue())){
							
							// Status 5002: the region is saved but flagged with
							// current_city_notcommand true, so QCommandActivity later hides its
							// command blocks and leaves sending unwired. This screen stays open,
							// and no activity is started.
							Message msg = handler.obtainMessage(88883);
							msg.obj = getResources().getString(R.string.location_text17);
							handler.sendMessage(msg);
							
							SharedPreferences.Editor edit = prefs.edit();
							edit.putString("command_city", MobileCodeTables.cityCodes[provinceIndex][cityIndex*2+1]);
							edit.putString("command_brand", MobileCodeTables.productCodes[carrierIndex][brandIndex*2+1]);
							edit.putBoolean("first_location", false);
							edit.putBoolean("current_city_notcommand", true);
							edit.commit();						
							
						}else{
							handler.sendMessage(handler.obtainMessage(88883, getResources().getString(R.string.location_text18)));
						}
					} else {
						Message msg = handler.obtainMessage(88883);
						msg.obj = getResources().getString(R.string.location_text18);
						handler.sendMessage(msg);
					}
					
										
				}else{
					handler.sendMessage(handler.obtainMessage(88883, getResources().getString(R.string.location_text18)));
				}
				
			}
		}
	}
}
