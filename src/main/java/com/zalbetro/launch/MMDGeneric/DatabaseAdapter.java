/*
 * Keeps vehicle valuation entries and vehicle report request records in a local SQLite database,
 * and offers insert, update, delete and query calls over them. A nested SQLiteOpenHelper subclass
 * runs the five CREATE TABLE statements on a fresh install. When DATABASE_VERSION rises, it adds
 * any QListBeta or CarfaxQlist columns that an older schema lacks. Callers must call open() first,
 * because every data method goes through the db field that open() fills, and call close() when
 * done. Updates and deletes run inside a transaction, and the read methods hand back Cursors that
 * the caller iterates and closes.
 */
package com.zalbetro.launch.MMDGeneric;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Date;

/**
 * Holds one helper per instance and keeps no cursors of its own, so each Cursor a getter returns
 * stays open until the caller closes it.
 */
public class DatabaseAdapter {
	
	/**
	 * Android compares this number with the version stored in the database file. Raising it makes
	 * onUpgrade run on existing installs, while fresh installs only see onCreate.
	 */
	public static final int DATABASE_VERSION = 4;
	
	// Key Value used with the application 
	public static final String DRILL_DOWN = "drillDown";
	
	/**
	 * These strings serve as column names in the CREATE statement, as ContentValues keys in
	 * insertVehicle and as projection entries in the vehicle queries. Renaming one changes it
	 * everywhere in this class, but tables already on a device keep the old name unless onUpgrade
	 * alters them.
	 */
	public static final String MILES = "miles";
	public static final String MILEAGE_INDEX = "mileageindex";
	public static final String REGION = "region";
	public static final String REGIONAL_INDEX = "regionalindex";
	public static final String REGION_FULL = "regionFull";
	public static final String VIN_DIALOG_INDEX = "vinDialogIndex";
	public static final String VALUE = "value";
	public static final String WVALUE = "wvalue";
	public static final String XCWVALUE = "xcwvalue";
	public static final String CWVALUE = "cwvalue";
	public static final String AWVALUE = "awvalue";
	public static final String RWVALUE = "rwvalue";
	public static final String UVC = "uvc";
	public static final String VIN = "vin";
	public static final String COMPONENT = "component";
	public static final String OPTIONS = "options";
	public static final String CONDITION = "condition";
	public static final String CREATION_DATE = "creationdate";
	public static final String ADD_DEDUCT = "addDeduct";
	public static final String ADD_DEDUCTS = "addDeducts";
	public static final String ADD_DEDUCTS_CHK = "addDeductsChk";
	public static final String NAME = "name";
	public static final String NOTE = "note";
	public static final String STOCK_NUMBER = "stocknumber";
	
	// Key value used only with the database 
	public static final String QLIST_ROWID = "_id";		// used in the database
	/**
	 * These three constants share the value of QLIST_ROWID, so each names the primary key column
	 * of its table; OPTIONS_ROWID is the only distinct key name.
	 */
	public static final String AC_LIST_ID="_id";		// autocheck
	public static final String CF_LIST_ID="_id";		// carfax
	public static final String H_LIST_ID="_id";			// history table
	public static final String OPTIONS_ROWID="_opid";
	
	
	// fields for the car fax table
	public static final String CF_YEAR = "year";
	/**
	 * CF_YEAR, CF_MODEL, CF_REQDATE and CF_STATUS hold the same strings as their AutoCheck and
	 * history counterparts, and CF_UVC has the same value as UVC.
	 */
	public static final String CF_MODEL = "model";
	public static final String CF_VIN = "cfVIN";
	public static final String CF_SERVICE = "service";
	public static final String CF_UVC = "uvc";
	public static final String CF_REQDATE = "reqdate";
	public static final String CF_STATUS = "vehistatus";

	
	/**
	 * Only AC_VIN differs in value from its carfax counterpart; this table has no service or uvc
	 * column.
	 */
	public static final String AC_YEAR = "year";
	public static final String AC_MODEL = "model";
	public static final String AC_VIN = "acVIN";
	public static final String AC_REQDATE = "reqdate";
	public static final String AC_STATUS = "vehistatus";
	
	/**
	 * H_YEAR, H_MODEL, H_REQDATE, H_STATUS and H_SERVICE equal the carfax column names, which lets
	 * insertHistoryTable use them as keys for a carfax row; H_VIN does not match CF_VIN.
	 */
	public static final String H_YEAR = "year";
	public static final String H_MODEL = "model";
	public static final String H_VIN = "VIN";
	public static final String H_REQDATE = "reqdate";
	public static final String H_STATUS = "vehistatus";
	public static final String H_SERVICE = "service";
	
	
	//This is the name of our TABLES 
    public static final String TABLE_QLIST = "QListBeta";
    public static final String TABLE_OPTIONS = "OptionsBeta";
    public static final String TABLE_CARFAX = "CarfaxQlist";
    public static final String TABLE_AUTOCHECK = "AutoCheckQlist";
    public static final String TABLE_HISTORY = "HistoryQlist";
    
   
	/**
	 * Name of the database file that the helper creates or opens in the app's private storage.
	 */
	public static final String DATABASE_NAME = "BBDB"; //This is the name of our Database

	
	 /**
	  * The trailing numbers mark the column positions of the first fifteen columns in table order.
	  * Because of the NOT NULL constraints, insertVehicle returns -1 when it is given null for any
	  * of these columns, such as note.
	  */
	 private static final String DATABASE_CREATE ="create table " 
		 	+ TABLE_QLIST + " (" +  
		 	QLIST_ROWID +" INTEGER  primary key autoincrement, "  +  		//0
	    	CONDITION +" TEXT not null, "			+  						//1
	        CREATION_DATE +" DATE not null, "		+  				//2
	        MILEAGE_INDEX +" INTEGER null, " 		+				//3
	        MILES +" TEXT not null, "		+ 						//4
	        NAME + " TEXT not null, " +  										//5
	        NOTE +" TEXT not null, "				+ 					//6
	        REGIONAL_INDEX +" INTEGER not null, "	+ 					//7
	        STOCK_NUMBER +" TEXT not null, "		+ 						//8
	        UVC +" INTEGER  not null, "				+ 					//9
	        VALUE +" INTEGER not null, " 			+					//10
	        XCWVALUE +" INTEGER  not null, " 		+					//11
	        CWVALUE +" INTEGER  not null, "  		+					//12
	        AWVALUE +" INTEGER not null, " 			+						//13
	        RWVALUE +" INTEGER not null," +			//14
	        ADD_DEDUCT + " INTEGER  null, " +  
	        ADD_DEDUCTS + " TEXT null, " +
	        ADD_DEDUCTS_CHK + " TEXT null, " +
	        REGION + " TEXT  not null, " + 
	        REGION_FULL + " TEXT  not null, " + 
	        VIN + " TEXT  not null, " + 
	        VIN_DIALOG_INDEX + " INTEGER not null, " +  
	        DRILL_DOWN + " INTEGER  not null" +  
	      ");"; 
	 
	 /**
	  * qlistid is a plain INTEGER with no foreign key constraint, so deleting a QListBeta row
	  * leaves any matching rows here in place.
	  */
	 private static final String DATABASE_CREATE_OPTIONS = "create table QListOptions(" +  
			 QLIST_ROWID +" INTEGER  primary key autoincrement, " +  
			 "option TEXT not null, " +  
			 CREATION_DATE + " DATE not null, " +   
			 "qlistid INTEGER  not null" +  
			 ");";
	 
	 /**
	  * Status is the only nullable column, so insertCarfaxTable accepts a null vehiStatus but
	  * fails for a null year, model, VIN, service or uvc.
	  */
	 private static final String DATABASE_CREATE_CARFAX = "create table " + TABLE_CARFAX + "(" + 
				CF_LIST_ID  +" INTEGER  primary key autoincrement, " +  		//0
				CF_YEAR 	+" TEXT not null, " +								//1
				CF_MODEL 	+" TEXT not null," +								//2
				CF_VIN      + " TEXT not null, " +								//3
				CF_REQDATE 	+" DATE not null, " +								//4
				CF_UVC		+" INTEGER not null, " +								//5
				CF_STATUS	+" INTEGER null, " +								//6
				CF_SERVICE  +" TEXT not null"+									//7
	            ");"; 
	 
	 /**
	  * Same shape as the carfax table minus service and uvc, and status is again the only nullable
	  * column.
	  */
	 private static final String DATABASE_CREATE_AUTOCHECK = "create table " + TABLE_AUTOCHECK + "(" + 
				AC_LIST_ID  +" INTEGER  primary key autoincrement, " +  		//0
				AC_YEAR 	+" TEXT not null, " +								//1
				AC_MODEL 	+" TEXT not null," +								//2
				AC_VIN      + " TEXT not null, " +								//3
				AC_REQDATE 	+" DATE not null, " +								//4
				AC_STATUS	+" INTEGER null"+								//5
	            ");"; 
	 
	 /**
	  * Same columns as the carfax table except uvc, with the VIN kept under the column name "VIN".
	  */
	 private static final String DATABASE_CREATE_HISTORY= "create table " + TABLE_HISTORY + "(" + 
				H_LIST_ID  +" INTEGER  primary key autoincrement, " +  		//0
				H_YEAR 	+" TEXT not null, " +								//1
				H_MODEL 	+" TEXT not null," +								//2
				H_VIN      + " TEXT not null, " +								//3
				H_REQDATE 	+" DATE not null, " +								//4
				H_STATUS	+" INTEGER null , "+								//5
				H_SERVICE  +" TEXT not null"+									//6
	            ");"; 
		
	private static final String TAG = "DatabaseAdapter";
 
    /**
     * Null until open() runs, and every data method dereferences it, so calling any of them
     * earlier throws NullPointerException.
     */
    private SQLiteDatabase db;
    private final Context context;
 
    /**
     * getWritableDatabase on this helper creates or upgrades the file the first time it is used.
     */
    private DatabaseHelper DBHelper;
 
    /**
     * Building the adapter does not touch the file; the database is created or opened only when
     * open() asks the helper for it.
     */
    public DatabaseAdapter(Context ctx) 
    {
        this.context = ctx;
        DBHelper = new DatabaseHelper(context);
    }
     
    /**
     * The framework invokes onCreate and onUpgrade from inside getWritableDatabase and wraps each
     * call in a transaction.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper 
    {
        DatabaseHelper(Context context) 
        {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
 
        @Override
        public void onCreate(SQLiteDatabase db) 
        {
        	// The statements run in sequence. If one fails, the exception leaves
        	// getWritableDatabase and the tables already created in this call are rolled back.
        	db.execSQL(DATABASE_CREATE);
        	db.execSQL(DATABASE_CREATE_OPTIONS);
        	db.execSQL(DATABASE_CREATE_CARFAX);
        	db.execSQL(DATABASE_CREATE_AUTOCHECK);
        	db.execSQL(DATABASE_CREATE_HISTORY);
        }
 
        /**
         * Each step checks for its column first, so an upgrade from any older version adds only
         * the columns that are missing and never hits a duplicate-column error.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            Log.w(TAG, "Upgrading database from version " + oldVersion 
                    + " to "
                    + newVersion + ", which will not destroy all old data");
            // Existing rows receive 0 in each added value column through the DEFAULT clause.
            if (!hasColumn(db, "QListBeta", "xcwvalue"))
                db.execSQL("ALTER TABLE QListBeta ADD COLUMN xcwvalue INTEGER  DEFAULT 0 ");
            if (!hasColumn(db, "QListBeta", "cwvalue"))
                db.execSQL("ALTER TABLE QListBeta ADD COLUMN cwvalue INTEGER  DEFAULT 0 ");
            if (!hasColumn(db, "QListBeta", "awvalue"))
                db.execSQL("ALTER TABLE QListBeta ADD COLUMN awvalue INTEGER DEFAULT 0 ");
            if (!hasColumn(db, "QListBeta", "rwvalue"))
                db.execSQL("ALTER TABLE QListBeta ADD COLUMN rwvalue INTEGER DEFAULT 0 ");
        	// Carfax rows that predate the service column get the default text 'CFO', and rows
        	// that predate uvc get 0.
        	if (!hasColumn(db, "CarfaxQlist", "service"))
        		db.execSQL("ALTER TABLE CarfaxQlist ADD COLUMN  service TEXT DEFAULT 'CFO';");
        	if (!hasColumn(db, "CarfaxQlist", "uvc"))
        		db.execSQL("ALTER TABLE CarfaxQlist ADD COLUMN  uvc INTEGER  DEFAULT 0");
        }

        /**
         * LIMIT 0 returns no rows, but the cursor still carries the table's column names, and
         * getColumnIndex gives -1 for a name that is absent.
         */
        private static boolean hasColumn(SQLiteDatabase db, String table, String column)
        {
            Cursor c = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
            try {
                return c.getColumnIndex(column) >= 0;
            } finally {
                // Closing in finally releases the cursor even when getColumnIndex throws.
                c.close();
            }
        }
    }    
     
    //---opens the database---
    public DatabaseAdapter open() throws SQLException 
    {
        // Opening for writing triggers onCreate or onUpgrade when needed and throws SQLException
        // if the file cannot be opened. Returning this allows chaining such as new
        // DatabaseAdapter(ctx).open().
        db = DBHelper.getWritableDatabase();
        return this;
    }
 
    //---closes the database---    
    public void close() 
    {
        // Closes the helper's connection, but the db field keeps its old reference, so open() must
        // run again before any further call.
        DBHelper.close();
    }
    
    //---insert a vehicle into the database---
    public long insertVehicle(
    		Date creationdate,
    		String condition, 
    		String mileageIndex, 
    		String miles, 
    		String name,
    		String note, 
    		String regionalIndex, 
    		String stockNumber, 
    		String uvc, 
    		String value, 
    		String xcwvalue,
    		String cwvalue,
			String awvalue,		
			String rwvalue,
			int addDeduct, 
    		String addDeducts, 
    		String addDeductsChk, 
    		String region,
    		String regionFull,
    		String vin, 
    		int drillDown, 
    		int vinDialogIndex
    	) 
    {
        // Most values are passed as Strings even for INTEGER columns. SQLite's integer affinity
        // stores numeric text such as "12500" as the integer 12500, and keeps non-numeric text as
        // text.
        ContentValues initialValues = new ContentValues();
        
        initialValues.put(CONDITION, condition);
        // Stored as the text that Date.toString() produces rather than a numeric timestamp. A null
        // creationdate throws NullPointerException here, before anything is inserted.
        initialValues.put(CREATION_DATE, creationdate.toString());
        initialValues.put(MILEAGE_INDEX, mileageIndex);
        initialValues.put(MILES,miles);
        initialValues.put(NAME,name);
        initialValues.put(NOTE,note);
        initialValues.put(REGIONAL_INDEX,regionalIndex);
        initialValues.put(STOCK_NUMBER,stockNumber);
        initialValues.put(UVC,uvc);
        initialValues.put(VALUE,value);
        initialValues.put(XCWVALUE,xcwvalue);
        initialValues.put(CWVALUE, cwvalue);
        initialValues.put(AWVALUE, awvalue);
        initialValues.put(RWVALUE, rwvalue);
        // addDeduct, drillDown and vinDialogIndex arrive as ints and are stored as integers
        // directly.
        initialValues.put(ADD_DEDUCT,addDeduct);
        initialValues.put(ADD_DEDUCTS,addDeducts);
        initialValues.put(ADD_DEDUCTS_CHK,addDeductsChk);
        initialValues.put(REGION,region);
        initialValues.put(REGION_FULL,regionFull);
        initialValues.put(VIN,vin);
        initialValues.put(DRILL_DOWN,drillDown);
        initialValues.put(VIN_DIALOG_INDEX,vinDialogIndex);
        
        // Returns the new row's _id, or -1 when SQLiteDatabase.insert catches an error such as a
        // null value for a NOT NULL column.
        return db.insert(TABLE_QLIST, null, initialValues);
    }
   
    /**
     * Writes one carfax request row and returns its _id, or -1 on failure.
     */
    public long insertCarfaxTable( 
    		String year,
	        String model,
	        String cfVin,   
	        Date requestDate,
	        String vehiStatus,
	        String cfService,
	        String uvc
	        
        ){
    	 ContentValues initialValues = new ContentValues();
    	 
    	 initialValues.put(CF_YEAR,year);
    	 initialValues.put(CF_MODEL,model);
    	 initialValues.put(CF_VIN ,cfVin);
    	 // Stored as Date.toString() text, so requestDate must not be null.
    	 initialValues.put(CF_REQDATE, requestDate.toString());
    	 // vehiStatus may be null because the status column allows it.
    	 initialValues.put(CF_STATUS,vehiStatus);
    	 initialValues.put(CF_SERVICE,cfService);
    	 initialValues.put(CF_UVC,uvc);
    	 
    	 return db.insert(TABLE_CARFAX, null, initialValues);
    } 
    
    /**
     * AutoCheck counterpart of insertCarfaxTable, without service or uvc. It returns the new _id,
     * or -1 on failure.
     */
    public long insertAutoCheckTable( 
    		String year,
	        String model,
	        String vin,   
	        Date requestDate,
	        String vehiStatus
	        
        ){
    	 ContentValues initialValues = new ContentValues();
    	 
    	 initialValues.put(AC_YEAR,year);
    	 initialValues.put(AC_MODEL,model);
    	 initialValues.put(AC_VIN ,vin);
    	 initialValues.put(AC_REQDATE, requestDate.toString());
    	 initialValues.put(AC_STATUS,vehiStatus);
    	
    	 // Returns -1 when any of year, model or VIN is null, because those columns are NOT NULL.
    	 return db.insert(TABLE_AUTOCHECK, null, initialValues);
    } 
    
    // history entries are kept in the carfax table
    public long insertHistoryTable( 
    		String year,
	        String model,
	        String cfVin,   
	        Date requestDate,
	        String vehiStatus,
	        String cfService,
	        String uvc
	        
        ){
    	 ContentValues initialValues = new ContentValues();
    	 
    	 initialValues.put(H_YEAR,year);
    	 initialValues.put(H_MODEL,model);
    	 initialValues.put(CF_VIN ,cfVin);
    	 initialValues.put(H_REQDATE, requestDate.toString());
    	 initialValues.put(H_STATUS,vehiStatus);
    	 initialValues.put(H_SERVICE,cfService);
    	 initialValues.put(CF_UVC,uvc);
    	 
    	 // The returned _id is a carfax row id, so deleteHistory, deleteCarfax and
    	 // getHistorylistById all accept it.
    	 return db.insert(TABLE_CARFAX, null, initialValues);
    }    
 
    /**
     * Patches one QListBeta row by id inside a transaction. Each String argument is trimmed, so
     * none may be null; creationdate alone may be null to keep the stored date. For example, id
     * "7", note "   " and value "9000", with the other Strings blank, write only value to row 7
     * and leave note as it was.
     */
    public void updateVehicle(String id, Date creationdate, 
    		String condition, String miles, String name,
    		String note,String stockNumber,String value,String vin
    		) {
    	    	db.beginTransaction();
		    	
		         try {  
		              // A non-numeric id throws NumberFormatException, which the SQLException
		              // catch does not take. The finally block still ends the transaction without
		              // success, so nothing is written and the exception reaches the caller.
		              int rid = Integer.parseInt(id);
		              // only non-empty fields are changed
		              ContentValues args = new ContentValues();
		              if(condition.trim().length()>0)
		            	  args.put(CONDITION, condition);
		              // Null, not blank text, is what keeps the stored creation date.
		              if(creationdate!=null)
		                  args.put(CREATION_DATE, creationdate.toString());
		              if(miles.trim().length()>0)
		            	  args.put(MILES, miles);
		              if(name.trim().length()>0)
		            	  args.put(NAME, name);
		              if(note.trim().length()>0)
		            	  args.put(NOTE, note);
		              if(stockNumber.trim().length()>0)
		            	  args.put(STOCK_NUMBER, stockNumber);
		              if(vin.trim().length()>0)
		            	  args.put(VIN, vin);
		              if(value.trim().length()>0)
		            	  args.put(VALUE, value);
		              
		              // When every field is blank there is nothing to set, so the update is
		              // skipped, because SQLiteDatabase.update throws on empty ContentValues. The
		              // transaction is still marked successful.
		              if(args.size()>0)
		            	  db.update(TABLE_QLIST, args, QLIST_ROWID + "=" + rid, null);
		              // Must follow the update, because endTransaction commits only when this flag
		              // has been set.
		              db.setTransactionSuccessful();
		              
		         } catch (SQLException e) {  
		              // the transaction is rolled back
		         } finally { 
		              // Runs on every path, including the NumberFormatException case, so the
		              // transaction never stays open on this connection.
		              db.endTransaction();   
		         } 
    }
    
    
    /**
     * Writes the four alternate values of one row under the same rules as updateVehicle. Arguments
     * must be non-null, blank ones are skipped, and a non-numeric id ends the transaction without
     * success and then throws. For example, ("3", "", "4100", "", "") sets only cwvalue on row 3.
     */
    public void updateQlistVehicleValues(String id, String xcwvalue, String cwvalue, String awvalue, String rwvalue) {
	    	db.beginTransaction();
	    	
	         try {  
	              int rid = Integer.parseInt(id);
	              // only non-empty values are changed
	              ContentValues args = new ContentValues();
	              if(xcwvalue.trim().length()>0)
	            	  args.put(XCWVALUE, xcwvalue);
	              if(cwvalue.trim().length()>0)
	                  args.put(CWVALUE, cwvalue);
	              if(awvalue.trim().length()>0)
	            	  args.put(AWVALUE, awvalue);
	              if(rwvalue.trim().length()>0)
	            	  args.put(RWVALUE, rwvalue);
	               
	              if(args.size()>0)
	            	  db.update(TABLE_QLIST, args, QLIST_ROWID + "=" + rid, null);
	              db.setTransactionSuccessful();
	              
	         } catch (SQLException e) {  
	              // the transaction is rolled back
	         } finally { 
	              db.endTransaction();   
	         } 
	}
    
    
    /**
     * Removes one QListBeta row. The id is parsed before the transaction begins, so a non-numeric
     * id throws NumberFormatException without opening a transaction.
     */
    public void deleteVehicle(String id) {
    	int rid = Integer.parseInt(id);
    	db.beginTransaction();
    	
         try {  
              String stmtSQL = "DELETE FROM  " + TABLE_QLIST +"   WHERE "; 
              // rid is an int, so only digits follow "_id=" in the statement. An id with no
              // matching row deletes nothing and raises no error.
              stmtSQL += " _id=" +rid;
              
              db.execSQL(stmtSQL ); 
              db.setTransactionSuccessful();
              
         } catch (SQLException e) {  
              // the transaction is rolled back
         } finally { 
              db.endTransaction();   
         } 
         
    }
    /**
     * Removes carfax rows whose reqdate text compares below SQLite's date('now','-60 day'). The
     * method returns normally even when the delete fails, because the SQLException is caught.
     */
    public void deleteOldCarfax() {
        	db.beginTransaction();
        	
             try {  
                  String stmtSQL = "DELETE FROM  " + TABLE_CARFAX +"   WHERE "; 
                  stmtSQL += " reqdate <  date('now','-60 day')";
                  
                  db.execSQL(stmtSQL ); 
                  db.setTransactionSuccessful();
                  
             } catch (SQLException e) {  
                  // the transaction is rolled back
             } finally { 
                  db.endTransaction();   
             } 
             
        }
    
    /**
     * Deletes one carfax row by _id, parsing the id before the transaction as deleteVehicle does.
     */
    public void deleteCarfax(String id) {
            	int rid = Integer.parseInt(id);
            	db.beginTransaction();
            	
                 try {  
                      String stmtSQL = "DELETE FROM  " + TABLE_CARFAX +"   WHERE "; 
                      stmtSQL += " _id=" +rid;
                      
                      db.execSQL(stmtSQL ); 
                      db.setTransactionSuccessful();
                      
                 } catch (SQLException e) {  
                      // the transaction is rolled back
                 } finally { 
                      db.endTransaction();   
                 } 
                 
            }
    /**
     * The same 60-day purge as deleteOldCarfax, applied to the AutoCheck table.
     */
    public void deleteOldAutoCheck() {
            	db.beginTransaction();
            	
                 try {  
                      String stmtSQL = "DELETE FROM  " + TABLE_AUTOCHECK +"   WHERE "; 
                      stmtSQL += " reqdate <  date('now','-60 day')";
                      
                      db.execSQL(stmtSQL ); 
                      db.setTransactionSuccessful();
                      
                 } catch (SQLException e) {  
                      // the transaction is rolled back
                 } finally { 
                      db.endTransaction();   
                 } 
                 
            }
        
        /**
         * Deletes one AutoCheck row by _id. A non-numeric id throws before any transaction begins.
         */
        public void deleteAutoCheck(String id) {
                	int rid = Integer.parseInt(id);
                	db.beginTransaction();
                	
                     try {  
                          String stmtSQL = "DELETE FROM  " + TABLE_AUTOCHECK +"   WHERE "; 
                          stmtSQL += " _id=" +rid;
                          
                          db.execSQL(stmtSQL ); 
                          db.setTransactionSuccessful();
                          
                     } catch (SQLException e) {  
                          // the transaction is rolled back
                     } finally { 
                          db.endTransaction();   
                     } 
                     
                }
    
    /**
     * Same 60-day rule, applied to the history entries, which insertHistoryTable keeps in the
     * carfax table.
     */
    public void deleteOldHistory() {
            	db.beginTransaction();
            	
                 try {  
                      // This statement matches the one in deleteOldCarfax exactly, so either call
                      // clears the same rows.
                      String stmtSQL = "DELETE FROM  " + TABLE_CARFAX +"   WHERE "; 
                      stmtSQL += " reqdate <  date('now','-60 day')";
                      
                      db.execSQL(stmtSQL ); 
                      db.setTransactionSuccessful();
                      
                 } catch (SQLException e) {  
                      // the transaction is rolled back
                 } finally { 
                      db.endTransaction();   
                 } 
                 
            }
        
        /**
         * Same id handling as deleteVehicle, applied to the history entries in the carfax table.
         */
        public void deleteHistory(String id) {
                	int rid = Integer.parseInt(id);
                	db.beginTransaction();
                	
                     try {  
                          // History rows share TABLE_CARFAX, so for the same id this removes the
                          // same row that deleteCarfax would.
                          String stmtSQL = "DELETE FROM  " + TABLE_CARFAX +"   WHERE "; 
                          stmtSQL += " _id=" +rid;
                          
                          db.execSQL(stmtSQL ); 
                          db.setTransactionSuccessful();
                          
                     } catch (SQLException e) {  
                          // the transaction is rolled back
                     } finally { 
                          db.endTransaction();   
                     } 
                     
                }

	/**
	 * Returns every QListBeta row with sixteen columns in the listed order, so getColumnIndex on
	 * the cursor maps these names to positions 0 through 15.
	 */
	public Cursor getAllVehicles() {
    	String[] PROJECTION = {QLIST_ROWID, 
        		NAME, 
        		STOCK_NUMBER,
        		VIN,
        		MILES,
        		VALUE,
        		XCWVALUE,
        		CWVALUE,
        		AWVALUE,
        		RWVALUE,
        		CONDITION,
        		NOTE,
        		ADD_DEDUCT,
        		ADD_DEDUCTS,
        		UVC,
        		MILEAGE_INDEX
        };
    	
    	// Passing null for selection, grouping, having and order selects all rows, in no
    	// guaranteed order.
    	Cursor mCursor =
            db.query(
            	TABLE_QLIST, 
            	PROJECTION,
        		null, 
        		null,
        		null, 
        		null, 
        		null);

		return mCursor;
	}
	
	/**
	 * Same table, sixteen columns and row selection as getAllVehicles.
	 */
	public Cursor getAllVehiclesForDealer() {
    	String[] PROJECTION = {QLIST_ROWID, 
        		NAME, 
        		STOCK_NUMBER,
        		VIN,
        		MILES,
        		VALUE,
        		XCWVALUE,
        		CWVALUE,
        		AWVALUE,
        		RWVALUE,
        		CONDITION,
        		NOTE,
        		ADD_DEDUCT,
        		ADD_DEDUCTS,
        		UVC,
        		MILEAGE_INDEX
        };
    	
    	Cursor mCursor =
            db.query(
            	TABLE_QLIST, 
            	PROJECTION,
        		null, 
        		null,
        		null, 
        		null, 
        		null);

		return mCursor;
	}
	
	/**
	 * Leaves out the four alternate value columns, which leaves twelve. Code that asks this cursor
	 * for xcwvalue, cwvalue, awvalue or rwvalue gets -1 from getColumnIndex.
	 */
	public Cursor getAllVehiclesForRetailer() {
    	String[] PROJECTION = {QLIST_ROWID, 
        		NAME, 
        		STOCK_NUMBER,
        		VIN,
        		MILES,
        		VALUE,
        		CONDITION,
        		NOTE,
        		ADD_DEDUCT,
        		ADD_DEDUCTS,
        		UVC,
        		MILEAGE_INDEX
        };
    	
    	Cursor mCursor =
            db.query(
            	TABLE_QLIST, 
            	PROJECTION,
        		null, 
        		null,
        		null, 
        		null, 
        		null);

		return mCursor;
	}

	/**
	 * Returns twelve columns per vehicle, starting with name and VIN, and no _id, so
	 * getColumnIndex("_id") on this cursor returns -1.
	 */
	public Cursor getAllQListForEmail(){
		
		  String[] PROJECTION = {
                   NAME,
                   VIN, 
                   UVC,
                   STOCK_NUMBER,
                   VALUE,
                   XCWVALUE,
                   CWVALUE,
                   AWVALUE,
                   RWVALUE,
                   MILES,
                   CONDITION,
                   NOTE
           };

    	Cursor mCursor =
            db.query(
            	TABLE_QLIST, 
            	PROJECTION,
        		null, 
        		null,
        		null, 
        		null, 
        		null);

		return mCursor;
		
	}
	
	/**
	 * Returns every row of the carfax table, history entries included, with all eight of its
	 * columns, unsorted.
	 */
	public Cursor getAllHistorylist() {
    	String[] PROJECTION = {CF_LIST_ID, 
        		CF_YEAR, 
        		CF_MODEL,
        		CF_VIN,
        		CF_REQDATE,
        		CF_STATUS,
        		CF_SERVICE,
        		CF_UVC       		
        };
    	
    	Cursor mCursor =
            db.query(
            	TABLE_CARFAX, 
            	PROJECTION,
        		null, 
        		null,
        		null, 
        		null, 
        		null);

		return mCursor;
	}
	
	/**
	 * vin is bound as a parameter, so quotes in it need no escaping. String.valueOf turns a null
	 * vin into the text "null", which matches only a stored "null".
	 */
	public Cursor getHistorylistForVin(String vin) {
    	String[] PROJECTION = {CF_LIST_ID,
        		CF_VIN,
        		CF_SERVICE,
        		CF_UVC
        };
    	
    	Cursor mCursor =
            db.query(
            	TABLE_CARFAX, 
            	PROJECTION,
        		CF_VIN + " = ?", 
        		new String[] {String.valueOf(vin)},
        		null, 
        		null, 
        		null);

		return mCursor;
	}
	
	
	/**
	 * column_name is passed unchanged as the ORDER BY clause, so it may carry a direction such as
	 * "reqdate DESC"; null leaves the rows unsorted.
	 */
	public Cursor getHistorySortlist(String column_name) {
    	String[] PROJECTION = {CF_LIST_ID, 
        		CF_YEAR, 
        		CF_MODEL,
        		CF_VIN,
        		CF_REQDATE,
        		CF_STATUS,
        		CF_SERVICE,
        		CF_UVC
        		
        };
    	
    	Cursor mCursor =
            db.query(
                	TABLE_CARFAX, 
                	PROJECTION,
            		null, 
            		null,
            		null, 
            		null, 
            		column_name);

		return mCursor;
	}
	
	/**
	 * The id is quoted as text, yet it still matches the INTEGER primary key, because SQLite
	 * applies the column's integer affinity to the text operand. Since _id is unique, at most one
	 * row comes back.
	 */
	public Cursor getHistorylistById(int id) {
    	String[] PROJECTION = {CF_LIST_ID,
        		CF_VIN,
        		CF_SERVICE,
        		CF_UVC
        };
    	
    	Cursor mCursor =
            db.query(
            	TABLE_CARFAX, 
            	PROJECTION,
        		CF_LIST_ID + " = '"+id+"'", 
        		null,
        		null, 
        		null, 
        		null);

		return mCursor;
	}
	
	/**
	 * Both values are bound, and a row matches only when VIN and service are both equal. For
	 * example, one VIN requested under two services gives two rows from getHistorylistForVin but
	 * one row here.
	 */
	public Cursor getHistorylistForVinAndService(String vin, String ser) {
    	String[] PROJECTION = {CF_LIST_ID,
        		CF_VIN,
        		CF_SERVICE,
        		CF_UVC
        };
    	
    	Cursor mCursor =
            db.query(
            	TABLE_CARFAX, 
            	PROJECTION,
        		CF_VIN + " = ? AND " + CF_SERVICE + " = ?", 
        		new String[] {String.valueOf(vin), String.valueOf(ser)},
        		null, 
        		null, 
        		null);

		return mCursor;
	}
	
	/**
	 * Returns every AutoCheck row with its six columns, unsorted.
	 */
	public Cursor getAllAutoChecklist() {
    	String[] PROJECTION = {AC_LIST_ID, 
        		AC_YEAR, 
        		AC_MODEL,
        		AC_VIN,
        		AC_REQDATE,
        		AC_STATUS
        		
        };
    	
    	Cursor mCursor =
            db.query(
            	TABLE_AUTOCHECK, 
            	PROJECTION,
        		null, 
        		null,
        		null, 
        		null, 
        		null);

		return mCursor;
	}
	/**
	 * Only the VIN column comes back, so the cursor's row count tells how many AutoCheck rows hold
	 * that VIN. A null vin becomes "null", as in getHistorylistForVin.
	 */
	public Cursor getAutoChecklistForVin(String vin) {
    	String[] PROJECTION = {AC_VIN
        };
		
    	Cursor mCursor =
            db.query(
            	TABLE_AUTOCHECK, 
            	PROJECTION,
        		AC_VIN + " = ?", 
        		new String[] {String.valueOf(vin)},
        		null, 
        		null, 
        		null);

		return mCursor;
	}
	
	/**
	 * AutoCheck counterpart of getHistorySortlist, which passes column_name as the ORDER BY
	 * clause.
	 */
	public Cursor getAutoCheckSortlist(String column_name) {
    	String[] PROJECTION = {AC_LIST_ID, 
        		AC_YEAR, 
        		AC_MODEL,
        		AC_VIN,
        		AC_REQDATE,
        		AC_STATUS
        };
    	
    	Cursor mCursor =
            db.query(
            	TABLE_AUTOCHECK, 
            	PROJECTION,
        		null, 
        		null,
        		null, 
        		null, 
        		column_name);

		return mCursor;
	}
	
	
	
	/**
	 * Same sixteen columns as getAllVehicles, ordered by column_name; with null it returns the
	 * same rows as getAllVehicles.
	 */
	public Cursor getAllVehiclesSortBy(String column_name) {
    	String[] PROJECTION = {QLIST_ROWID, 
        		NAME, 
        		STOCK_NUMBER,
        		VIN,
        		MILES,
        		VALUE,
        		XCWVALUE,
        		CWVALUE,
        		AWVALUE,
        		RWVALUE,
        		CONDITION,
        		NOTE,
        		ADD_DEDUCT,
        		ADD_DEDUCTS,
        		UVC,
        		MILEAGE_INDEX
        };
    	
    	Cursor mCursor =
            db.query(
            	TABLE_QLIST, 
            	PROJECTION,
        		null, 
        		null,
        		null, 
        		null, 
        		column_name);

		return mCursor;
	}
	
	
	/**
	 * The twelve-column projection of getAllVehiclesForRetailer, ordered by column_name.
	 */
	public Cursor getAllVehiclesSortByForRetailer(String column_name) {
    	String[] PROJECTION = {QLIST_ROWID, 
        		NAME, 
        		STOCK_NUMBER,
        		VIN,
        		MILES,
        		VALUE,
        		CONDITION,
        		NOTE,
        		ADD_DEDUCT,
        		ADD_DEDUCTS,
        		UVC,
        		MILEAGE_INDEX
        };
    	
    	Cursor mCursor =
            db.query(
            	TABLE_QLIST, 
            	PROJECTION,
        		null, 
        		null,
        		null, 
        		null, 
        		column_name);

		return mCursor;
	}
	
	
	/**
	 * Fetches one QListBeta row with twenty-one columns. It adds addDeductsChk, region,
	 * regionFull, drillDown and vinDialogIndex to the sixteen list columns.
	 */
	public Cursor getVehicle(long rowId) throws SQLException 
    {
        // The leading true requests DISTINCT. Because _id is unique, the cursor holds zero rows or
        // one.
        Cursor mCursor =
                db.query(true, TABLE_QLIST, new String[] {
                		QLIST_ROWID,
                		NAME, 
                		STOCK_NUMBER, 
                		VIN,
                		MILES,
                		VALUE,
                		XCWVALUE,
                		CWVALUE,
                		AWVALUE,
                		RWVALUE,
                		CONDITION,
                		NOTE,
                		ADD_DEDUCT,
                		ADD_DEDUCTS,
                		ADD_DEDUCTS_CHK,
                		UVC,
                		MILEAGE_INDEX,
                		REGION,
                		REGION_FULL,
                		DRILL_DOWN,
                		VIN_DIALOG_INDEX}, 
                		QLIST_ROWID + "=" + rowId, 
                		null,
                		null, 
                		null, 
                		null, 
                		null);
        // A cursor comes back even when no row matches, and moveToFirst then returns false.
        // Callers need getCount() to tell a missing id from a found row; when the row is found,
        // the cursor is already positioned on it for reading.
        if (mCursor != null) 
        {
            mCursor.moveToFirst();        }
        return mCursor;
    }

	/**
	 * Returns every QListBeta row with the same twenty-one columns as getVehicle, unsorted. The
	 * cursor is not positioned, so callers must move it before reading.
	 */
	public Cursor getAllVehiclesFromQListForUpdate() {
		String[] PROJECTION = {QLIST_ROWID, 
				NAME, 
        		STOCK_NUMBER,
        		VIN,
        		MILES,
        		VALUE,
        		XCWVALUE,
        		CWVALUE,
        		AWVALUE,
        		RWVALUE,
        		CONDITION,
        		NOTE,
        		ADD_DEDUCT,
        		ADD_DEDUCTS,
        		ADD_DEDUCTS_CHK,
        		UVC,
        		MILEAGE_INDEX,
        		REGION,
        		REGION_FULL,
        		DRILL_DOWN,
        		VIN_DIALOG_INDEX
        };
    	
    	Cursor mCursor =
            db.query(
            	TABLE_QLIST, 
            	PROJECTION,
        		null, 
        		null,
        		null, 
        		null, 
        		null);
		
		return mCursor;
	}
    
}
