/*
 * Phone-state listener that re-enables the mobile data switch once a data connection is reported
 * as connected. The connecting and disconnected states leave the switch as it is.
 */
package cn.com.tc.wlnet;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**电话状态监听   */
class FashtionPhoneStateListener extends PhoneStateListener {
	final FashtionActivity activity;
	FashtionPhoneStateListener(FashtionActivity activity){
		this.activity = activity;
	}
	
	public void onDataConnectionStateChanged(int state) {
        // 手机网络连接状态
		switch (state){
        case TelephonyManager.DATA_CONNECTING:
            break;
        case TelephonyManager.DATA_CONNECTED:
            // This pairs with FashtionToggleClickListener, which disables the switch and calls
            // listenDataState while data is being turned on.
            activity.cbGprsSwitch.setEnabled(true);
            break;
        case TelephonyManager.DATA_DISCONNECTED:
            break;
            default:
        }
    }
}
