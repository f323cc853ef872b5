package com.zalbetro.launch.MMDGeneric;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

public class InboxSQLiteAdapter
{
	
	//Defining Constants
    public static final String KEY_ID 	  = "_id";
    public static final String KEY_CONTENT1  = "Content1";
    public static final String KEY_CONTENT2  = "Content2";
    public static final String KEY_CONTENT3  = "Content3";
    public static final String KEY_CONTENT4  = "Content4";
    public static final String KEY_CONTENT5  = "Content5";
    public static final String KEY_CONTENT6  = "Content6";
    
    /**
     * MYDATABASE_VERSION stays at 1 and onUpgrade is empty, so raising the version leaves the
     * table schema as it is.
     */
    public static final String MYDATABASE_NAME = "Message";
    public static final String MYDATABASE_TABLE = "MY_TABLE";
    public static final int MYDATABASE_VERSION = 1;

    //Creating Database
    private static final String SCRIPT_CREATE_DATABASE =  
        "create table " + MYDATABASE_TABLE 
        + " (" + KEY_ID + " integer primary key autoincrement, "

        + KEY_CONTENT1 + " text not null, " 
        + KEY_CONTENT2 + " text not null,"
        + KEY_CONTENT3 + " text not null,"
        + KEY_CONTENT4 + " text not null,"
        + KEY_CONTENT5 + " text not null,"
        + KEY_CONTENT6 + " text not null);";
    
    //the application context 
    private Context context;
    
    private SQLiteHelper sqLiteHelper;
    /**
     * Static, so all instances share the last database opened. delete_byID uses it too, so an
     * openTo* call must come first or it is null.
     */
    private static SQLiteDatabase sqLiteDatabase;
 
    //Constructor Method     
    public InboxSQLiteAdapter(Context c)
    {
        context = c;
    }
    
    /**
     * Opening DB to enable readable mode
     */
    
    public InboxSQLiteAdapter openToRead() throws SQLException 
    {
        // Each open builds a new helper and replaces the previous one without closing it. close
        // only closes the latest helper.
        sqLiteHelper 	= new SQLiteHelper(context, MYDATABASE_NAME, null, MYDATABASE_VERSION);
        sqLiteDatabase  = sqLiteHelper.getReadableDatabase();
        return this;
    }
    
    /**
     * Opening DB for writing operations
     */
    
    public InboxSQLiteAdapter openToWrite() throws SQLException 
    {
        sqLiteHelper = new SQLiteHelper(context, MYDATABASE_NAME, null, MYDATABASE_VERSION);
        sqLiteDatabase = sqLiteHelper.getWritableDatabase();
        return this;
    }
    
    /**
     * Close the DB
     */
    public void close() 
    {
        sqLiteHelper.close();
    }
     
    /**
     * Insert the data into the Database
     * @return the row id of the inserted record
     */
    
    public long insert(String content1, String content2, String content3, String content4, String content5, String content6) 
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_CONTENT1, content1);
        contentValues.put(KEY_CONTENT2, content2);
        contentValues.put(KEY_CONTENT3, content3);
        contentValues.put(KEY_CONTENT4, content4);
        contentValues.put(KEY_CONTENT5, content5);
        contentValues.put(KEY_CONTENT6, content6);

        
        return sqLiteDatabase.insert(MYDATABASE_TABLE, null, contentValues);
    }
    
    /**
     * Deletes all Records from the Database
     */
    public int deleteAll() 
    {
       // Null where-clause deletes every row. Returns how many rows were removed.
       return sqLiteDatabase.delete(MYDATABASE_TABLE,null , null);
       
    }
    
    /**
     * Returns the count of records whose Content6 is at most 37.
     */    
    public long fetchPlacesCount(){
   	 // Content6 is TEXT, so it is cast to REAL to compare it with 37 as a number.
   	 // COUNT(Content6) counts non-null values, which here is every matching row.
   	 final String sql = "SELECT COUNT("+KEY_CONTENT6+") FROM "+MYDATABASE_TABLE+" where CAST("+KEY_CONTENT6+" AS REAL)<=37";
   	 final SQLiteStatement statement = sqLiteDatabase.compileStatement(sql);
   	 long count = statement.simpleQueryForLong();
   	 statement.close();
   	 return count;
   	}
    
    /**
     * Deletes the message according to Id.
     */
    public static void delete_byID(int id)
    {
        // _id is the name of column containing unique key of that column.
                       
    	sqLiteDatabase.delete(MYDATABASE_TABLE, KEY_ID + "=" + id, null);
    }
    
    /**
     * Returns a cursor over all records.
     */

    public Cursor queueAll() 
    {
    	
        String[] columns = new String[] {KEY_ID, KEY_CONTENT1, KEY_CONTENT2, KEY_CONTENT3, KEY_CONTENT4, KEY_CONTENT5, KEY_CONTENT6};
        
        // The caller owns this cursor and must close it. The _id column lets a CursorAdapter use
        // it.
        return sqLiteDatabase.query(MYDATABASE_TABLE, columns, null, null, null, null, null);
    }    
    
    public class SQLiteHelper extends SQLiteOpenHelper
    {
        public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase _db) {
            _db.execSQL(SCRIPT_CREATE_DATABASE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase _db, int oldVersion, int newVersion) {
        }       
    }
}
