/*
 * Reads cumulative received and sent byte counts for the mobile and Wi-Fi network interfaces from
 * Linux sysfs statistics files. Fixed lists of candidate interface directories are probed to pick
 * one mobile and one Wi-Fi interface. The chosen directory and its rx_bytes and tx_bytes files are
 * cached in static fields shared by all callers. The public getters run detection lazily whenever
 * the cached directory is still null, then add up or return the two counters.
 */
package cn.com.tc.wlnet.core;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 获取网络流量统计数据
 * 
 *
 */
public class NetTrafficReader {

	public NetTrafficReader() {
	}

	/**
	 * Parses the leading ASCII digits of the first 16 bytes of the file; for "12345" followed by a
	 * newline it returns 12345. An unreadable file or an I/O error gives 0, and the method is
	 * synchronized on the class.
	 */
	public static synchronized long readCounter(File file) {
		RandomAccessFile reader = null;
		long ret=0;
		try {
			reader = openFile(file);
			if (reader == null)
				return 0;
			byte[] buff = new byte[16];
			// One read fills what it can; unfilled bytes stay 0, which is not a digit, so parsing
			// stops there.
			reader.read(buff);
			reader.close();
			int i = 0;
			for (i=0;i<buff.length;i++){
				if (buff[i]>='0' && buff[i]<='9'){
					ret = ret*10 + (buff[i]-'0');
				}else{
					break;
				}
			}
			return ret;
		} catch (IOException ioe) {
			return 0;
		} finally {
			if (reader != null)
				try {
					reader.close();
				} catch (IOException e) {
				}
		}
	}

	/**
	 * For each existing candidate, a carrier value of 1 selects it at once. Otherwise the
	 * candidate is selected if its rx plus tx counters exceed 0. If neither holds, the files are
	 * cleared and the next candidate is tried, and mobileDir stays null when none qualify.
	 */
	public static void detectMobileInterface(){
		clearMobileFiles();
		for (File f : mobileInterfaceDirs){
			if (!f.exists())
				continue;
			if (readCounter(new File(f.getAbsolutePath()+"/carrier"))==1){
				mobileDir = f;
				clearMobileFiles();
				mobileRxFile = new File(f.getAbsolutePath()+"/statistics/rx_bytes");
				mobileTxFile = new File(f.getAbsolutePath()+"/statistics/tx_bytes");
				break;
			}
			mobileRxFile = new File(f.getAbsolutePath()+"/statistics/rx_bytes");
			mobileTxFile = new File(f.getAbsolutePath()+"/statistics/tx_bytes");
			if ((readCounter(mobileRxFile)+readCounter(mobileTxFile))>0){
				mobileDir = f;
				break;
			}
			// Keeps a rejected candidate's files from staying cached after the loop ends.
			clearMobileFiles();
		}
	}

	/**
	 * result needs at least two slots: index 0 gets received bytes and index 1 gets sent bytes,
	 * both 0 when no interface is found.
	 */
	public static void readMobileBytes(long[] result){
			// While no interface has been found, every call probes the candidates again; once one
			// is found it is kept for the life of the process.
			if (mobileDir==null)
				detectMobileInterface();
			result[0]=0;
			result[1]=0;
			if (mobileDir==null || mobileRxFile==null || mobileTxFile==null)
				return;			
			result[0] = readCounter(mobileRxFile);
			result[1] = readCounter(mobileTxFile);
	}

	public static long getMobileTotal(){
			if (mobileDir==null)
				detectMobileInterface();
			if (mobileDir==null || mobileRxFile==null || mobileTxFile==null)
				return 0;
			return readCounter(mobileRxFile)+readCounter(mobileTxFile);
	}

	private static RandomAccessFile openFile(File f){
		// An unreadable file yields null, which readCounter turns into 0.
		if (!f.canRead()){
			return null;
		}
		try{
			return new RandomAccessFile(f,"r");
		}catch(IOException ioe){
			return null;
		}
	}

	public static long getWifiTotal(){
			if (wifiDir==null)
				detectWifiInterface();
			if (wifiDir==null || wifiRxFile==null || wifiTxFile==null)
				return 0;
			return readCounter(wifiRxFile)+readCounter(wifiTxFile);
	}

	/**
	 * Unlike mobile detection, only a carrier value of 1 selects an interface, so a Wi-Fi link
	 * that is down leaves wifiDir null and detection is retried on the next getWifiTotal call.
	 */
	private static void detectWifiInterface(){
		clearWifiFiles();
		for (File f : wifiInterfaceDirs){
			if (!f.exists())
				continue;
			if (readCounter(new File(f.getAbsolutePath()+"/carrier"))==1){
				wifiDir = f;
				clearWifiFiles();
				wifiRxFile = new File(f.getAbsolutePath()+"/statistics/rx_bytes");
				wifiTxFile = new File(f.getAbsolutePath()+"/statistics/tx_bytes");
				break;
			}
		}
	}

	private static void clearMobileFiles(){
		mobileRxFile = mobileTxFile = null;
	}

	private static void clearWifiFiles(){
		wifiRxFile = wifiTxFile = null;
	}

	// 移动网络类型
	private static final File[] mobileInterfaceDirs = new File[] {
			new File("/sys/class/net/rmnet0/"),
			new File("/sys/class/net/rmnet1/"),
			new File("/sys/class/net/rmnet2/"),
			new File("/sys/class/net/pdp0/"), new File("/sys/class/net/ppp0/"),
			new File("/sys/class/net/  pdp0/"),
			new File("/sys/class/net/  ppp0/"),
			new File("/sys/class/net/ccinet0/"),
			new File("/sys/class/net/ccinet1/"),
			new File("/sys/class/net/ccmni0/"),
			new File("/sys/class/net/ccmni1/"),
			new File("/sys/class/net/svnet0/"),
			new File("/sys/class/net/svnet1/"),
			new File("/sys/class/net/spdp_ip0/")
			};

	// WIFI的类型
	private static final File[] wifiInterfaceDirs = new File[] {
			new File("/sys/class/net/eth0/"),
			new File("/sys/class/net/tiwlan0/"),
			new File("/sys/class/net/wlan0/"),
			new File("/sys/class/net/athwlan0/"),
			new File("/sys/class/net/eth1/"),
			new File("/sys/class/net/mlan0/") };

	private static File mobileDir, mobileRxFile, mobileTxFile;
	private static File wifiDir, wifiRxFile, wifiTxFile;

	private static int uid = -1;
	private static File uidRcvFile =  new File("proc/uid_stat/"+uid+"/tcp_rcv");;
	private static File uidSndFile = new File("proc/uid_stat/"+uid+"/tcp_snd");;
}
