package com.zalbetro.launch.MMDGeneric;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * A Sqlite class that wraps the deletes, inserts and queries
 * on the DRIVER2 database.
 */

public class DriverSQLiteAdapter {
    /** Database name. */
    public static final String MYDATABASE_NAME = "DRIVER2";
    
    /** Database table name (the data is stored in a table, which has records). */
    public static final String MYDATABASE_TABLE = "MY_TABLE";
    
    /** Database version. */
    public static final int MYDATABASE_VERSION = 1;
    
    public static final String KEY_ID = "_id";
	public static final String KEY_CONTENT1  = "Content1";
    public static final String KEY_CONTENT2  = "Content2";
    public static final String KEY_CONTENT3  = "Content3";
    /**
     * Each content column is "not null", so a row needs all three values. AUTOINCREMENT means ids
     * of deleted rows are never reused.
     */
    private static final String SCRIPT_CREATE_DATABASE =
    	"create table " + MYDATABASE_TABLE + " (" + KEY_ID
    	+ " integer primary key autoincrement, "
    	+ KEY_CONTENT1 + " text not null, "
    	+ KEY_CONTENT2 + " text not null,"
    	+ KEY_CONTENT3 + " text not null);";
	private Context context;
	private SQLiteDatabase sqLiteDatabase;
    private SQLiteHelper sqLiteHelper;
   
    public DriverSQLiteAdapter(Context c) {
        context = c;
    }
    
    /** Open the database if it can be written to, else open it to only read.
     * 
     * @return this
     * @throws SQLException
     */
    public DriverSQLiteAdapter openToRead() throws SQLException {
    	// A new helper is built on every open. onCreate runs the create script only when no
    	// database file named DRIVER2 exists yet.
    	sqLiteHelper = new SQLiteHelper(context, MYDATABASE_NAME, null, MYDATABASE_VERSION);
    	sqLiteDatabase = sqLiteHelper.getReadableDatabase();
        return this;
    }
    
    /** Open the database for writing.
     * 
     * @return this
     * @throws SQLException
     */
    public DriverSQLiteAdapter openToWrite() throws SQLException {
    	sqLiteHelper = new SQLiteHelper(context, MYDATABASE_NAME, null, MYDATABASE_VERSION);
    	sqLiteDatabase = sqLiteHelper.getWritableDatabase();
        return this;
    }

    /**
     * Only call this after openToRead or openToWrite; before either, sqLiteHelper is still null.
     */
    public void close() {
    	sqLiteHelper.close();
    }
    
    /** Insert a row into the table.
     * 
     * @param content1
     * @param content2
     * @param content3
     * @return  the row ID of the newly inserted row, or -1 if an error occurred
     */
    public long insert(String content1, String content2, String content3){
    	ContentValues res1 = new ContentValues();
    	res1.put(KEY_CONTENT1, content1);
    	res1.put(KEY_CONTENT2, content2);
    	res1.put(KEY_CONTENT3, content3);
    	
 
      	// Returns -1 instead of throwing when the row is rejected, for example when any of the
      	// three values is null.
      	return sqLiteDatabase.insert(MYDATABASE_TABLE, null, res1);
    }
    
    /** Delete all the records in the table (leaving the table intact).
     * 
     * @return   the number of rows affected
     */
    public int deleteAll(){
    	
    	// A null where clause removes every row. The AUTOINCREMENT counter is not reset, so later
    	// ids continue after the highest one used.
    	int deletedRows = sqLiteDatabase.delete(
    			MYDATABASE_TABLE, 
                null, 
                null);
   	 return deletedRows;
   
    }
    
    /** Delete a record from the table by its primary key.
     * 
     * @param n  the primary key
     */
    public void delete_byID(int n){
    	
    	// An id with no matching row deletes nothing and gives no signal.
    	sqLiteDatabase.delete(
    			MYDATABASE_TABLE, 
                "_id" + "=" + n, 
                null);
   
    }
    
    /** Get all the records from the table.
     * 
     * @return a cursor to the results
     */
    public Cursor queueAll(){
        
    	String[] columns = new String[]{
    			
    			KEY_ID, KEY_CONTENT1,KEY_CONTENT2,KEY_CONTENT3};
    	// Rows come back in no defined order. The caller owns the returned cursor and must close
    	// it.
    	Cursor cursor = 
    		sqLiteDatabase.query(
    				MYDATABASE_TABLE, 
    				columns, 
    				null, 
    				null, 
    				null, 
    				null, 
    				null);

    	return cursor; 
    }
    
    public class SQLiteHelper extends SQLiteOpenHelper{

        public SQLiteHelper(Context context, String name, 
        		SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }
        public void onCreate(SQLiteDatabase db) {
			db.execSQL(SCRIPT_CREATE_DATABASE);
		}
        /**
         * Raising MYDATABASE_VERSION runs this method, which leaves the table unchanged.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                int newVersion) {
    
        }
    
    }

	
	}
