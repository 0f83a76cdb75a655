package cn.com.tc.wlnet;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.util.Linkify;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.tc.wlnet.views.AboutView;
import unnamed.TrafficUtils;

public class AboutActivity extends Activity {
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView at the end of onCreate, because Android rejects window
        // features requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        RelativeLayout mainLayout = new RelativeLayout(this);
        // AboutView is added first and fills the whole RelativeLayout, so every later child draws
        // on top of it.
        mainLayout.addView(new AboutView(this),new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels. The text column starts 20 px from the left and 160 px down, which
        // leaves the top of AboutView uncovered.
        lps.setMargins(20, 160, 0, 0);
        LinearLayout contentLay = new LinearLayout(this);
        contentLay.setOrientation(LinearLayout.VERTICAL);
        
        mainLayout.addView(contentLay,lps);
        
        TextView versionTextView = new TextView(this);
        versionTextView.setTextColor(Color.BLACK);
        versionTextView.setText(this.getResources().getString(R.string.a_version));
        // The one-argument setTextSize uses scaled pixels, so every size-10 row here follows the
        // user's font scale.
        versionTextView.setTextSize(10);
        
        contentLay.addView(versionTextView,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        
        LinearLayout linkLay = new LinearLayout(this);
        linkLay.setOrientation(LinearLayout.HORIZONTAL);
        
        final TextView linkTextView = new TextView(this);
        linkTextView.setTextColor(Color.BLACK);
        linkTextView.setTextSize(10);
        linkTextView.setText(this.getResources().getString(R.string.a_link));
        // Chinese labels are narrower than the others
        if(TrafficUtils.getLanguageCode()!=null&&("ZH".equals(TrafficUtils.getLanguageCode())||"zh".equals(TrafficUtils.getLanguageCode()))){
        	linkTextView.setWidth(35);
        }else{
        	// Only the exact codes "ZH" and "zh" match. A null code or any other value, such as
        	// "Zh" or "en", gets the 60 px label width.
        	linkTextView.setWidth(60);
        }
        
        
        linkLay.addView(linkTextView,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
       
        
        final TextView linkField = new TextView(this);
        linkField.setTextColor(Color.BLACK);
        linkField.setText(Html.fromHtml("<u>http://www.flowmeter.example</u>"));
        // The test compares fixed literals, and "2047000" differs from "6605001", so the first
        // clause alone makes it true and the listener is attached on every run. The same test
        // guards the email and both icon listeners below.
        if(!"2047000".equals("6605001")||!"2047000".equals("6603001")||!"2047000".equals("2039000")||!"2047000".equals("2040000")){
        	linkField.setOnClickListener(new WebsiteClickListener(this));
        }
       
        linkField.setTextSize(10);
        linkLay.addView(linkField,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        
        contentLay.addView(linkLay,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        
        LinearLayout emailLay = new LinearLayout(this);
        emailLay.setOrientation(LinearLayout.HORIZONTAL);
        
        final TextView emailTextView = new TextView(this);
        emailTextView.setTextColor(Color.BLACK);
        emailTextView.setTextSize(10);
        emailTextView.setText(this.getResources().getString(R.string.a_fankui));
        if(TrafficUtils.getLanguageCode()!=null&&("ZH".equals(TrafficUtils.getLanguageCode())||"zh".equals(TrafficUtils.getLanguageCode()))){
        	emailTextView.setWidth(35);
        }else{
        	emailTextView.setWidth(60);
        }
        
        
        emailLay.addView(emailTextView,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        
        final TextView emailField = new TextView(this);
        emailField.setTextColor(Color.BLACK);
        emailField.setTextSize(10);
        emailField.setText(Html.fromHtml("<u>feedback@flowmeter.example</u>"));
        emailField.setAutoLinkMask(Linkify.EMAIL_ADDRESSES);
        if(!"2047000".equals("6605001")||!"2047000".equals("6603001")||!"2047000".equals("2039000")||!"2047000".equals("2040000")){
        	emailField.setOnClickListener(new EmailClickListener(this));
        }
        
        emailLay.addView(emailField,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        
        // Unlike the other rows, the email row wraps its content instead of filling the column
        // width.
        contentLay.addView(emailLay,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        // Weibo links are only shown for Chinese
        if(TrafficUtils.getLanguageCode()!=null&&("ZH".equals(TrafficUtils.getLanguageCode())||"zh".equals(TrafficUtils.getLanguageCode()))){
        	LinearLayout weiboLay = new LinearLayout(this);
        	weiboLay.setOrientation(LinearLayout.HORIZONTAL);
        	LinearLayout.LayoutParams wblps = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        	// The label sits 8 px below the row top while the two icons sit 4 px down, which
        	// offsets the text against the taller icons.
        	wblps.setMargins(0, 8, 0, 0);
        	final TextView weiboTextView = new TextView(this);
        	weiboTextView.setTextColor(Color.BLACK);
        	weiboTextView.setTextSize(10);
        	weiboTextView.setText(this.getResources().getString(R.string.a_wb));
        	// A fixed 35 px width is used because this row exists only when the language check
        	// above matched.
        	weiboTextView.setWidth(35);
        	weiboLay.addView(weiboTextView,wblps);
        	
        	LinearLayout.LayoutParams sinaParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        	sinaParams.setMargins(0, 4, 0, 0);
        	final ImageView sinaIconImageView = new ImageView(this);
        	// The drawable is set as a background, not as image content, so each ImageView sizes
        	// itself to that drawable.
        	sinaIconImageView.setBackgroundResource(R.drawable.icon_t_sina);
        	if(!"2047000".equals("6605001")||!"2047000".equals("6603001")||!"2047000".equals("2039000")||!"2047000".equals("2040000")){
        		// The listener is built with this activity, matching the website and email
        		// listeners.
        		sinaIconImageView.setOnClickListener(new SinaWeiboClickListener(this));
        	}
        	
        	weiboLay.addView(sinaIconImageView,sinaParams);
        	
        	
        	LinearLayout.LayoutParams tencentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        	tencentParams.setMargins(0, 4, 0, 0);
        	final ImageView tencentImageView = new ImageView(this);
        	tencentImageView.setBackgroundResource(R.drawable.icon_t_tencent);
        	if(!"2047000".equals("6605001")||!"2047000".equals("6603001")||!"2047000".equals("2039000")||!"2047000".equals("2040000")){
        		tencentImageView.setOnClickListener(new TencentWeiboClickListener(this));
        	}
        	
        	weiboLay.addView(tencentImageView,tencentParams);
        	
        	contentLay.addView(weiboLay,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        	        
        }
        
        String uuid="";
        SharedPreferences sharedPreferences = PreferenceManager
		.getDefaultSharedPreferences(this);
        // When no "UID" entry has been stored, the empty default makes the row show the label
        // followed by "[]".
        uuid=sharedPreferences.getString("UID", "");
        
        TextView uidTextView = new TextView(this);
        uidTextView.setTextColor(Color.BLACK);
        uidTextView.setTextSize(10);
        uidTextView.setText(this.getResources().getString(R.string.a_uid)+"["+uuid+"]");
        
        
        contentLay.addView(uidTextView,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        
        TextView banquanTextView = new TextView(this);
        banquanTextView.setTextColor(Color.BLACK);
        banquanTextView.setTextSize(10);
        banquanTextView.setText(this.getResources().getString(R.string.a_banquan));
        
        
        contentLay.addView(banquanTextView,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        
        TextView copyrightTextView = new TextView(this);
        copyrightTextView.setTextColor(Color.BLACK);
        copyrightTextView.setTextSize(10);
        // This line and the one below are literals rather than string resources, so they read the
        // same in every language.
        copyrightTextView.setText("COPYRIGHT (c) 2009-2011 FLOWMETER");
        
        
        contentLay.addView(copyrightTextView,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        
        TextView rightsTextView = new TextView(this);
        rightsTextView.setTextColor(Color.BLACK);
        rightsTextView.setTextSize(10);
        rightsTextView.setText("ALL RIGHTS RESERVED");
        
        
        contentLay.addView(rightsTextView,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        
        // This is called only once the whole tree, including the optional icon row, has been
        // built.
        this.setContentView(mainLayout);
        }
}
