package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 基于TelephonyManager.java扩展出来的telephony操作接口<br>
 */

public interface IDataConnection extends IInterface {
	
	/**
	 * 关闭数据开关
	 */
	boolean disableDataConnection() throws RemoteException;

	/**
	 * 开启数据开关
	 */
	boolean enableDataConnection() throws RemoteException;

}
