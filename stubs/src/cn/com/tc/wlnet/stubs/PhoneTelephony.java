package cn.com.tc.wlnet.stubs;

import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTelephonyManager;

import unnamed.IDataConnection;

/**
 * Stand-in for the phone's telephony service, which Robolectric doesn't give: a shadow of
 * TelephonyManager that keeps all of Robolectric's ShadowTelephonyManager and answers the hidden
 * getITelephony() with the service as the app's data switch (unnamed.DataConnectionController)
 * takes it, an object that is both the platform's ITelephony and the app's IDataConnection.
 * Turning mobile data on or off changes the phone's data state, which the app reads back through
 * getDataState() and which the phone tells the PhoneStateListeners listening for it: connecting at
 * once, connected or disconnected on the main thread's next turn. Installed for every run and test
 * by src/test/resources/robolectric.properties.
 */
@Implements(TelephonyManager.class)
public class PhoneTelephony extends ShadowTelephonyManager {

	@Implementation
	protected static ITelephony getITelephony() {
		final PhoneTelephony phone = Shadow.extract(
				RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class));
		return (ITelephony) Proxy.newProxyInstance(ITelephony.class.getClassLoader(),
				new Class<?>[] { ITelephony.class, IDataConnection.class }, new InvocationHandler() {
					public Object invoke(Object service, Method method, Object[] args) throws Throwable {
						if (method.getName().equals("enableDataConnection"))
							return phone.switchData(true);
						if (method.getName().equals("disableDataConnection"))
							return phone.switchData(false);
						throw new UnsupportedOperationException("the telephony stand-in has no " + method);
					}
				});
	}

	private boolean switchData(final boolean on) {
		if (on)
			announce(TelephonyManager.DATA_CONNECTING);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				announce(on ? TelephonyManager.DATA_CONNECTED : TelephonyManager.DATA_DISCONNECTED);
			}
		});
		return true;
	}

	private void announce(int state) {
		setDataState(state);
		for (PhoneStateListener listener : getListenersForFlags(PhoneStateListener.LISTEN_DATA_CONNECTION_STATE))
			listener.onDataConnectionStateChanged(state);
	}
}
