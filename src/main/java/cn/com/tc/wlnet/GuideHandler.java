/*
 * Handler that draws the guide pages on the guide activity. Message 62213 shows the first image;
 * 62214 sets guideFinished and shows the second. Each case picks the Chinese artwork for a ZH or
 * zh language code and the ue_ artwork for any other or null code.
 */
package cn.com.tc.wlnet;

import android.os.Handler;
import android.os.Message;

import unnamed.TrafficUtils;

final class GuideHandler extends Handler
{
	GuideHandler(FashtionGuideActivity iActivity)
	{
		activity=iActivity;
	}
	
	public void handleMessage(Message msg)
	{
		switch(msg.what)
		{
		case 62213:
			//渲染第一张图片
			if (TrafficUtils.getLanguageCode() != null && ("ZH".equals(TrafficUtils.getLanguageCode()) || "zh".equals(TrafficUtils.getLanguageCode())))
			{
				activity.showGuidePage(R.drawable.guide1,false);
				}else{
					activity.showGuidePage(R.drawable.ue_guide1,false);
				}
			break;
		case 62214:
			//已经显示过向导
			activity.guideFinished=true;

			//渲染第二张图片
			if (TrafficUtils.getLanguageCode() != null && ("ZH".equals(TrafficUtils.getLanguageCode()) || "zh".equals(TrafficUtils.getLanguageCode())))
			{
				activity.showGuidePage(R.drawable.guide2,true);
				}else{
					activity.showGuidePage(R.drawable.ue_guide2,true);
				}
			break;
		default:
			break;
		}
	}
	
	FashtionGuideActivity activity=null;
}
