package cn.com.tc.wlnet.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for the phone's APN store, which Robolectric doesn't give: the provider behind
 * content://telephony/carriers and its preferapn view (the preferred APN's row), holding the
 * columns the app uses (core.ApnManager, unnamed.TrafficUtils.getApnType, FashtionActivity's
 * backup and restore) in a table in memory. Phone registers it under the telephony authority; it
 * starts empty, as a phone with no APN set up.
 */
public class ApnStore extends ContentProvider {

	/** The last store set up; a new phone's store closes it, as it replaces it. */
	private static SQLiteDatabase last;

	private SQLiteDatabase carriers;
	private volatile String preferred;

	@Override
	public boolean onCreate() {
		if (last != null)
			last.close();
		last = carriers = SQLiteDatabase.create(null);
		carriers.execSQL("CREATE TABLE carriers (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, numeric TEXT,"
				+ " mcc TEXT, mnc TEXT, apn TEXT, user TEXT, server TEXT, password TEXT, proxy TEXT, port TEXT,"
				+ " mmsproxy TEXT, mmsport TEXT, mmsc TEXT, type TEXT, current INTEGER)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (isPreferApn(uri))
			return carriers.query("carriers", projection, "_id=?", new String[] { String.valueOf(preferred) },
					null, null, null);
		return carriers.query("carriers", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = carriers.insert("carriers", null, values);
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		if (!isPreferApn(uri))
			return carriers.update("carriers", values, selection, selectionArgs);
		preferred = values.getAsString("apn_id");
		return 1;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("the app deletes no APN");
	}

	@Override
	public String getType(Uri uri) {
		throw new UnsupportedOperationException("the app asks no APN type");
	}

	private static boolean isPreferApn(Uri uri) {
		return "preferapn".equals(uri.getLastPathSegment());
	}
}
