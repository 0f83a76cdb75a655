/*
 * Serves five SQLite tables in network.db under one content authority, where the URI's last path
 * segment picks the table through UriMatcher codes 0 to 4. Delete, update and query each open the
 * database from the shared static helper, switch on the code and pass selection, arguments and
 * values straight to SQLiteDatabase. Insert returns the table URI with the new row id appended,
 * which TrafficRecord2 parses back. The helper is created in onCreate through getHelper, so every
 * data method depends on onCreate having run first.
 */
package cn.com.tc.wlnet.core.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.HashMap;

public class TrafficProvider extends ContentProvider {
    /**
     * Static, so one helper is shared by every provider instance and by any caller of getHelper.
     */
    static DatabaseHelper databaseHelper;

    /**
     * All five URIs share one authority; only the path after it decides which table code
     * uriMatcher returns.
     */
    public static final Uri networkUri = Uri
            .parse("content://com.wali.networkassistant.NetTrafficContentProvider/network");

    public static final Uri monthUri = Uri
            .parse("content://com.wali.networkassistant.NetTrafficContentProvider/month");

    public static final Uri dayPackageUri = Uri
            .parse("content://com.wali.networkassistant.NetTrafficContentProvider/daypackage");

    public static final Uri monthPackageUri = Uri
            .parse("content://com.wali.networkassistant.NetTrafficContentProvider/monthpackage");

    public static final Uri dayPackageAllUri = Uri
            .parse("content://com.wali.networkassistant.NetTrafficContentProvider/daypackageall");

    /**
     * Codes map network to 0, month to 1, daypackage to 2, monthpackage to 3 and daypackageall to
     * 4. Only bare table paths are registered, so a URI with an appended id, such as one returned
     * by insert, gets NO_MATCH.
     */
    private static final UriMatcher uriMatcher; // NOPMD

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        uriMatcher.addURI("com.wali.networkassistant.NetTrafficContentProvider", "network", 0);
        uriMatcher.addURI("com.wali.networkassistant.NetTrafficContentProvider", "month", 1);
        uriMatcher.addURI("com.wali.networkassistant.NetTrafficContentProvider", "daypackage", 2);
        uriMatcher.addURI("com.wali.networkassistant.NetTrafficContentProvider", "monthpackage", 3);
        uriMatcher.addURI("com.wali.networkassistant.NetTrafficContentProvider", "daypackageall", 4);
    }

    /**
     * Holds whichever database handle the latest call opened; each data method reassigns it before
     * use.
     */
    SQLiteDatabase db;

    private static HashMap<String, String> columnMap; // NOPMD
    static {
        columnMap = new HashMap<String, String>();
        columnMap.put("_id", "_id");
        columnMap.put("duration", "duration");
        columnMap.put("received", "received");
        columnMap.put("sent", "sent");
        columnMap.put("date", "date");
    }

    /**
     * The first call creates the helper; later calls return that same helper and ignore their
     * Context argument.
     */
    public static DatabaseHelper getHelper(Context c) {
        if (databaseHelper == null) {
            databaseHelper = new DatabaseHelper(c);
        }
        return databaseHelper;
    }

    public static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            // Schema version 2: onCreate builds all five tables on a fresh install, and onUpgrade
            // brings version 1 databases to the same layout.
            super(context, "network.db", null, 2);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Table and column names here must match the names used in the URI switches and by
            // callers, such as allnet and date in daypackageall.
            String st = "CREATE TABLE network( "
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,   " + "received INTEGER,   "
                    + "sent INTEGER,   " + "date TEXT" + " );";

            db.execSQL(st);

            String st2 = "CREATE TABLE month( " + "_id INTEGER PRIMARY KEY AUTOINCREMENT,   "
                    + "received INTEGER,   " + "sent INTEGER,   " + "date TEXT,   "
                    + "balance_id INTEGER" + " );";

            db.execSQL(st2);

            String st4 = "CREATE TABLE daypackage( " + "_id INTEGER PRIMARY KEY AUTOINCREMENT,   "
                    + "app_name TEXT,   " + "package_name TEXT,   " + "package_id INTEGER,   "
                    + "received INTEGER,   " + "sent INTEGER,   " + "date TEXT,   "
                    + "icon BLOB" + " );";
            db.execSQL(st4);

            String st3 = "CREATE TABLE monthpackage( " + "_id INTEGER PRIMARY KEY AUTOINCREMENT,   "
                    + "balance_id INTEGER,   " + "app_name TEXT,   " + "package_name TEXT,   "
                    + "package_id INTEGER,   " + "received INTEGER,   " + "sent INTEGER,   "
                    + "date TEXT,   " + "icon BLOB" + " );";

            db.execSQL(st3);
            
            // Holds one total traffic figure per date string, the row TrafficRecord2 finds or
            // inserts.
            String st5 = "CREATE TABLE daypackageall( " + "_id INTEGER PRIMARY KEY AUTOINCREMENT,   "
                    + "allnet INTEGER,   " + "date TEXT" + " );";
            db.execSQL(st5);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Assumes a version 1 database already has month without balance_id and lacks the
            // other three per-package and total tables; running it on any other layout would make
            // the SQL fail.
            if (oldVersion < 2) {
                db.execSQL("ALTER TABLE month ADD COLUMN balance_id INTEGER");

                String st4 = "CREATE TABLE daypackage( "
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,   " + "app_name TEXT,   "
                        + "package_name TEXT,   " + "package_id INTEGER,   " + "received INTEGER,   "
                        + "sent INTEGER,   " + "date TEXT,   " + "icon BLOB" + " );";
                db.execSQL(st4);

                String st3 = "CREATE TABLE monthpackage( "
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,   " + "balance_id INTEGER,   "
                        + "app_name TEXT,   " + "package_name TEXT,   " + "package_id INTEGER,   "
                        + "received INTEGER,   " + "sent INTEGER,   " + "date TEXT,   "
                        + "icon BLOB" + " );";
                db.execSQL(st3);
                
                String st5 = "CREATE TABLE daypackageall( "
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,   " + "allnet INTEGER,   "
                        + "date TEXT" + " );";
                db.execSQL(st5);
            }
        }

    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        db = databaseHelper.getWritableDatabase();
        int count = 0;
        // An unmatched URI falls through every case and deletes nothing, returning 0.
        switch (uriMatcher.match(uri)) {
            case 0:
                count = db.delete("network", selection, selectionArgs);
                break;
            case 1:
                count = db.delete("month", selection, selectionArgs);
                break;
            case 2:
                count = db.delete("daypackage", selection, selectionArgs);
                break;
            case 3:
                count = db.delete("monthpackage", selection, selectionArgs);
                break;
            case 4:
                count = db.delete("daypackageall", selection, selectionArgs);
                break;
        }

        return count;
    }

    public String getType(Uri uri) {
        // No MIME type is given for any URI.
        return null;
    }

    public Uri insert(Uri uri, ContentValues values) {
        long rowID;
        db = databaseHelper.getWritableDatabase();
        // There is no case for code 1, so month inserts and every unmatched URI both reach the
        // default branch and write to month.
        switch (uriMatcher.match(uri)) {
            case 0:
                rowID = db.insert("network", null, values);
                // SQLiteDatabase.insert returns -1 on failure and AUTOINCREMENT ids start at 1, so
                // a positive id means success; otherwise the method ends by returning null.
                if (rowID > 0) {
                    return ContentUris.withAppendedId(networkUri, rowID);
                }
                break;
            case 2:
                rowID = db.insert("daypackage", null, values);
                if (rowID > 0) {
                    return ContentUris.withAppendedId(dayPackageUri, rowID);
                }
                break;
            case 3:
                rowID = db.insert("monthpackage", null, values);
                if (rowID > 0) {
                    return ContentUris.withAppendedId(monthPackageUri, rowID);
                }
                break;
            case 4:
                rowID = db.insert("daypackageall", null, values);
                if (rowID > 0) {
                    // For example, row 7 yields .../daypackageall/7, whose path segment 1 is "7".
                    return ContentUris.withAppendedId(dayPackageAllUri, rowID);
                }
                break;
            default:
                rowID = db.insert("month", null, values);
                if (rowID > 0) {
                    return ContentUris.withAppendedId(monthUri, rowID);
                }
                break;
        }

        return null;
    }

    /**
     * Only creates the shared helper; no database is opened until the first data call.
     */
    public boolean onCreate() {
        getHelper(getContext());
        return false;
    }

    /**
     * groupBy and having are always null. An unmatched URI returns a null cursor, so callers must
     * check for null.
     */
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        switch (uriMatcher.match(uri)) {
            case 0:
                // Each branch opens a readable database, then queries its table with no grouping.
                db = databaseHelper.getReadableDatabase();
                cursor = db.query("network", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case 1:
                db = databaseHelper.getReadableDatabase();
                cursor = db.query("month", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case 2:
                db = databaseHelper.getReadableDatabase();
                cursor = db.query("daypackage", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case 3:
                db = databaseHelper.getReadableDatabase();
                cursor = db.query("monthpackage", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case 4:
                db = databaseHelper.getReadableDatabase();
                cursor = db.query("daypackageall", projection, selection, selectionArgs, null, null, sortOrder);
                break;
        }
        return cursor;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;

        db = databaseHelper.getWritableDatabase();
        // An unmatched URI updates nothing and returns 0, which TrafficRecord2 reads as a failed
        // update.
        switch (uriMatcher.match(uri)) {
            case 0:
                count = db.update("network", values, selection, selectionArgs);
                break;
            case 1:
                count = db.update("month", values, selection, selectionArgs);
                break;
            case 2:
                count = db.update("daypackage", values, selection, selectionArgs);
                break;
            case 3:
                count = db.update("monthpackage", values, selection, selectionArgs);
                break;
            case 4:
                count = db.update("daypackageall", values, selection, selectionArgs);
                break;
        }
        return count;
    }

}
