/*
 * Switches mobile data by getting the telephony service's hidden interface through reflection and
 * calling it as IDataConnection. The constructor resolves that interface and the WifiManager once.
 * The enable and disable methods then reuse the interface and do nothing when it could not be
 * obtained.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

/**
 * 数据开关控制类
 * 
 *
 */
public class DataConnectionController {

	private Context context;

	private IDataConnection telephony;

	private WifiManager wifiManager;

	public DataConnectionController(Context context) {
		this.context = context;
		initServices();
	}

	private void initServices() {
		telephony = getTelephonyInterface();
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * 利用java反射获取TelephonyManager隐藏的getITelephony方法<br>
	 * 并强制转换到自己的接口
	 */
	private IDataConnection getTelephonyInterface() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		Method getITelephonyMethod = null;
		try {
			getITelephonyMethod = TelephonyManager.class.getDeclaredMethod("getITelephony", (Class[]) null); // 获取声明的方法
			getITelephonyMethod.setAccessible(true);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

		IDataConnection telephony = null;

		try {
			// If the method lookup above failed, getITelephonyMethod is still null and this line
			// throws. The catch below absorbs that, and also a failed cast, leaving telephony
			// null.
			telephony = (IDataConnection) getITelephonyMethod.invoke(tm, (Object[]) null); // 获取实例
		} catch (Exception e) {
			e.printStackTrace();
		}
		return telephony;
	}

	/**
	 * 关闭数据连接
	 */
	public void disableDataConnection() {
		if (telephony != null) {
			try {
				// The service's boolean result is only printed to standard output; the method
				// itself returns nothing.
				System.out.println("disableDataConnection=" + telephony.disableDataConnection());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void enableDataConnection() {
		if (telephony != null) {
			try {
				System.out.println("enableDataConnection=" + telephony.enableDataConnection());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
