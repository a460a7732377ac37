/*
 * Keeps the app's content in a local SQLite database of nine tables and converts rows to and from
 * plain model objects. One DBHelper is shared through getInstance. open must run before any data
 * method, because every load, clear and get method uses the handle it stores in mDatabase. For
 * most tables, a load method bulk-inserts a list inside one transaction, a clear method empties
 * the table, and getters rebuild objects through private cursorTo readers that read columns by
 * position. Articles in actu are synced by ef_id instead, so their is_new flag survives a reload,
 * and html_cache maps a URL to stored page text.
 */
package com.welremex.elitfitness;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLiteOpenHelper calls onCreate the first time the file is opened and onUpgrade when
 * DATABASE_VERSION is higher than the stored version. Both happen inside getWritableDatabase,
 * which open triggers.
 */
public class DBHelper extends SQLiteOpenHelper
{
	    /**
	     * The file name in the app's database directory; every caller of getInstance shares this
	     * one file.
	     */
	    private static final String DATABASE_NAME = "samsic.db";
	    /**
	     * Raising this number makes SQLiteOpenHelper run onUpgrade on the next open, which drops
	     * and rebuilds every table and so erases all stored content.
	     */
	    private static final int DATABASE_VERSION = 1;

	    /**
	     * The one shared helper, created lazily by getInstance; open asks this instance for the
	     * writable database.
	     */
	    private static DBHelper mInstance = null;
	    /**
	     * Set by open and used by every load, clear and get method. It stays null until open runs,
	     * and calling a data method before then throws a NullPointerException.
	     */
	    private SQLiteDatabase mDatabase = null;

		public static final String TABLE_ACTIVITY = "activity";
		/**
		 * Each table starts with an autoincrement _id that no model object keeps; the cursorTo
		 * readers skip it by starting at index 1.
		 */
		public static final String ACTIVITY_ID = "_id";
		/**
		 * ef_id is the key the single-row getters and the actu sync match on. The schema puts no
		 * unique constraint on it, so a getter returns whichever matching row the cursor yields
		 * first.
		 */
		public static final String ACTIVITY_EF_ID = "ef_id";
		public static final String ACTIVITY_CAT = "cat";
		public static final String ACTIVITY_TITLE = "title";
		public static final String ACTIVITY_SORT = "sort";
		public static final String ACTIVITY_VERSION = "version";

		public static final String TABLE_CATACTIVITY = "catactivity";
		public static final String CATACTIVITY_ID = "_id";
		public static final String CATACTIVITY_EF_ID = "ef_id";
		public static final String CATACTIVITY_TITLE = "title";
		public static final String CATACTIVITY_SORT = "sort";

		public static final String TABLE_ACTU = "actu";
		public static final String ACTU_ID = "_id";
		public static final String ACTU_EF_ID = "ef_id";
		public static final String ACTU_CAT = "cat";
		public static final String ACTU_TITLE = "title";
		public static final String ACTU_SORT = "sort";
		public static final String ACTU_VERSION = "version";
		public static final String ACTU_CREATED = "created";
		public static final String ACTU_INTRO = "intro";
		/**
		 * Stored as 1 or 0. loadActu sets it for newly inserted articles, setIsNew changes it, and
		 * the two new-article counts match it against 1.
		 */
		public static final String ACTU_IS_NEW = "is_new";

		public static final String TABLE_CATACTU = "catactu";
		public static final String CATACTU_ID = "_id";
		public static final String CATACTU_EF_ID = "ef_id";
		public static final String CATACTU_TITLE = "title";
		public static final String CATACTU_SORT = "sort";

		public static final String TABLE_CENTER = "center";
		public static final String CENTER_ID = "_id";
		public static final String CENTER_EF_ID = "ef_id";
		public static final String CENTER_NAME = "name";
		public static final String CENTER_ADD1 = "add1";
		public static final String CENTER_ADD2 = "add2";
		public static final String CENTER_POSTAL = "postal";
		public static final String CENTER_TOWN = "town";
		public static final String CENTER_TEL = "tel";
		public static final String CENTER_LAT = "lat";
		public static final String CENTER_LNG = "lng";
		public static final String CENTER_ICON = "icon";
		public static final String CENTER_IMAGE = "image";
		public static final String CENTER_CONTENT = "content";

		public static final String TABLE_CLUB = "club";
		public static final String CLUB_ID = "_id";
		public static final String CLUB_EF_ID = "ef_id";
		public static final String CLUB_NAME = "name";
		public static final String CLUB_PROG_ARTICLE = "prog_article";
		public static final String CLUB_VERSION = "version";

		public static final String TABLE_GALLERY = "gallery";
		public static final String GALLERY_ID = "_id";
		public static final String GALLERY_EF_ID = "ef_id";
		public static final String GALLERY_CAT = "cat";
		public static final String GALLERY_TITLE = "title";
		public static final String GALLERY_SORT = "sort";
		public static final String GALLERY_VERSION = "version";
		public static final String GALLERY_CREATED = "created";
		public static final String GALLERY_INTRO = "intro";
		public static final String GALLERY_DIRECTORY = "directory";

		public static final String TABLE_GALLERY_IMG = "gallery_img";
		public static final String GALLERY_IMG_ID = "_id";
		/**
		 * Links an image to its gallery through the gallery's ef_id, not its _id;
		 * getGalleryImageURL filters on this column.
		 */
		public static final String GALLERY_IMG_GALLERY_EF_ID = "gallery_ef_id";
		public static final String GALLERY_IMG_URL = "url";

		/**
		 * Each row pairs a URL with its page text; getHTMLCache reads the text by position, as
		 * column 2.
		 */
		public static final String TABLE_HTML_CACHE = "html_cache";
		public static final String HTML_CACHE_ID = "_id";
		public static final String HTML_CACHE_URL = "url";
		public static final String HTML_CACHE_DATA = "data";
			
		//tables
		private static final String TABLE_ACTIVITY_CREATE =
				"CREATE TABLE " + TABLE_ACTIVITY + " ("
				+ ACTIVITY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ ACTIVITY_EF_ID + " INTEGER, "
				+ ACTIVITY_CAT + " INTEGER, "
				+ ACTIVITY_TITLE + " TEXT,"
				+ ACTIVITY_SORT + " INTEGER,"
				+ ACTIVITY_VERSION + " INTEGER);";
		
		/**
		 * Column order fixes the indexes that cursorToCatEFActivity reads: ef_id 1, title 2, sort
		 * 3.
		 */
		private static final String TABLE_CATACTIVITY_CREATE =
				"CREATE TABLE " + TABLE_CATACTIVITY + " ("
				+ CATACTIVITY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ CATACTIVITY_EF_ID + " INT,"
				+ CATACTIVITY_TITLE + " TEXT,"
				+ CATACTIVITY_SORT + " INTEGER);";

		/**
		 * Column order fixes the indexes that cursorToActu reads: _id 0, ef_id 1, cat 2, title 3,
		 * sort 4, version 5, created 6, intro 7, is_new 8. Adding or moving a column means
		 * updating that reader to match.
		 */
		private static final String TABLE_ACTU_CREATE =
				"CREATE TABLE " + TABLE_ACTU + " ("
				+ ACTU_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ ACTU_EF_ID + " INTEGER, "
				+ ACTU_CAT + " INTEGER, "
				+ ACTU_TITLE + " TEXT, "
				+ ACTU_SORT + " INTEGER, "
				+ ACTU_VERSION + " INTEGER, "
				+ ACTU_CREATED + " TEXT, "
				+ ACTU_INTRO + " TEXT, "
				+ ACTU_IS_NEW + " INTEGER);";

		/**
		 * Same layout as catactivity, read back by cursorToCatActu at indexes 1 to 3.
		 */
		private static final String TABLE_CATACTU_CREATE =
				"CREATE TABLE " + TABLE_CATACTU + " ("
				+ CATACTU_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ CATACTU_EF_ID + " INTEGER, "
				+ CATACTU_TITLE + " TEXT, "
				+ CATACTU_SORT + " INTEGER);";

		/**
		 * Thirteen columns, read by cursorToCenter at positions 1 through 12; lat and lng are
		 * REAL.
		 */
		private static final String TABLE_CENTER_CREATE =
				"CREATE TABLE " + TABLE_CENTER + " ("
				+ CENTER_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ CENTER_EF_ID + " INTEGER, "
				+ CENTER_NAME + " TEXT, "
				+ CENTER_ADD1 + " TEXT, "
				+ CENTER_ADD2 + " TEXT, "
				+ CENTER_POSTAL + " TEXT, "
				+ CENTER_TOWN + " TEXT, "
				+ CENTER_TEL + " TEXT, "
				+ CENTER_LAT + " REAL, "
				+ CENTER_LNG + " REAL, "
				+ CENTER_ICON + " TEXT, "
				+ CENTER_IMAGE + " TEXT, "
				+ CENTER_CONTENT + " TEXT);";

		/**
		 * cursorToClub reads ef_id, name, prog_article and version at indexes 1 to 4.
		 */
		private static final String TABLE_CLUB_CREATE =
				"CREATE TABLE " + TABLE_CLUB + " ("
				+ CLUB_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ CLUB_EF_ID + " INTEGER, "
				+ CLUB_NAME + " TEXT, "
				+ CLUB_PROG_ARTICLE + " INTEGER, "
				+ CLUB_VERSION + " INTEGER);";

		/**
		 * Matches the actu layout up to intro, with directory at index 8 in place of is_new.
		 */
		private static final String TABLE_GALLERY_CREATE =
				"CREATE TABLE " + TABLE_GALLERY + " ("
				+ GALLERY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ GALLERY_EF_ID + " INTEGER, "
				+ GALLERY_CAT + " INTEGER, "
				+ GALLERY_TITLE + " TEXT, "
				+ GALLERY_SORT + " INTEGER, "
				+ GALLERY_VERSION + " INTEGER, "
				+ GALLERY_CREATED + " TEXT, "
				+ GALLERY_INTRO + " TEXT, "
				+ GALLERY_DIRECTORY + " TEXT);";

		/**
		 * getGalleryImageURL reads url at index 2 of this table.
		 */
		private static final String TABLE_GALLERY_IMG_CREATE =
				"CREATE TABLE " + TABLE_GALLERY_IMG + " ("
				+ GALLERY_IMG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ GALLERY_IMG_GALLERY_EF_ID + " INTEGER, "
				+ GALLERY_IMG_URL + " TEXT);";

		/**
		 * url is not unique here, so setHTMLCache can leave several rows for the same URL.
		 */
		private static final String TABLE_HTML_CACHE_CREATE =
				"CREATE TABLE " + TABLE_HTML_CACHE + " ("
						+ HTML_CACHE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ HTML_CACHE_URL + " TEXT,"
						+ HTML_CACHE_DATA + " TEXT);";

	    /**
	     * Private, so instances come only from getInstance. It passes the file name, no cursor
	     * factory and the schema version; no database is opened until one is requested.
	     */
	    private DBHelper(Context ctx)
	    {
	        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
	    }

	    /**
	     * Returns the shared helper and creates it on the first call. It keeps the application
	     * context rather than ctx itself, so this long-lived object does not hold on to an
	     * Activity.
	     */
	    public static DBHelper getInstance(Context ctx) 
	    {
	        if (mInstance == null) {
	            mInstance = new DBHelper(ctx.getApplicationContext());
	        }
	        return mInstance;
	    }

	    /**
	     * Builds all nine tables the first time the file is created; SQLiteOpenHelper runs this
	     * inside its own transaction.
	     */
	    @Override
	    public void onCreate(SQLiteDatabase db)
	    {
			db.execSQL(TABLE_ACTIVITY_CREATE);
			db.execSQL(TABLE_CATACTIVITY_CREATE);
			db.execSQL(TABLE_ACTU_CREATE);
			db.execSQL(TABLE_CATACTU_CREATE);
			db.execSQL(TABLE_CENTER_CREATE);
			db.execSQL(TABLE_CLUB_CREATE);
			db.execSQL(TABLE_GALLERY_CREATE);
			db.execSQL(TABLE_GALLERY_IMG_CREATE);
			db.execSQL(TABLE_HTML_CACHE_CREATE);
	    }

	    /**
	     * Drops all nine tables and then rebuilds them through onCreate, so any version change
	     * empties the database. IF EXISTS keeps a drop from failing when a table is absent.
	     */
	    @Override
	    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	    {
	        Log.w(DBHelper.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_ACTIVITY);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATACTIVITY);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_ACTU);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATACTU);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_CENTER);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_CLUB);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_GALLERY);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_GALLERY_IMG);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_HTML_CACHE);
	        onCreate(db);
	    }

	    /**
	     * Must run before any data method. getWritableDatabase creates or upgrades the file as
	     * needed through onCreate or onUpgrade, and throws if the database cannot be opened.
	     */
	    public void open() throws SQLException 
	    {
	    	mDatabase = mInstance.getWritableDatabase();
	    }
	    
	    /**
	     * Closes only the handle set by open, and only when open has set one. mDatabase still
	     * points to the closed handle afterwards, so open must run again before further use.
	     */
	    @Override
	    public void close()
	    {
	    	if (mDatabase != null)
	    		mDatabase.close();
	    }
	   
		/**
		 * Appends one row per list item without looking for existing ef_ids, so callers clear the
		 * table first to replace its data rather than duplicate it. The batch runs as one
		 * transaction, and the result is -1 on every path.
		 */
		public long loadEFActivity(List<EFActivity>efactivity_list)
		{
			ContentValues values;
			try
			{
				mDatabase.beginTransaction();
				for (EFActivity efactivity : efactivity_list)
				{
					values = new ContentValues();
					values.put(ACTIVITY_EF_ID, efactivity.ef_id);
					values.put(ACTIVITY_CAT, efactivity.cat);
					values.put(ACTIVITY_TITLE, efactivity.title);
					values.put(ACTIVITY_SORT, efactivity.sort);
					values.put(ACTIVITY_VERSION, efactivity.version);
					// insert reports a rejected row by returning -1 instead of throwing, so that
					// row is skipped while the others still commit.
					mDatabase.insert(TABLE_ACTIVITY, null, values);
				}
				// Reached only when the loop completes; without it, endTransaction rolls back
				// every insert in the batch.
				mDatabase.setTransactionSuccessful();
			} catch (SQLException e) {
				// Only the method name is logged; the transaction is left unmarked, so the batch
				// is rolled back.
				Log.e(getClass().getSimpleName(), "loadEFActivity");
			} finally {
				// Runs on both success and failure, and commits or rolls back depending on whether
				// the transaction was marked successful.
				mDatabase.endTransaction();
			}
			return -1;
		}
		
		/**
		 * Deletes every activity row, typically before loadEFActivity so a new list replaces the
		 * old one.
		 */
		public void clearEFActivity()
		{
			mDatabase.delete(TABLE_ACTIVITY, null, null);
		}
		
		/**
		 * Returns every activity ordered by sort, ascending. On an empty table, moveToFirst leaves
		 * the cursor after the last row, so the loop never runs and the list is empty.
		 */
		public List<EFActivity> getAllEFActivity()
		{
			EFActivity efactivity;
			List<EFActivity> efactivity_list = new ArrayList<EFActivity>();
			Cursor cursor = mDatabase.query(TABLE_ACTIVITY, null, null, null, null, null, ACTIVITY_SORT);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				efactivity = cursorToEFActivity(cursor);
				efactivity_list.add(efactivity);
				cursor.moveToNext();
			}
			cursor.close();
			return efactivity_list;
		}

		/**
		 * The argument is matched against the cat column, whatever its name; for example, 4
		 * returns the activities whose cat is 4, in sort order.
		 */
		public List<EFActivity> getEFActivityByCat(long ef_id)
		{
			EFActivity efactivity;
			List<EFActivity> efactivity_list = new ArrayList<EFActivity>();
			Cursor cursor = mDatabase.query(TABLE_ACTIVITY, null, ACTIVITY_CAT+"=?", new String[]{String.valueOf(ef_id)}, null, null, ACTIVITY_SORT);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				efactivity = cursorToEFActivity(cursor);
				efactivity_list.add(efactivity);
				cursor.moveToNext();
			}
			cursor.close();
			return efactivity_list;
		}

		/**
		 * Returns the first row whose ef_id matches, or null when none does; the cursor is closed
		 * on both paths.
		 */
		public EFActivity getEFActivity(long ef_id)
		{
			EFActivity efactivity;
			Cursor cursor = mDatabase.query(TABLE_ACTIVITY, null, ACTIVITY_EF_ID+"=?", new String[]{String.valueOf(ef_id)}, null, null, null, null);
			if (cursor.getCount()>0) {
				cursor.moveToFirst();
				efactivity = cursorToEFActivity(cursor);
				cursor.close();
			} else {
				cursor.close();
				return null;
			}
			return efactivity;
		}

		/**
		 * Reads by index, so it depends on the column order in the activity table; index 0, the
		 * _id, is skipped.
		 */
		private EFActivity cursorToEFActivity(Cursor cursor)
		{
			EFActivity efactivity = new EFActivity();
			efactivity.ef_id = cursor.getLong(1);
			efactivity.cat = cursor.getLong(2);
			efactivity.title = cursor.getString(3);
			efactivity.sort = cursor.getInt(4);
			efactivity.version = cursor.getInt(5);
			return efactivity;
		}

		/**
		 * The same single-transaction batch insert as loadEFActivity, applied to activity
		 * categories. It returns -1 on every path and duplicates rows when the table is not
		 * cleared first.
		 */
		public long loadCatEFActivity(List<CatEFActivity>catefactivity_list)
		{
			ContentValues values;
			try
			{
				mDatabase.beginTransaction();
				for (CatEFActivity catefactivity : catefactivity_list)
				{
					values = new ContentValues();
					values.put(CATACTIVITY_EF_ID, catefactivity.ef_id);
					values.put(CATACTIVITY_TITLE, catefactivity.title);
					values.put(CATACTIVITY_SORT, catefactivity.sort);
					mDatabase.insert(TABLE_CATACTIVITY, null, values);
				}
				mDatabase.setTransactionSuccessful();
			} catch (SQLException e) {
				Log.e(getClass().getSimpleName(), "loadCatEFActivity");
			} finally {
				mDatabase.endTransaction();
			}
			return -1;
		}
		
		public void clearCatEFActivity()
		{
			mDatabase.delete(TABLE_CATACTIVITY, null, null);
		}
		
		/**
		 * All categories in ascending sort order, or an empty list when none are stored.
		 */
		public List<CatEFActivity> getAllCatEFActivity()
		{
			CatEFActivity catefactivity;
			List<CatEFActivity> catefactivity_list = new ArrayList<CatEFActivity>();
			Cursor cursor = mDatabase.query(TABLE_CATACTIVITY, null, null, null, null, null, CATACTIVITY_SORT);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				catefactivity = cursorToCatEFActivity(cursor);
				catefactivity_list.add(catefactivity);
				cursor.moveToNext();
			}
			cursor.close();
			return catefactivity_list;
		}

		/**
		 * Returns the first category whose ef_id matches, or null.
		 */
		public CatEFActivity getCatEFActivity(long ef_id)
		{
			CatEFActivity catefactivity;
			Cursor cursor = mDatabase.query(TABLE_CATACTIVITY, null, CATACTIVITY_EF_ID+"=?", new String[]{String.valueOf(ef_id)}, null, null, null, null);
			if (cursor.getCount()>0) {
				cursor.moveToFirst();
				catefactivity = cursorToCatEFActivity(cursor);
				cursor.close();
			} else {
				cursor.close();
				return null;
			}
			return catefactivity;
		}

		private CatEFActivity cursorToCatEFActivity(Cursor cursor)
		{
			CatEFActivity catefactivity = new CatEFActivity();
			catefactivity.ef_id = cursor.getLong(1);
			catefactivity.title = cursor.getString(2);
			catefactivity.sort = cursor.getInt(3);
			return catefactivity;
		}

		/**
		 * Syncs the stored articles with new_actu_list by ef_id instead of replacing them, so an
		 * article already on the device keeps its stored fields and its is_new flag. It removes
		 * matched entries from the caller's list, so afterwards that list holds only the articles
		 * that were inserted. Returns -1 on every path.
		 */
		public long loadActu(List<Actu> new_actu_list)
		{
			ContentValues values;
			try
			{
				//on cherche d'abord s'il y a des actu qu'on a en base qui n'existe plus
				//pour les supprimer :
				List<Actu> old_actu_list = getAllActu();
				// Example: stored ef_ids are 1 and 2, incoming are 2 and 3. Stored 1 has no match
				// and is deleted; stored 2 matches index 0, which is removed, so only 3 is left to
				// insert.
				for (Actu old_actu : old_actu_list)
				{
					boolean found = false;
					int found_ind = -1;
					Long old_actu_ef_id = old_actu.ef_id;
					int new_actu_list_size = new_actu_list.size();
					// The scan does not stop at a hit, so with duplicate incoming ef_ids found_ind
					// ends at the last match, and only that one entry is removed.
					for (int i=0; i<new_actu_list_size; i++)
						if (old_actu_ef_id.equals(new_actu_list.get(i).ef_id))
						{
							found = true;
							found_ind = i;
						}
					if (!found)
						mDatabase.delete(TABLE_ACTU, ACTU_EF_ID +"=?",
								new String[]{ old_actu_ef_id.toString() });
					else
						new_actu_list.remove(found_ind);
				}
				mDatabase.beginTransaction();
				for (Actu actu : new_actu_list)
				{
						values = new ContentValues();
						values.put(ACTU_EF_ID, actu.ef_id);
						values.put(ACTU_CAT, actu.cat);
						values.put(ACTU_TITLE, actu.title);
						values.put(ACTU_SORT, actu.sort);
						values.put(ACTU_VERSION, actu.version);
						values.put(ACTU_CREATED, actu.created);
						values.put(ACTU_INTRO, actu.intro);
						// A Boolean true is bound as 1, which is the value getNewActuCount and
						// getNewActuCountByCat look for.
						values.put(ACTU_IS_NEW, true);
						mDatabase.insert(TABLE_ACTU, null, values);
				}
				mDatabase.setTransactionSuccessful();
			} catch (SQLException e) {
				Log.e(getClass().getSimpleName(), "loadActu");
			} finally {
				mDatabase.endTransaction();
			}
			return -1;
		}

		/**
		 * Every article in ascending sort order; loadActu also uses this as the stored list to
		 * compare against.
		 */
		public List<Actu> getAllActu()
		{
			Actu actu;
			List<Actu> actu_list = new ArrayList<Actu>();
			Cursor cursor = mDatabase.query(TABLE_ACTU, null, null, null, null, null, ACTU_SORT);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				actu = cursorToActu(cursor);
				actu_list.add(actu);
				cursor.moveToNext();
			}
			cursor.close();
			return actu_list;
		}

		/**
		 * Articles whose cat equals cat_id, in sort order, or an empty list.
		 */
		public List<Actu> getActuByCat(long cat_id)
		{
			Actu actu;
			List<Actu> actu_list = new ArrayList<Actu>();
			Cursor cursor = mDatabase.query(TABLE_ACTU, null, ACTU_CAT + "=?", new String[] { String.valueOf(cat_id) }, null, null, ACTU_SORT);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				actu = cursorToActu(cursor);
				actu_list.add(actu);
				cursor.moveToNext();
			}
			cursor.close();
			return actu_list;
		}

		/**
		 * Returns the first article whose ef_id matches, or null when there is none.
		 */
		public Actu getActu(long ef_id)
		{
			Actu actu;
			Cursor cursor = mDatabase.query(TABLE_ACTU, null, ACTU_EF_ID +"=?", new String[]{String.valueOf(ef_id)}, null, null, null, null);
			if (cursor.getCount()>0) {
				cursor.moveToFirst();
				actu = cursorToActu(cursor);
				cursor.close();
			} else {
				cursor.close();
				return null;
			}
			return actu;
		}

		/**
		 * Writes 1 or 0 to every row with this ef_id, and updates nothing when none matches.
		 * Unboxing is_new means a null argument throws a NullPointerException.
		 */
		public void setIsNew(long ef_id, Boolean is_new)
		{
			ContentValues cv = new ContentValues();
			cv.put(ACTU_IS_NEW, is_new ? 1 : 0);
			mDatabase.update(TABLE_ACTU, cv, ACTU_EF_ID+"= ?", new String[]{Long.toString(ef_id)});
		}

		/**
		 * Counts by fetching the matching rows and taking the cursor size. The text argument "1"
		 * compares equal to a stored 1 because the column has INTEGER affinity.
		 */
		public int getNewActuCount()
		{
			int count;
			Cursor cursor = mDatabase.query(TABLE_ACTU, null, ACTU_IS_NEW +"=?", new String[] { "1" }, null, null, null);
			count = cursor.getCount();
			cursor.close();
			return count;
		}

		/**
		 * The same count limited to one category; for example, cat_ef_id 5 counts rows with is_new
		 * 1 and cat 5.
		 */
		public int getNewActuCountByCat(long cat_ef_id)
		{
			int count;
			Cursor cursor = mDatabase.query(TABLE_ACTU, null, ACTU_IS_NEW +"=? AND "+ACTU_CAT+"=?", new String[] { "1", Long.toString(cat_ef_id)  }, null, null, null);
			count = cursor.getCount();
			cursor.close();
			return count;
		}

		/**
		 * is_new becomes true for any positive stored value, so 1 reads as true and 0 as false.
		 */
		private Actu cursorToActu(Cursor cursor)
		{
			Actu actu = new Actu();
			actu.ef_id = cursor.getLong(1);
			actu.cat = cursor.getLong(2);
			actu.title = cursor.getString(3);
			actu.sort = cursor.getInt(4);
			actu.version = cursor.getInt(5);
			actu.created = cursor.getString(6);
			actu.intro = cursor.getString(7);
			actu.is_new = cursor.getInt(8) > 0;
			return actu;
		}

		/**
		 * A single-transaction batch insert of article categories, like loadCatEFActivity. Rows
		 * are appended, so clearCatActu must run first to replace them; the result is always -1.
		 */
		public long loadCatActu(List<CatActu>catactu_list)
		{
			ContentValues values;
			try
			{
				mDatabase.beginTransaction();
				for (CatActu actu : catactu_list)
				{
						values = new ContentValues();
						values.put(CATACTU_EF_ID, actu.ef_id);
						values.put(CATACTU_TITLE, actu.title);
						values.put(CATACTU_SORT, actu.sort);
						mDatabase.insert(TABLE_CATACTU, null, values);
				}
				mDatabase.setTransactionSuccessful();
			} catch (SQLException e) {
				Log.e(getClass().getSimpleName(), "loadCatActu");
			} finally {
				mDatabase.endTransaction();
			}
			return -1;
		}
		
		public void clearCatActu()
		{
			mDatabase.delete(TABLE_CATACTU, null, null);
		}
		
		/**
		 * All article categories in ascending sort order.
		 */
		public List<CatActu> getAllCatActu()
		{
			CatActu catactu;
			List<CatActu> catactu_list = new ArrayList<CatActu>();
			Cursor cursor = mDatabase.query(TABLE_CATACTU, null, null, null, null, null, CATACTU_SORT);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				catactu = cursorToCatActu(cursor);
				catactu_list.add(catactu);
				cursor.moveToNext();
			}
			cursor.close();
			return catactu_list;
		}

		/**
		 * Returns the first category whose ef_id matches, or null.
		 */
		public CatActu getCatActu(long ef_id)
		{
			CatActu catactu;
			Cursor cursor = mDatabase.query(TABLE_CATACTU, null, CATACTU_EF_ID + "=?", new String[] { String.valueOf(ef_id) }, null, null, null, null);
			if (cursor.getCount()>0) {
				cursor.moveToFirst();
				catactu = cursorToCatActu(cursor);
				cursor.close();
			} else {
				cursor.close();
				return null;
			}
			return catactu;
		}

		private CatActu cursorToCatActu(Cursor cursor)
		{
			CatActu catactu = new CatActu();
			catactu.ef_id = cursor.getLong(1);
			catactu.title = cursor.getString(2);
			catactu.sort = cursor.getInt(3);
			return catactu;
		}


		/**
		 * Batch-inserts centres in one transaction; the table is not cleared here, so callers call
		 * clearCenter first to avoid duplicates. Returns -1 on every path.
		 */
		public long loadCenter(List<Center> center_list)
		{
			ContentValues values;
			try
			{
				mDatabase.beginTransaction();
				for (Center center : center_list)
				{
					values = new ContentValues();
					values.put(CENTER_EF_ID, center.ef_id);
					values.put(CENTER_NAME, center.name);
					values.put(CENTER_ADD1, center.add1);
					values.put(CENTER_ADD2, center.add2);
					values.put(CENTER_POSTAL, center.postal);
					values.put(CENTER_TOWN, center.town);
					values.put(CENTER_TEL, center.tel);
					values.put(CENTER_LAT, center.lat);
					values.put(CENTER_LNG, center.lng);
					values.put(CENTER_ICON, center.icon);
					values.put(CENTER_IMAGE, center.image);
					values.put(CENTER_CONTENT, center.content);
					mDatabase.insert(TABLE_CENTER, null, values);
				}
				mDatabase.setTransactionSuccessful();
			} catch (SQLException e) {
				Log.e(getClass().getSimpleName(), "loadCenter");
			} finally {
				mDatabase.endTransaction();
			}
			return -1;
		}

		public void clearCenter()
		{
			mDatabase.delete(TABLE_CENTER, null, null);
		}

		/**
		 * No order clause is given, so the rows come back in whatever order SQLite returns them.
		 */
		public List<Center> getAllCenter()
		{
			Center center;
			List<Center> center_list = new ArrayList<Center>();
			Cursor cursor = mDatabase.query(TABLE_CENTER, null, null, null, null, null, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				center = cursorToCenter(cursor);
				center_list.add(center);
				cursor.moveToNext();
			}
			cursor.close();
			return center_list;
		}

		/**
		 * Returns the first centre whose ef_id matches, or null.
		 */
		public Center getCenter(long ef_id)
		{
			Center center;
			Cursor cursor = mDatabase.query(TABLE_CENTER, null, CENTER_EF_ID + "=?", new String[] { String.valueOf(ef_id) }, null, null, null, null);
			if (cursor.getCount()>0) {
				cursor.moveToFirst();
				center = cursorToCenter(cursor);
				cursor.close();
			} else {
				cursor.close();
				return null;
			}
			return center;
		}

		/**
		 * Reads all thirteen columns by position; lat and lng come back through getFloat.
		 */
		private Center cursorToCenter(Cursor cursor)
		{
			Center center = new Center();
			center.ef_id = cursor.getLong(1);
			center.name = cursor.getString(2);
			center.add1 = cursor.getString(3);
			center.add2 = cursor.getString(4);
			center.postal = cursor.getString(5);
			center.town = cursor.getString(6);
			center.tel = cursor.getString(7);
			center.lat = cursor.getFloat(8);
			center.lng = cursor.getFloat(9);
			center.icon = cursor.getString(10);
			center.image = cursor.getString(11);
			center.content = cursor.getString(12);
			return center;
		}


		/**
		 * A single-transaction batch insert of clubs that appends rows and always returns -1.
		 */
		public long loadClub(List<Club> club_list)
		{
			ContentValues values;
			try
			{
				mDatabase.beginTransaction();
				for (Club club : club_list)
				{
					values = new ContentValues();
					values.put(CLUB_EF_ID, club.ef_id);
					values.put(CLUB_NAME, club.name);
					values.put(CLUB_PROG_ARTICLE, club.prog_article);
					values.put(CLUB_VERSION, club.version);
					mDatabase.insert(TABLE_CLUB, null, values);
				}
				mDatabase.setTransactionSuccessful();
			} catch (SQLException e) {
				Log.e(getClass().getSimpleName(), "loadClub");
			} finally {
				mDatabase.endTransaction();
			}
			return -1;
		}

		public void clearClub()
		{
			mDatabase.delete(TABLE_CLUB, null, null);
		}

		/**
		 * Returns all clubs, in SQLite's order, since no sort column is given.
		 */
		public List<Club> getAllClub()
		{
			Club club;
			List<Club> club_list = new ArrayList<Club>();
			Cursor cursor = mDatabase.query(TABLE_CLUB, null, null, null, null, null, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				club = cursorToClub(cursor);
				club_list.add(club);
				cursor.moveToNext();
			}
			cursor.close();
			return club_list;
		}

		/**
		 * Returns the first club whose ef_id matches, or null.
		 */
		public Club getClub(long ef_id)
		{
			Club club;
			Cursor cursor = mDatabase.query(TABLE_CLUB, null, CLUB_EF_ID + "=?", new String[] { String.valueOf(ef_id) }, null, null, null, null);
			if (cursor.getCount()>0) {
				cursor.moveToFirst();
				club = cursorToClub(cursor);
				cursor.close();
			} else {
				cursor.close();
				return null;
			}
			return club;
		}

		/**
		 * ef_id, name, prog_article and version at indexes 1 to 4, following TABLE_CLUB_CREATE.
		 */
		private Club cursorToClub(Cursor cursor)
		{
			Club club = new Club();
			club.ef_id = cursor.getLong(1);
			club.name = cursor.getString(2);
			club.prog_article = cursor.getInt(3);
			club.version = cursor.getInt(4);
			return club;
		}

		/**
		 * A single-transaction batch insert of galleries. It appends rows, so clearGallery must
		 * run first to replace them, and it returns -1 on every path.
		 */
		public long loadGallery(List<Gallery> gallery_list)
		{
			ContentValues values;
			try
			{
				mDatabase.beginTransaction();
				for (Gallery gallery : gallery_list)
				{
					values = new ContentValues();
					values.put(GALLERY_EF_ID, gallery.ef_id);
					values.put(GALLERY_CAT, gallery.cat);
					values.put(GALLERY_TITLE, gallery.title);
					values.put(GALLERY_SORT, gallery.sort);
					values.put(GALLERY_VERSION, gallery.version);
					values.put(GALLERY_CREATED, gallery.created);
					values.put(GALLERY_INTRO, gallery.intro);
					values.put(GALLERY_DIRECTORY, gallery.directory);
					mDatabase.insert(TABLE_GALLERY, null, values);
				}
				mDatabase.setTransactionSuccessful();
			} catch (SQLException e) {
				Log.e(getClass().getSimpleName(), "loadGallery");
			} finally {
				mDatabase.endTransaction();
			}
			return -1;
		}

		public void clearGallery()
		{
			mDatabase.delete(TABLE_GALLERY, null, null);
		}

		/**
		 * Returns all galleries with no defined order.
		 */
		public List<Gallery> getAllGallery()
		{
			Gallery gallery;
			List<Gallery> gallery_list = new ArrayList<Gallery>();
			Cursor cursor = mDatabase.query(TABLE_GALLERY, null, null, null, null, null, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				gallery = cursorToGallery(cursor);
				gallery_list.add(gallery);
				cursor.moveToNext();
			}
			cursor.close();
			return gallery_list;
		}

		/**
		 * Returns the first gallery whose ef_id matches, or null.
		 */
		public Gallery getGallery(long ef_id)
		{
			Gallery gallery;
			Cursor cursor = mDatabase.query(TABLE_GALLERY, null, GALLERY_EF_ID + "=?", new String[] { String.valueOf(ef_id) }, null, null, null, null);
			if (cursor.getCount()>0) {
				cursor.moveToFirst();
				gallery = cursorToGallery(cursor);
				cursor.close();
			} else {
				cursor.close();
				return null;
			}
			return gallery;
		}

		/**
		 * Follows the column order of TABLE_GALLERY_CREATE, with directory at index 8.
		 */
		private Gallery cursorToGallery(Cursor cursor)
		{
			Gallery gallery = new Gallery();
			gallery.ef_id = cursor.getLong(1);
			gallery.cat = cursor.getLong( 2);
			gallery.title = cursor.getString(3);
			gallery.sort = cursor.getInt(4);
			gallery.version = cursor.getInt(5);
			gallery.created = cursor.getString(6);
			gallery.intro = cursor.getString(7);
			gallery.directory = cursor.getString(8);
			return gallery;
		}


		/**
		 * Inserts image links in one transaction. Each row keeps only the gallery's ef_id and the
		 * URL, and the result is always -1.
		 */
		public long loadGalleryImage(List<GalleryImage> galleryimage_list)
		{
			ContentValues values;
			try
			{
				mDatabase.beginTransaction();
				for (GalleryImage galleryimage : galleryimage_list)
				{
					values = new ContentValues();
					values.put(GALLERY_IMG_GALLERY_EF_ID, galleryimage.gallery_ef_id);
					values.put(GALLERY_IMG_URL, galleryimage.url);
					mDatabase.insert(TABLE_GALLERY_IMG, null, values);
				}
				mDatabase.setTransactionSuccessful();
			} catch (SQLException e) {
				Log.e(getClass().getSimpleName(), "loadGalleryImage");
			} finally {
				mDatabase.endTransaction();
			}
			return -1;
		}

		public void clearGalleryImage()
		{
			mDatabase.delete(TABLE_GALLERY_IMG, null, null);
		}

		/**
		 * Returns only the URL strings, read from column 2, for one gallery's ef_id; the list is
		 * empty when that gallery has no images.
		 */
		public List<String> getGalleryImageURL(long gallery_ef_id)
		{
			List<String> url_list = new ArrayList<String>();
			Cursor cursor = mDatabase.query(TABLE_GALLERY_IMG, null, GALLERY_IMG_GALLERY_EF_ID+"=?", new String[] { String.valueOf(gallery_ef_id)}, null, null, null, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String url = cursor.getString(2);
				url_list.add(url);
				cursor.moveToNext();
			}
			cursor.close();
			return url_list;
		}

		/**
		 * Inserts a new row on every call, even when the URL is already cached. Runs outside any
		 * transaction.
		 */
		public void setHTMLCache(String url, String data)
		{
			ContentValues values = new ContentValues();
			values.put(HTML_CACHE_URL, url);
			values.put(HTML_CACHE_DATA, data);
			mDatabase.insert(TABLE_HTML_CACHE, null, values);
		}

		/**
		 * Returns the data of the first matching row, or an empty string rather than null when the
		 * URL has no entry. With several rows for one URL, no order is given, so which one comes
		 * first is up to SQLite.
		 */
		public String getHTMLCache(String url)
		{
			Cursor cursor = mDatabase.query(TABLE_HTML_CACHE, null, HTML_CACHE_URL + "=?", new String[]{url}, null, null, null, null);
			String data = "";
			if (cursor.getCount()>0) {
				cursor.moveToFirst();
				data = cursor.getString(2);
			}
			cursor.close();
			return data;
		}

		/**
		 * Removes every cached page.
		 */
		public void clearHTMLCache()
		{
			mDatabase.delete(TABLE_HTML_CACHE, null, null);
		}

		/**
		 * Empties six content tables; actu, gallery_img and html_cache keep their rows.
		 */
		public void clearData()
		{
			mDatabase.delete(TABLE_ACTIVITY, null, null);
			mDatabase.delete(TABLE_CATACTIVITY, null, null);
			mDatabase.delete(TABLE_CATACTU, null, null);
			mDatabase.delete(TABLE_CENTER, null, null);
			mDatabase.delete(TABLE_CLUB, null, null);
			mDatabase.delete(TABLE_GALLERY, null, null);
		}
}
