/*
 * Static helpers that read and write the phone's APN table through the telephony carriers content
 * provider, build unsaved SimInfo profiles for several operators, and classify the current
 * operator and default APN. Storing runs through saveApn: it looks for a matching current row with
 * queryApns, inserts a row only when none matches, flags the new row current and, if asked, points
 * the preferred-APN URI at it through setDefaultApn. Reading the default runs getPreferApnId and
 * then getApnById, and isWapActive and isCtwapApn inspect that result. The three operator checks
 * cache their answer in static fields on the first call, so later calls return that first answer
 * for the life of the class.
 */
package cn.com.tc.wlnet.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import java.util.Vector;

import unnamed.Log2;

/**
 * APN相关操作
 */
public class ApnManager {
	/**
	 * Lazy caches for isCmccOperator, isUnicomOperator and isTelecomOperator; null means not yet
	 * computed, and this class never clears a value once it is set.
	 */
	private static Boolean cmccFlag, unicomFlag, telecomFlag;

	/**将APN信息存入数据库
	 * @param context 上下文
	 * @param apn apn信息
	 * @param asDefault 是否设置为默认APN
	 * @return APN记录的ID，失败返回-1
	 */
	public static int saveApn(final Context context, final SimInfo apn,
			final boolean asDefault) {
		boolean isExist = false;
		// 按名称和APN查询已存在的APN
		Vector<SimInfo> apnLst = queryApns(context, apn.getName(),
				apn.getApn());
		// -1 stays the result when nothing is found or inserted, or when a step inside the try
		// throws.
		int id = -1;
		// queryApns returns null rather than an empty Vector when no row matches, so both checks
		// are needed; when several rows share the name and APN, only the first is used.
		if (apnLst != null && apnLst.size() > 0) {
			isExist = true;
			// 如果该APN存在则将其设置为默认APN，否则创建
			if (asDefault) {
				setDefaultApn(context, apnLst.get(0).getId());
			}
			// This parse runs before the try, so a non-numeric existing id throws
			// NumberFormatException to the caller instead of yielding -1.
			id = Integer.parseInt(apnLst.get(0).getId());
		}
		try {
			Uri uri = null;
			// Inserting only when no current row has this name and APN means a second saveApn with
			// the same profile returns the first row's id instead of adding a duplicate.
			if (!isExist) {
				ContentValues values = new ContentValues();
				values.put("name", apn.getName());// name
				values.put("apn", apn.getApn()); // apn
				values.put("proxy", apn.getProxy()); // proxy
				values.put("port", apn.getPort()); // port
				values.put("mmsproxy", apn.getMmsProxy()); // mmsproxy
				values.put("mmsport", apn.getMmsPort()); // mmsport
				values.put("user", apn.getUser()); // user
				values.put("server", apn.getServer()); // server
				values.put("password", apn.getPassword()); // password
				values.put("mmsc", apn.getMmsc()); // mmsc
				values.put("type", apn.getType()); // type
				values.put("mcc", apn.getMcc()); // mcc
				values.put("mnc", apn.getMnc()); // mnc
				// numeric holds the joined mcc and mnc that the create methods build, e.g. mcc 460
				// and mnc 01 give 46001.
				values.put("numeric", apn.getMccMnc()); // numeric

				uri = context.getContentResolver().insert(
						Uri.parse("content://telephony/carriers"), values);
				// A null Uri from insert is reported as -1.
				if (uri == null) {
					id = -1;
				} else {
					Log2.logInfo("Insert Apn " + uri.toString());
					String strUri = uri.toString();
					// The new row id is the text after the last '/', so a Uri ending in /42 gives
					// "42"; a Uri with no '/' leaves id at -1.
					int liPos = strUri.lastIndexOf('/');
					if (liPos > -1) {
						String indexId = strUri.substring(liPos + 1);

						values.clear();

						// The inserted row is flagged current=1, the flag queryApns filters on, so
						// a later saveApn for the same profile finds this row.
						values.put("current", 1);

						int count = context.getContentResolver().update(
								Uri.parse("content://telephony/carriers"), values,
								" _id=?", new String[] { indexId });

						if (count > 0) {
							Log2.logInfo("Update Apn current == 1");
						}

						// The row is made preferred only after it exists and is flagged, because
						// setDefaultApn needs its id.
						if (asDefault) {
							setDefaultApn(context, indexId);
						}

						id = Integer.parseInt(indexId);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including a failed parse of the new id, turns the result into -1; a
			// row already inserted stays in the table.
			id = -1;
		}
		return id;
	}

	/**
	 * 获取当前默认的apn
	 * @param ctx
	 * @return
	 */
	public static SimInfo getDefaultApn(final Context ctx) {
		// getPreferApnId may return null or the text "unkown"; getApnById returns null when no row
		// has that id or when its query throws.
		return getApnById(ctx, getPreferApnId(ctx));
	}

	/**
	 * 获取APN信息
	 * @param ctx
	 * @param apnId
	 * @return
	 */
	public static SimInfo getApnById(final Context ctx, final String apnId) {
		Cursor cursor = null;

		SimInfo simInfo = null;
		try {
			ContentResolver resolver = ctx.getContentResolver();
			Uri uri = Uri.parse("content://telephony/carriers");

			cursor = resolver.query(uri, null, "_id=?",
					new String[] { apnId }, "name DESC");

			// Column indexes are looked up by name because the query asks for every column, whose
			// order is not fixed.
			int idIndex = cursor.getColumnIndex("_id");
			int nameIndex = cursor.getColumnIndex("name");
			int numericIndex = cursor.getColumnIndex("numeric");
			int mccIndex = cursor.getColumnIndex("mcc");
			int mncIndex = cursor.getColumnIndex("mnc");
			int apnIndex = cursor.getColumnIndex("apn");
			int proxyIndex = cursor.getColumnIndex("proxy");
			int portIndex = cursor.getColumnIndex("port");
			int userIndex = cursor.getColumnIndex("user");

			cursor.moveToFirst();

			// With no matching row simInfo stays null, and null is returned.
			if (cursor.getCount() > 0) {
				simInfo = new SimInfo();

				// Read back with the fields saveApn writes, and the row's _id.
				simInfo.setId(cursor.getString(idIndex));
				simInfo.setName(cursor.getString(nameIndex));
				simInfo.setApn(cursor.getString(apnIndex));
				simInfo.setMcc(cursor.getString(mccIndex));
				simInfo.setMnc(cursor.getString(mncIndex));
				simInfo.setProxy(cursor.getString(proxyIndex));
				simInfo.setPort(cursor.getString(portIndex));
				simInfo.setMccMnc(cursor.getString(numericIndex));
				simInfo.setUser(cursor.getString(userIndex));
			}

		} catch (Exception e) {
			// Any failure, such as a null cursor from query, is reported as null rather than
			// thrown.
			return null;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return simInfo;
	}

	/**
	 * 获取系统属性
	 * 
	 * @param propName
	 * @return
	 */
	public static String getSystemProperty(String propName) {
		// The empty string is returned when the reflective call fails, so callers' length() checks
		// see 0 and keep their defaults.
		String value = "";
		try {
			// android.os.SystemProperties is a hidden platform class, so it is reached by
			// reflection; get(String) is static, hence the null receiver.
			value = (String) Class.forName("android.os.SystemProperties")
					.getMethod("get", String.class).invoke(null, propName);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return value;
	}

	/**
	 * 获取Android中的apn信息
	 * @param ctx 上下文
	 * @param apnName APN名称
	 * @param apn APN
	 * @return
	 */
	public static Vector<SimInfo> queryApns(final Context ctx, String apnName,
			String apn) {
		// Stays null when the cursor is null or has no rows, so callers must treat null as no
		// match.
		Vector<SimInfo> apns = null;
		Cursor cursor = ctx.getContentResolver().query(
				Uri.parse("content://telephony/carriers"),
				new String[] { "_id", "name",
						"apn", "type", "server",
						"port", "mcc", "mnc" },
				"name=? and apn=? and current=1",
				new String[] { String.valueOf(apnName), String.valueOf(apn) },
				"name DESC");
		// Returning here leaves apns null, the same answer as an empty result.
		if (cursor == null)
			return apns;
		if (cursor.getCount() > 0) {
			apns = new Vector<SimInfo>(10);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// Columns are read by position in the projection order above, from 0 for _id to 7
				// for mnc.
				String id = cursor.getString(0);
				String rowName = cursor.getString(1);
				String rowApn = cursor.getString(2);
				String type = cursor.getString(3);
				String server = cursor.getString(4);
				String port = cursor.getString(5);

				String mcc = cursor.getString(6);
				String mnc = cursor.getString(7);

				SimInfo apnInfo = new SimInfo();
				apnInfo.setId(id);
				apnInfo.setName(rowName);
				apnInfo.setApn(rowApn);
				apnInfo.setType(type);
				apnInfo.setServer(server);
				apnInfo.setPort(port);
				apnInfo.setMcc(mcc);
				apnInfo.setMnc(mnc);
				// MccMnc is rebuilt from mcc and mnc because the numeric column is not in the
				// projection.
				apnInfo.setMccMnc(apnInfo.getMcc() + apnInfo.getMnc());
				apns.add(apnInfo);
				cursor.moveToNext();
			}

			cursor.close();
		} else {
			cursor.close();
		}

		return apns;
	}

	/** 获取TelephonyManager
	 * @param ctx
	 * @return
	 */
	public static TelephonyManager getTelephonyManager(final Context ctx) {
		return (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * 设置默认的apn 使用私有的api
	 * 
	 * @param ctx
	 * @param defApnId
	 * @return
	 */
	public static boolean setDefaultApn(final Context ctx, String defApnId) {
		boolean res = false;
		try {
			Uri uri = Uri.parse("content://telephony/carriers/preferapn");
			ContentResolver resolver = ctx.getContentResolver();
			ContentValues values = new ContentValues();
			values.put("apn_id", defApnId);
			// Writing apn_id to the preferapn URI selects which carriers row is preferred; true
			// only when the provider reports at least one updated row, and any exception is logged
			// and gives false.
			res = resolver.update(uri, values, null, null) > 0;
		} catch (Exception e) {
			Log2.logWarn("SystemConfig", "setDefaultApn Error", e);
		}
		return res;
	}

	/**
	 * 创建cmwap链接
	 * 
	 * @param ctx
	 * @param apnName
	 * @return
	 */
	public static SimInfo createCmwapApn(final Context ctx, String apnName) {
		// The SIM's operator code comes from a system property; shorter than 5 characters keeps
		// the defaults. E.g. 46002 splits into mcc 460 and mnc 02, and a 6-character code keeps
		// three characters of mnc.
		String simOperator = getSystemProperty("gsm.sim.operator.numeric");
		String mcc = "460";
		String mnc = "00";
		if (simOperator.length() >= 5) {
			mcc = simOperator.substring(0, 3);
			mnc = simOperator.substring(3);
		}

		// The profile is only built here; nothing is stored until it is passed to saveApn.
		SimInfo simInfo = new SimInfo();

		simInfo.setApn("cmwap");
		simInfo.setName(apnName);
		simInfo.setMcc(mcc);
		simInfo.setMnc(mnc);
		simInfo.setMccMnc(simInfo.getMcc() + simInfo.getMnc());
		simInfo.setProxy("010.000.000.172");
		simInfo.setPort("80");
		simInfo.setType("default");
		return simInfo;
	}

	/** 判断wap是否连接
	 * @param ctx
	 * @return
	 */
	public static boolean isWapActive(final Context ctx) {
		// APN names counted as WAP; the match against the default APN's name is exact and
		// case-sensitive.
		String[] wapLst = { "cmwap", "uniwap", "3gwap", };
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null) {
			int type = info.getType();
			// No active network, or a Wi-Fi one, gives false; any other network type is judged by
			// the default APN's name.
			if (type != ConnectivityManager.TYPE_WIFI) {
				SimInfo defApn = getDefaultApn(ctx);
				if (defApn == null)
					return false;
				int len = wapLst.length;
				for (int i = 0; i < len; i++) {
					if (wapLst[i].equals(defApn.getApn()))
						return true;
				}
			}
		}
		return false;
	}

	/** 创建cmnet链接
	 * @param ctx
	 * @param apnName
	 * @return
	 */
	public static SimInfo createCmnetApn(final Context ctx, String apnName) {
		// Same operator-code split as createCmwapApn, but with empty proxy and port so no proxy is
		// set on the profile.
		String simOperator = getSystemProperty("gsm.sim.operator.numeric");
		String mcc = "460";
		String mnc = "00";
		if (simOperator.length() >= 5) {
			mcc = simOperator.substring(0, 3);
			mnc = simOperator.substring(3);
		}

		SimInfo simInfo = new SimInfo();

		simInfo.setApn("cmnet");
		simInfo.setName(apnName);
		simInfo.setMcc(mcc);
		simInfo.setMnc(mnc);
		simInfo.setMccMnc(simInfo.getMcc() + simInfo.getMnc());
		simInfo.setProxy("");
		simInfo.setPort("");
		simInfo.setType("default");
		return simInfo;
	}

	/**
	 * 是否是电信的Wap
	 * 
	 * @param ctx
	 * @return
	 */
	public static boolean isCtwapApn(final Context ctx) {
		// Returns false when no default APN can be read.
		SimInfo apnInfo = getDefaultApn(ctx);
		if (apnInfo == null)
			return false;

		// The carrier "user" column, which createVnetApn fills with a value containing "ctwap",
		// so APNs built there are detected here.
		return apnInfo.getUser() == null ? false : (apnInfo
				.getUser().indexOf("ctwap") > -1);
	}

	/**
	 * 创建cmwap彩信链接
	 * 
	 * @param ctx
	 * @param apnName
	 * @return
	 */
	public static SimInfo createCmwapMmsApn(final Context ctx, String apnName) {
		// Same split as createCmwapApn; the mms type and the MMSC, MMS proxy and MMS port fields
		// mark this profile for multimedia messages rather than default data.
		String simOperator = getSystemProperty("gsm.sim.operator.numeric");
		String mcc = "460";
		String mnc = "00";
		if (simOperator.length() >= 5) {
			mcc = simOperator.substring(0, 3);
			mnc = simOperator.substring(3);
		}

		SimInfo simInfo = new SimInfo();

		simInfo.setApn("cmwap");
		simInfo.setName(apnName);
		simInfo.setMcc(mcc);
		simInfo.setMnc(mnc);
		simInfo.setMmsc("http://mmsc.monternet.com");
		simInfo.setMccMnc(simInfo.getMcc() + simInfo.getMnc());
		simInfo.setMmsProxy("010.000.000.172");
		simInfo.setMmsPort("80");
		simInfo.setProxy("010.000.000.172");
		simInfo.setPort("80");
		simInfo.setType("mms");
		return simInfo;
	}

	/**
	 * 是否是移动网络
	 * 
	 * @param ctx
	 * @return
	 */
	public static boolean isCmccOperator(final Context ctx) {
		// Computed once from the registered network's operator code, not the SIM's; e.g. 46002
		// gives true, and the answer is reused from cmccFlag afterwards.
		if (cmccFlag == null) {
			String netOperator = getTelephonyManager(ctx).getNetworkOperator();
			cmccFlag = "46000".equals(netOperator)
					|| "46002".equals(netOperator) || "45412".equals(netOperator)
					|| "46007".equals(netOperator);
		}
		return cmccFlag;
	}

	/** 创建Uniwap链接
	 * @param ctx
	 * @param apnName
	 * @return
	 */
	public static SimInfo createUniwapApn(final Context ctx, String apnName) {
		TelephonyManager tm = getTelephonyManager(ctx);
		// Unlike the cmwap builders, this reads the registered network's operator from
		// TelephonyManager and falls back to mnc 01 when the code has fewer than 5 characters.
		String simOperator = tm.getNetworkOperator();
		String mcc = "460";
		String mnc = "01";

		if (simOperator.length() >= 5) {
			mcc = simOperator.substring(0, 3);
			mnc = simOperator.substring(3);
		}

		SimInfo simInfo = new SimInfo();

		simInfo.setApn("uniwap");
		simInfo.setName(apnName);
		simInfo.setMcc(mcc);
		simInfo.setMnc(mnc);
		simInfo.setMccMnc(simInfo.getMcc() + simInfo.getMnc());
		simInfo.setProxy("010.000.000.172");
		simInfo.setPort("80");
		simInfo.setType("default");
		return simInfo;
	}

	/**
	 * 是否是联通网络
	 * 
	 * @param ctx
	 * @return
	 */
	public static boolean isUnicomOperator(final Context ctx) {
		if (unicomFlag == null) {
			String netOperator = getTelephonyManager(ctx).getNetworkOperator();
			// Only the exact code 46001 counts.
			unicomFlag = "46001".equals(netOperator);
		}
		return unicomFlag;
	}

	/**
	 * 创建uniwap彩信链接
	 * 
	 * @param ctx
	 * @param apnName
	 * @return
	 */
	public static SimInfo createUniwapMmsApn(final Context ctx, String apnName) {
		// Same network-operator split as createUniwapApn, with the MMS fields and the mms type
		// added.
		TelephonyManager tm = getTelephonyManager(ctx);
		String simOperator = tm.getNetworkOperator();
		String mcc = "460";
		String mnc = "01";

		if (simOperator.length() >= 5) {
			mcc = simOperator.substring(0, 3);
			mnc = simOperator.substring(3);
		}

		SimInfo simInfo = new SimInfo();

		simInfo.setApn("uniwap");
		simInfo.setName(apnName);
		simInfo.setMcc(mcc);
		simInfo.setMnc(mnc);
		simInfo.setMmsc("http://mmsc.myuni.com.cn");
		simInfo.setMccMnc(simInfo.getMcc() + simInfo.getMnc());
		simInfo.setMmsProxy("010.000.000.172");
		simInfo.setMmsPort("80");
		simInfo.setProxy("010.000.000.172");
		simInfo.setPort("80");
		simInfo.setType("mms");
		return simInfo;
	}

	/**
	 * 是否是电信网络
	 * 
	 * @param ctx
	 * @return
	 */
	public static boolean isTelecomOperator(final Context ctx) {
		if (telecomFlag == null) {
			String netOperator = getTelephonyManager(ctx).getNetworkOperator();
			// Cached after the first call like the other operator checks.
			telecomFlag = "46003".equals(netOperator)
					|| "460003".equals(netOperator);
		}
		return telecomFlag;
	}

	/** 创建3gwap链接
	 * @param ctx
	 * @param apnName
	 * @return
	 */
	public static SimInfo create3gwapApn(final Context ctx, String apnName) {
		// Same network-operator split as createUniwapApn; only the APN name differs.
		TelephonyManager tm = getTelephonyManager(ctx);
		String simOperator = tm.getNetworkOperator();
		String mcc = "460";
		String mnc = "01";

		if (simOperator.length() >= 5) {
			mcc = simOperator.substring(0, 3);
			mnc = simOperator.substring(3);
		}

		SimInfo simInfo = new SimInfo();

		simInfo.setApn("3gwap");
		simInfo.setName(apnName);
		simInfo.setMcc(mcc);
		simInfo.setMnc(mnc);
		simInfo.setMccMnc(simInfo.getMcc() + simInfo.getMnc());
		simInfo.setProxy("010.000.000.172");
		simInfo.setPort("80");
		simInfo.setType("default");
		return simInfo;
	}

	/**
	 * 获取运营商的名称
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getOperatorName(final Context ctx) {
		// Any network that neither isUnicomOperator nor isTelecomOperator accepts, including no
		// network at all, gets this default name; isCmccOperator is not consulted.
		String operatorName = "CMCC";
		if (isUnicomOperator(ctx))
			operatorName = "UNICOM";
		else if (isTelecomOperator(ctx))
			operatorName = "TELECOM";
		return operatorName;
	}

	/** 创建3gnet链接
	 * @param ctx
	 * @param apnName
	 * @return
	 */
	public static SimInfo create3gnetApn(final Context ctx, String apnName) {
		// Same split as createUniwapApn, with no proxy or port set.
		TelephonyManager tm = getTelephonyManager(ctx);
		String simOperator = tm.getNetworkOperator();
		String mcc = "460";
		String mnc = "01";

		if (simOperator.length() >= 5) {
			mcc = simOperator.substring(0, 3);
			mnc = simOperator.substring(3);
		}

		SimInfo simInfo = new SimInfo();

		simInfo.setApn("3gnet");
		simInfo.setName(apnName);
		simInfo.setMcc(mcc);
		simInfo.setMnc(mnc);
		simInfo.setMccMnc(simInfo.getMcc() + simInfo.getMnc());
		simInfo.setProxy("");
		simInfo.setPort("");
		simInfo.setType("default");
		return simInfo;
	}

	/**
	 * 获取默认的apn
	 * 
	 * @param ctx
	 * @return
	 */
	private static String getPreferApnId(final Context ctx) {
		Uri uri = Uri.parse("content://telephony/carriers/preferapn");
		Cursor cursor = ctx.getContentResolver().query(uri,
				new String[] { "_id" }, null, null, null);

		String preferId = null;

		// A null cursor yields the fixed text "unkown", and an empty cursor yields null.
		if (cursor == null)
			return "unkown";

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			preferId = cursor.getString(0);
		}

		cursor.close();
		return preferId;
	}

	/**创建Uninet链接
	 * @param ctx
	 * @param apnName
	 * @return
	 */
	public static SimInfo createUninetApn(final Context ctx, String apnName) {
		// Same network-operator split as createUniwapApn, with no proxy or port.
		TelephonyManager tm = getTelephonyManager(ctx);
		String simOperator = tm.getNetworkOperator();
		String mcc = "460";
		String mnc = "01";

		if (simOperator.length() >= 5) {
			mcc = simOperator.substring(0, 3);
			mnc = simOperator.substring(3);
		}

		SimInfo simInfo = new SimInfo();

		simInfo.setApn("uninet");
		simInfo.setName(apnName);
		simInfo.setMcc(mcc);
		simInfo.setMnc(mnc);
		simInfo.setMccMnc(simInfo.getMcc() + simInfo.getMnc());
		simInfo.setProxy("");
		simInfo.setPort("");
		simInfo.setType("default");
		return simInfo;
	}

	/**
	 * 创建#777链接，用户名为ctwap
	 * 
	 * @param ctx
	 * @param apnName
	 * @return
	 */
	public static SimInfo createVnetApn(final Context ctx, String apnName) {
		TelephonyManager tm = getTelephonyManager(ctx);
		String simOperator = tm.getNetworkOperator();
		String mcc = "460";
		// mcc and mnc are fixed here rather than split from an operator code, and the user set
		// below is what isCtwapApn looks for.
		String mnc = "03";
		SimInfo simInfo = new SimInfo();
		simInfo.setApn("#777");
		simInfo.setName(apnName);
		simInfo.setMcc(mcc);
		simInfo.setMnc(mnc);
		simInfo.setUser("ctwap@mycdma.cn");
		simInfo.setPassword("vnet.mobi");
		simInfo.setMccMnc(simInfo.getMcc() + simInfo.getMnc());
		simInfo.setType("default");

		return simInfo;
	}

	/**
	 * 创建带代理的#777链接，用户名为ctwap
	 * 
	 * @param ctx
	 * @param apnName
	 * @return
	 */
	public static SimInfo createVnetProxyApn(final Context ctx, String apnName) {
		// Same fixed codes, user and password as createVnetApn, plus a proxy on port 80.
		TelephonyManager tm = getTelephonyManager(ctx);
		String simOperator = tm.getNetworkOperator();
		String mcc = "460";
		String mnc = "03";
		SimInfo simInfo = new SimInfo();

		simInfo.setApn("#777");
		simInfo.setName(apnName);
		simInfo.setMcc(mcc);
		simInfo.setMnc(mnc);
		simInfo.setUser("ctwap@mycdma.cn");
		simInfo.setPassword("vnet.mobi");
		simInfo.setMccMnc(simInfo.getMcc() + simInfo.getMnc());
		simInfo.setProxy("010.000.000.200");
		simInfo.setPort("80");
		simInfo.setType("default");

		return simInfo;
	}

	/**
	 * 创建#777彩信链接
	 * 
	 * @param ctx
	 * @param apnName
	 * @return
	 */
	public static SimInfo createVnetMmsApn(final Context ctx, String apnName) {
		TelephonyManager tm = getTelephonyManager(ctx);
		String simOperator = tm.getNetworkOperator();
		String mcc = "460";
		String mnc = "03";
		SimInfo simInfo = new SimInfo();

		// Unlike the other two #777 builders, no user is set, so isCtwapApn returns false while a
		// row stored from this profile is the default.
		simInfo.setApn("#777");
		simInfo.setName(apnName);
		simInfo.setMmsc("http://mmsc.vnet.mobi");
		simInfo.setPassword("vnet.mobi");
		simInfo.setMcc(mcc);
		simInfo.setMnc(mnc);
		simInfo.setMccMnc(simInfo.getMcc() + simInfo.getMnc());
		simInfo.setMmsProxy("010.000.000.200");
		simInfo.setMmsPort("80");
		simInfo.setProxy("010.000.000.200");
		simInfo.setPort("80");
		simInfo.setType("mms");

		return simInfo;
	}
}
