/*
 * Keeps favorite entries in one SQLite table of six text columns plus an autoincrement id, and
 * offers insert, delete and a full-table query. An adapter must be opened with openToRead or
 * openToWrite before any data call and closed afterwards. All adapters share one static helper,
 * counted by openCount, and one static database handle that each open call replaces for every
 * adapter.
 */
package com.zalbetro.launch.MMDGeneric;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FavoritesSQLiteAdapter 
{
	public static final String MYDATABASE_NAME = "FAVORITES1";
    public static final String MYDATABASE_TABLE = "MY_TABLE";
    public static final int MYDATABASE_VERSION = 1;
    public static final String KEY_ID = "_id";
    public static final String KEY_CONTENT1 = "Content1";
    public static final String KEY_CONTENT2 = "Content2";
    public static final String KEY_CONTENT3 = "Content3";
    public static final String KEY_CONTENT4 = "Content4";
    public static final String KEY_CONTENT5 = "Content5";
    public static final String KEY_CONTENT6 = "Content6";

    
    private static final String SCRIPT_CREATE_DATABASE =
        "create table " + MYDATABASE_TABLE + " ("
            + KEY_ID + " integer primary key autoincrement, "
            + KEY_CONTENT1 + " text not null, "
            + KEY_CONTENT2 + " text not null,"
            + KEY_CONTENT3 + " text not null,"
            + KEY_CONTENT4 + " text not null,"
            + KEY_CONTENT5 + " text not null,"
            + KEY_CONTENT6 + " text not null);";

    
    private SQLiteHelper sqLiteHelper;
    /**
     * This is static so delete_byID can reach it without an instance. All adapters share one
     * helper, so this handle stays open until the last adapter closes.
     */
    private static SQLiteDatabase sqLiteDatabase;
    private static SQLiteHelper sharedHelper;
    private static int openCount;
    private Context context;
 
    public FavoritesSQLiteAdapter(Context c)
    {
        context = c;
    }
    
    /**
     * onCreate runs only when the database file does not yet exist; onUpgrade is empty, so raising
     * MYDATABASE_VERSION leaves the stored table as it is.
     */
    public class SQLiteHelper extends SQLiteOpenHelper
    {
        public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
        {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
        	db.execSQL(SCRIPT_CREATE_DATABASE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
        }
    }
    
    /**
     * openCount rises only while this adapter holds no helper, so repeated opens on one adapter
     * count once. The shared helper is built on the application context, not on the caller's
     * context.
     */
    private SQLiteHelper acquireHelper()
    {
    	if (sqLiteHelper == null)
    	{
    		if (sharedHelper == null)
    			sharedHelper = new SQLiteHelper(context.getApplicationContext(), MYDATABASE_NAME, null, MYDATABASE_VERSION);
    		sqLiteHelper = sharedHelper;
    		openCount++;
    	}
    	return sqLiteHelper;
    }
    
    public FavoritesSQLiteAdapter openToRead() throws android.database.SQLException
    {
    	sqLiteDatabase = acquireHelper().getReadableDatabase();
    	return this;
    }
    
    public FavoritesSQLiteAdapter openToWrite() throws android.database.SQLException
    {
    	sqLiteDatabase = acquireHelper().getWritableDatabase();
    	return this;
    }

    public void close()
    {
    	// An adapter that holds no helper, such as one already closed, changes nothing here. When
    	// the count reaches zero the shared helper is closed and cleared, so the next open builds
    	// a new one.
    	if (sqLiteHelper != null && --openCount == 0)
    	{
    		sqLiteHelper.close();
    		sharedHelper = null;
    	}
    	sqLiteHelper = null;
    }
    
          
    public long insert(String content1, String content2, String content3, String content4, String content5, String content6) 
    {
    	ContentValues contentValues = new ContentValues();
    	// Content1 joins content1 to content5, each trimmed, with single spaces: " Ford", "Focus
    	// ", "2012", "Blue", "SE" gives "Ford Focus 2012 Blue SE". content6 goes only into its own
    	// column. A null among the first five throws NullPointerException at trim.
    	contentValues.put(KEY_CONTENT1, content1.trim() + " " + content2.trim() + " " + content3.trim() + " " + content4.trim() + " " + content5.trim());
    	contentValues.put(KEY_CONTENT2, content2);
    	contentValues.put(KEY_CONTENT3, content3);
    	contentValues.put(KEY_CONTENT4, content4);
    	contentValues.put(KEY_CONTENT5, content5);
    	contentValues.put(KEY_CONTENT6, content6);
    			
    	
    	// Returns the new row id, or -1 if the insert fails, for example on a null content6 in a
    	// NOT NULL column.
    	return sqLiteDatabase.insert(MYDATABASE_TABLE, null, contentValues);
    }
    
     
    public int deleteAll()
    {
        return sqLiteDatabase.delete(MYDATABASE_TABLE, null, null);
    }
   
    /**
     * Uses whatever handle the latest openToRead or openToWrite set. Because id is an int, the
     * where clause holds only digits, e.g. "_id=42".
     */
    public static void delete_byID(int id)
    { 
    	sqLiteDatabase.delete(MYDATABASE_TABLE, KEY_ID + "=" + id, null); 
    }
    
    public Cursor queueAll()
    {
        String[] columns = new String[]{KEY_ID, KEY_CONTENT1, KEY_CONTENT2, KEY_CONTENT3, KEY_CONTENT4, KEY_CONTENT5, KEY_CONTENT6};    
        // Returns every row and column with no filter or ordering; the caller owns the cursor.
        return sqLiteDatabase.query(MYDATABASE_TABLE, columns, null, null, null, null, null);
    }
  
    
}
