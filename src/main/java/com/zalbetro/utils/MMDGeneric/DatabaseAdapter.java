/*
 * Stores vehicle inventory in an SQLite database with two tables: a plain table that holds every
 * field as text, and an FTS3 virtual table that copies nine searchable fields plus the plain
 * table's _id. A DatabaseAdapter does no disk work until open() fetches the writable handle that
 * all insert, query and update methods read from the db field, so open() must come before any of
 * them, and close() ends use. Inserts write the plain row first and then its mirror row. The
 * favorite update and the bulk delete each change both tables inside one transaction. Query
 * methods hand back Cursors that the caller must close, and both search methods return a broader
 * list when nothing matches.
 */
package com.zalbetro.utils.MMDGeneric;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.Vector;

public class DatabaseAdapter {
	
	/**
	 * This column is not null in the plain table but is not copied into the full-text table, so it
	 * can't be searched.
	 */
	public static final String CARFAX = "carfax";
	
	
	// CONSTANT STATEMENTS 
	private static final String KK_TAG = "KK AHH!!!";
	
	  // Database version and name
	private static final String TAG = "DatabaseAdapter";
	/**
	 * SQLiteOpenHelper compares this value with the version stored in the file. A higher value
	 * runs onUpgrade, which drops and rebuilds both tables, so every installed copy loses its
	 * inventory and favorites on the next open().
	 */
	public static final int DATABASE_VERSION = 4;
	public static final String DATABASE_NAME = "MMDB";
	
	  // Tables
	public static final String TABLE_INVENTORY = "InventoryList";
	/**
	 * This is the full-text table. Its _id column stores the plain table's row id, and
	 * updateFTSVehicleFavoriteStatus finds mirror rows by that value, not by the virtual table's
	 * own rowid.
	 */
	public static final String TABLE_VINVENTORY = "VInventoryList";
	  
	  
	// Attributes...
	public static final String ILIST_ROWID = "_id";
	/**
	 * These names serve as column names in the plain create statement, as ContentValues keys and
	 * in projections. The full-text create statement spells its columns out literally, so renaming
	 * make, model, price, image, stocknum, vin, year, special or favorite needs the same change
	 * there. It also needs a DATABASE_VERSION bump, because existing files keep the old columns.
	 */
	public static final String MAKE = "make";
	public static final String MODEL = "model";
	public static final String PRICE = "price";
	public static final String IMAGE = "image";
	public static final String STOCKNUM = "stocknum";
	public static final String IVIN = "vin";
	public static final String YEAR = "year";
	public static final String FAVORITE = "favorite";
	public static final String SPECIAL = "special";
	public static final String USAGE = "usage";
	public static final String IUVC = "uvc";
	public static final String ECOLOR = "ecolor";
	public static final String ICOLOR = "icolor";
	public static final String STYLE = "style";
	public static final String SERIES = "series";
	public static final String MILEAGE = "mileage";
	public static final String DRIVETRAIN = "drivetrain";
	public static final String OPTIONS = "options";
	public static final String DEALERNOTES = "dealernotes";
	public static final String ENGINE = "engine";
	public static final String TRANSMISSION = "transmission";
	public static final String MODELCODE = "modelcode";
	public static final String REPORTURL = "reporturl";
	public static final String MSRP = "msrp";
	public static final String NOTACTUALPHOTO = "notactualphoto";
	
	
	  

	    

	// Database creation sql statement
	private static final String DATABASE_CREATE_INVENTORY = "create table "
	        +TABLE_INVENTORY
	        + "("
	        + ILIST_ROWID +" INTEGER  primary key autoincrement, "
	        + FAVORITE + " TEXT not null, "
	        + IMAGE + " TEXT not null,"
	        + MAKE + " TEXT not null, "
	        + MODEL + " TEXT not null, "
	        + PRICE + " TEXT null , "
	        + SPECIAL + " TEXT not null,"
	        + STOCKNUM + " TEXT not null, "
	        + USAGE + " TEXT not null, "
	        + IUVC + " TEXT null , "
	        + IVIN + " TEXT not null, "
	        + YEAR + " TEXT not null, "
	        + CARFAX + " TEXT not null, "
	        + DEALERNOTES + " TEXT null , "
	        + ECOLOR + " TEXT not null, "
	        + ICOLOR + " TEXT not null, "
	        + MILEAGE + " TEXT not null, "
	        + SERIES + " TEXT null , "
	        + STYLE + " TEXT not null, "
	        + TRANSMISSION + " TEXT null,  "
	        + MSRP + " TEXT null, "
	        + REPORTURL + " TEXT null,  "
	        + OPTIONS + " TEXT null, "
	        + NOTACTUALPHOTO + " TEXT null,  "
	        + MODELCODE + " TEXT null, "
	        + ENGINE + " TEXT null,  "
	        + DRIVETRAIN + " TEXT null "
	        + ");";

		// Database creation sql statement
		private static final String DATABASE_CREATE_VINVENTORY = "CREATE VIRTUAL TABLE "+ TABLE_VINVENTORY + " USING FTS3(_id,make TEXT not null, model TEXT not null, price TEXT null ,image TEXT not null, stocknum TEXT not null ,vin TEXT null ,year TEXT not null,special TEXT not null,favorite TEXT not null  );";
	
	
	/**
	 * Held only to build the helper.
	 */
	private final Context context; 

	

	/**
	 * Owns the connection; open() and close() both go through it.
	 */
	private DatabaseHelper DBHelper;
	/**
	 * Null until open() assigns it, and not cleared by close(). Every method that reads it fails
	 * on a null or closed handle.
	 */
	private SQLiteDatabase db;

	/**
	 * Only creates the helper; the database file is created or upgraded later, at the first
	 * open().
	 */
	public DatabaseAdapter(Context ctx) 
	{
	    this.context = ctx;
	    DBHelper = new DatabaseHelper(context);
	}
	        
	/**
	 * Creates the schema on first open and rebuilds it whenever DATABASE_VERSION rises.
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
	        // Runs only when the file has no schema yet. SQLiteOpenHelper wraps this call in a
	        // transaction, so if the second statement fails, neither table is kept.
	        db.execSQL(DATABASE_CREATE_INVENTORY);
			db.execSQL(DATABASE_CREATE_VINVENTORY);
	    }

	    @Override
	    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	    {
	        Log.w(TAG, "Upgrading database from version " + oldVersion 
	                + " to "
	                + newVersion + ", which will not destroy all old data");
	        
	        // Drops regardless of oldVersion, so an upgrade from 3 to 4 discards every stored
	        // vehicle. The virtual table has to be dropped too, or the CREATE VIRTUAL TABLE in
	        // onCreate would fail because the table already exists.
	        db.execSQL("DROP TABLE IF EXISTS " + TABLE_INVENTORY);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_VINVENTORY);
			
	        onCreate(db);
	    }
	}    
	    
	//---opens the database---
	public DatabaseAdapter open() throws SQLException 
	{
	    // The first call creates or upgrades the file through DatabaseHelper and may throw if the
	    // file can't be opened; later calls return the same cached handle. Returning this allows
	    // new DatabaseAdapter(ctx).open() in one expression.
	    db = DBHelper.getWritableDatabase();
	    return this;
	}

	//---closes the database---    
	public void close() 
	{
	    // Closes the helper's database, but the db field still points at the closed handle, so
	    // call open() again before further use.
	    DBHelper.close();
	}

	//---insert a vehicle into the database---
	public long insertInventoryVehicle( 
			String favorite,
			String image,
			String make,
			String model,
			String price,
			String special,
			String stocknum,
			String usage,
			String uvc,
			String vin,
			String year,
			String carfax,
			String dealernotes,
			String ecolor,
			String icolor,
			String mileage,
			String series,
			String style,
			String transmission,
			String msrp,
			String reporturl,
			String options,
			String notactualphoto,
			String modelcode,
			String engine,
			String drivetrain) 
	{
	    // initialValues gets all 26 columns for the plain table. ftsValues gets nine of them plus
	    // the new row id for the full-text table.
	    ContentValues initialValues = new ContentValues();
	    ContentValues ftsValues = new ContentValues();
	    
	    
	    // Fourteen columns reject null: FAVORITE, IMAGE, MAKE, MODEL, SPECIAL, STOCKNUM, USAGE,
	    // IVIN, YEAR, CARFAX, ECOLOR, ICOLOR, MILEAGE and STYLE. The other twelve accept it.
	    initialValues.put(FAVORITE, favorite);
	    initialValues.put(IMAGE, image);
	    initialValues.put(MAKE, make);
	    initialValues.put(MODEL, model);
	    initialValues.put(PRICE, price);
	    initialValues.put(SPECIAL, special);
	    initialValues.put(STOCKNUM, stocknum);
	    // Only 'N' and 'U' are selected by the new and pre-owned queries. Any other usage value
	    // shows up only in the unfiltered lists and in the full-text search.
	    initialValues.put(USAGE, usage);
	    initialValues.put(IUVC, uvc);
	    initialValues.put(IVIN, vin);
	    initialValues.put(YEAR, year);
	    initialValues.put(CARFAX, carfax);
	    initialValues.put(DEALERNOTES, dealernotes);
	    initialValues.put(ECOLOR, ecolor);
	    initialValues.put(ICOLOR, icolor);
	    initialValues.put(MILEAGE, mileage);
	    initialValues.put(SERIES, series);
	    initialValues.put(STYLE, style);
	    initialValues.put(TRANSMISSION, transmission);
	    initialValues.put(MSRP, msrp);
	    initialValues.put(REPORTURL, reporturl);
	    initialValues.put(OPTIONS, options);
	    initialValues.put(NOTACTUALPHOTO, notactualphoto);
	    initialValues.put(MODELCODE, modelcode);
	    initialValues.put(ENGINE, engine);
	    initialValues.put(DRIVETRAIN, drivetrain);
	    
	    // insert returns -1 when the row is rejected, for instance a null in a "not null" column.
	    // The mirror row below is then skipped and -1 is returned.
	    long rowId = db.insert(TABLE_INVENTORY, null, initialValues);
	    if (rowId == -1) return -1;

	    // mirror the searchable columns into the full-text table
	    ftsValues.put(ILIST_ROWID, rowId);
	    ftsValues.put(IMAGE, image);
	    ftsValues.put(MAKE, make);
	    ftsValues.put(MODEL, model);
	    ftsValues.put(PRICE, price);
	    ftsValues.put(STOCKNUM, stocknum);
	    ftsValues.put(IVIN, vin);
	    ftsValues.put(YEAR, year);
	    // Only the exact value 'Y' counts as a favorite in the favorite queries.
	    ftsValues.put(FAVORITE, favorite);
	    ftsValues.put(SPECIAL, special);
	    
	    // Returns the rowid that the full-text insert assigns, or -1 if that insert fails. The
	    // number comes from the virtual table, so callers should not assume it equals the plain
	    // table's _id.
	    return db.insert(TABLE_VINVENTORY, null, ftsValues);

	}    

	/**
	 * Counts rows of the plain table only. count(*) always yields one value, which is 0 for an
	 * empty table.
	 */
	public long getVehilceCount()
	{
		long numberOfVehilces=0;
		String sqlStatementStr = "select count(*) from " + TABLE_INVENTORY + " ";
		SQLiteStatement statement = db.compileStatement(sqlStatementStr);
		
		numberOfVehilces = statement.simpleQueryForLong();
		
		return numberOfVehilces;
	}
	
	//---insert a vehicle into the database---
	public long insertInventoryVehicle(InventoryVehicleBean ivb)
	{
		// Uses the same column mapping as the String overload, reading each value from the bean. A
		// new column has to be added to both overloads and to the create statement.
		ContentValues initialValues = new ContentValues();
	    ContentValues ftsValues = new ContentValues();
	    
	    initialValues.put(FAVORITE, ivb.getFavorite());
	    initialValues.put(IMAGE, ivb.getImage());
	    
	    initialValues.put(MAKE, ivb.getMake());
	    initialValues.put(MODEL, ivb.getModel());
	    initialValues.put(PRICE, ivb.getPrice());
	    initialValues.put(SPECIAL, ivb.getSpecial());
	    initialValues.put(STOCKNUM, ivb.getStocknum());
	    initialValues.put( USAGE, ivb.getUsage());
	    initialValues.put( IUVC, ivb.getUvc());
	    initialValues.put( IVIN, ivb.getVin());
	    initialValues.put( YEAR, ivb.getYear());
	    
	    initialValues.put(CARFAX, ivb.getCarfax());
	    initialValues.put(DEALERNOTES, ivb.getDealernotes());
	    initialValues.put(ECOLOR, ivb.getEcolor());
	    
	    initialValues.put(ICOLOR, ivb.getIcolor());
	    initialValues.put(MILEAGE, ivb.getMileage());
	    initialValues.put(SERIES, ivb.getSeries());
	    
	    initialValues.put( STYLE, ivb.getStyle());
	    initialValues.put(TRANSMISSION, ivb.getTransmission());
	    initialValues.put(MSRP, ivb.getMsrp());
	    
	    initialValues.put( REPORTURL, ivb.getReporturl());
	    initialValues.put(OPTIONS, ivb.getOptions());
	    initialValues.put(NOTACTUALPHOTO, ivb.getNotactualphoto());
	    
	    initialValues.put(MODELCODE, ivb.getModelcode());
	    initialValues.put(ENGINE, ivb.getEngine());
	    initialValues.put(DRIVETRAIN, ivb.getDrivetrain());
	    
	    
	    // The same -1 rule applies: when the plain row is rejected, no mirror row is written.
	    long rowId = db.insert(TABLE_INVENTORY, null, initialValues);
	    if (rowId == -1) return -1;

	    // mirror the searchable columns into the full-text table
	    ftsValues.put(ILIST_ROWID, rowId);
	    ftsValues.put(IMAGE,  ivb.getImage());
	    ftsValues.put( MAKE, ivb.getMake());
	    ftsValues.put( MODEL, ivb.getModel());
	    ftsValues.put( PRICE, ivb.getPrice());
	    ftsValues.put( STOCKNUM, ivb.getStocknum());
	    ftsValues.put( IVIN, ivb.getVin());
	    ftsValues.put( YEAR, ivb.getYear());
	    ftsValues.put( FAVORITE, ivb.getFavorite());
	    ftsValues.put( SPECIAL, ivb.getSpecial());
	    // As in the other overload, the result is the full-text rowid or -1.
	    return db.insert(TABLE_VINVENTORY, null, ftsValues);

	}    
	
	/**
	 * Returns every plain row with the sixteen list columns. There is no ORDER BY, so row order is
	 * whatever SQLite produces. The Cursor starts before the first row, and the caller closes it.
	 */
	public Cursor getAllVehicles()
	{
		return db.query(TABLE_INVENTORY, new String[] {
	            ILIST_ROWID, 
	            IMAGE,
	            YEAR,
	            MAKE,
	            MODEL,
	            PRICE,
	            FAVORITE,
	            SPECIAL,
	            STOCKNUM,
	            IVIN, 
	            ECOLOR, 
	            ICOLOR,
	            MILEAGE,
	            TRANSMISSION,
	            ENGINE,
	            REPORTURL
	            }, 
	            			null, 
	            			null, 
	            			null, 
	            			null, 
	            			null);
	}
	
	/**
	 * year is TEXT, so year DESC sorts as strings. Four-digit years come out in numeric order, but
	 * a value like "999" would sort above "2021" because '9' is greater than '2'.
	 */
	public Cursor getNewVehicles()
	{
		return db.query(TABLE_INVENTORY, new String[] {
	            ILIST_ROWID, 
	            IMAGE,
	            YEAR,
	            MAKE,
	            MODEL,
	            PRICE,
	            FAVORITE,
	            SPECIAL,
	            STOCKNUM,
	            IVIN, 
	            ECOLOR, 
	            ICOLOR,
	            MILEAGE,
	            TRANSMISSION,
	            ENGINE,
	            REPORTURL
	            }, 
	            			" usage = 'N'", 
	            			null, 
	            			null, 
	            			null, 
	            			"year DESC");
	}

	/**
	 * Same shape as getNewVehicles, for usage 'U'.
	 */
	public Cursor getPreOwnedVehicles()
	{
		return db.query(TABLE_INVENTORY, new String[] {
	            ILIST_ROWID, 
	            IMAGE,
	            YEAR,
	            MAKE,
	            MODEL,
	            PRICE,
	            FAVORITE,
	            SPECIAL,
	            STOCKNUM,
	            IVIN, 
	            ECOLOR, 
	            ICOLOR,
	            MILEAGE,
	            TRANSMISSION,
	            ENGINE,
	            REPORTURL
	            }, 
	            			" usage = 'U'", 
	            			null, 
	            			null, 
	            			null, 
	            			"year DESC");
	}

	/**
	 * Unlike getAllFavoriteVehicles, this leaves the Cursor before its first row.
	 */
	public Cursor getFavoriteVehicles()
	{
		return db.query(TABLE_INVENTORY, new String[] {
	            ILIST_ROWID, 
	            IMAGE,
	            YEAR,
	            MAKE,
	            MODEL,
	            PRICE,
	            FAVORITE,
	            SPECIAL,
	            STOCKNUM,
	            IVIN, 
	            ECOLOR, 
	            ICOLOR,
	            MILEAGE,
	            TRANSMISSION,
	            ENGINE,
	            REPORTURL
	            }, 
	            			FAVORITE + " = 'Y'", 
	            			null, 
	            			null, 
	            			null, 
	            			null);
	}

	/**
	 * Takes no argument and has no selection, so it returns the same rows and columns as
	 * getAllVehicles.
	 */
	public Cursor getVehicleByVin()
	{
		return db.query(TABLE_INVENTORY, new String[] {
	            ILIST_ROWID, 
	            IMAGE,
	            YEAR,
	            MAKE,
	            MODEL,
	            PRICE,
	            FAVORITE,
	            SPECIAL,
	            STOCKNUM,
	            IVIN, 
	            ECOLOR, 
	            ICOLOR,
	            MILEAGE,
	            TRANSMISSION,
	            ENGINE,
	            REPORTURL
	            }, 
	            			null, 
	            			null, 
	            			null, 
	            			null, 
	            			null);
	}
	
	/**
	 * Empties both tables together. If either DELETE throws, setTransactionSuccessful is skipped
	 * and endTransaction rolls back both, and the method returns normally with the data unchanged.
	 */
	public void deleteOldInventory()
	{
		db.beginTransaction();
		 try{    
			 Log.v(KK_TAG, "deleteOldInventory 2");
			 	String sql = "DELETE FROM InventoryList";
			 	String sql1 = "DELETE FROM VInventoryList";
			 	
				 // DELETE does not reset AUTOINCREMENT, so after rows 1 to 50 are cleared, the
				 // next insert still gets _id 51.
				 db.execSQL(sql);
				 db.execSQL(sql1);
				 db.setTransactionSuccessful();
			 }
			 catch(SQLException ex) {}
			 finally {
				 	
		 			// Sits in finally so the transaction closes on every path; it commits only if
		 			// marked successful.
		 			db.endTransaction();
		 	}
	}
	
	/**
	 * Looks up one plain row by _id, with a wider projection that adds series and style.
	 */
	public Cursor getVehicleByRowId(int _id)
	{

		// The id is quoted as text, but _id has INTEGER affinity, so SQLite converts '7' to 7
		// before comparing and row 7 still matches.
		Cursor mCursor = db.query(	TABLE_INVENTORY,
	            						new String[] {
											          ILIST_ROWID, 
											          IMAGE,
											          YEAR,
											          MAKE,
											          MODEL,
											          SERIES,
											          STYLE,
											          MILEAGE,
											          PRICE,
											          FAVORITE,
											          SPECIAL,
											          STOCKNUM,
											          IVIN, 
											          ECOLOR, 
											          ICOLOR,
											          MILEAGE,
											          TRANSMISSION,
											          ENGINE,
											          REPORTURL
											          }, 
											ILIST_ROWID + " = '" + _id  + "'",
											null, null, null, null);
		 if (mCursor != null) {
	         // Positions the Cursor on the match so callers can read at once. With no match,
	         // moveToFirst returns false and reading a column would throw, so callers should check
	         // getCount() first.
	         mCursor.moveToFirst();

	     }
	     return mCursor;
	}

	/**
	 * Returns the same rows as getFavoriteVehicles, but the Cursor is already on its first row
	 * when one exists.
	 */
	public Cursor getAllFavoriteVehicles() {
		String fav ="Y";
		
		Cursor mCursor = db.query(	TABLE_INVENTORY,
						            new String[] {
						            				ILIST_ROWID, 
												    IMAGE,
												    YEAR,
												    MAKE,
												    MODEL,
												    PRICE,
												    FAVORITE,
												    SPECIAL,
												    STOCKNUM,
												    IVIN, 
												    ECOLOR, 
												    ICOLOR,
												    MILEAGE,
												    TRANSMISSION,
												    ENGINE,
												    REPORTURL
						            			}, 
						            			FAVORITE + " = '" + fav  + "'",
						            			null, 
						            			null, 
						            			null, 
						            			null);

	     if (mCursor != null) {
	         mCursor.moveToFirst();

	     }
	     return mCursor;
	}
	
	/**
	 * Builds a detached list of trimmed VINs of favorite vehicles. The cursor is closed here, and
	 * when there are no favorites the result is an empty Vector.
	 */
	public Vector getAllFavoriteVins() {
		String fav ="Y";
		
		Vector<String> favVins = new Vector<>();
		
		Cursor mCursor = db.query(	TABLE_INVENTORY,
						            new String[] {
												    IVIN
						            			}, 
						            			FAVORITE + " = '" + fav  + "'",
						            			null, 
						            			null, 
						            			null, 
						            			null);

	     if (mCursor != null) {
	         mCursor.moveToFirst();
	         mCursor.moveToFirst();
	         // On an empty Cursor, isAfterLast() is already true, so the loop body never runs.
	         while (!mCursor.isAfterLast()) {
	        	 // vin is declared not null, so getString returns a value to trim. Column 0 is the
	        	 // only projected column.
	        	 favVins.add(mCursor.getString(0).trim());
	              mCursor.moveToNext();
	         }
	         // make sure to close the cursor
	         mCursor.close();

	     }
	     return favVins;
	}
	
	
	/**
	 * Searches the full-text table and returns its ten columns. The _id values there are
	 * plain-table row ids, so they work with getVehicleByRowId.
	 */
	public Cursor getAllVehiclesMatchesByFTS(String searchString)
	{
		// Appending * makes the last term a prefix. "hon" becomes "hon*" and matches a row with a
		// word starting with hon in any column. "hon civ" becomes "hon civ*" and needs the word
		// hon plus a word starting with civ. The string is bound as an argument, but FTS query
		// syntax inside it still applies.
		Cursor mCursor = db.query(	TABLE_VINVENTORY,
					           		new String[] {
					           						ILIST_ROWID,
					           						IMAGE,
					           						YEAR,
					           						MAKE,
					           						MODEL,
					           						PRICE,
					           						FAVORITE,
					           						SPECIAL,
					           						STOCKNUM,
					           						IVIN
					           						}, 
					           						TABLE_VINVENTORY+" MATCH  ?", new String[] { searchString + "*" }, null, null, null);
		
		// no full-text hit: fall back to the whole inventory
		if(mCursor.getCount()==0){
			 mCursor.close();
			 // The fallback lists every plain row with sixteen columns instead of ten. Callers
			 // can't tell a fallback from a hit by the count and should read columns by name.
			 mCursor = db.query(TABLE_INVENTORY,
	           						new String[] {
												    ILIST_ROWID, 
												    IMAGE,
												    YEAR,
												    MAKE,
												    MODEL,
												    PRICE,
												    FAVORITE,
												    SPECIAL,
												    STOCKNUM,
												    IVIN, 
												    ECOLOR, 
												    ICOLOR,
												    MILEAGE,
												    TRANSMISSION,
												    ENGINE,
												    REPORTURL
												    }, 
						           					null, null, 
						           					null, 
						           					null, 
						           					null);
			 
		}

	     return mCursor;
	}

	/**
	 * The full-text favorite is updated as a nested transaction inside this one, so both tables
	 * commit or roll back together.
	 */
	public void updateVehicleFavoriteStatus(String rowId, String fav) {
		
			 // This is the outer transaction; the nested one that updateFTSVehicleFavoriteStatus
			 // opens joins it.
			 db.beginTransaction();
			 
			 try{    
				 	// A non-numeric rowId throws NumberFormatException, which this catch does not
				 	// handle. The exception propagates after finally ends the transaction without
				 	// committing.
				 	int rid = Integer.parseInt(rowId);   
				 	
				 	
				 	String sql = "UPDATE InventoryList  SET ";
				 	// fav is stored as given, and only 'Y' is read as favorite by the queries
				 	// above.
				 	sql=sql+FAVORITE+"='"+fav+"'";
			 		
				 	sql=sql+" WHERE   "+ILIST_ROWID+"="+rid;
				 	 db.execSQL(sql);
				 	 updateFTSVehicleFavoriteStatus(rowId,fav);
					 db.setTransactionSuccessful();
			 }
			 catch(SQLException ex) {
					// The error is printed rather than rethrown. Because success was not marked,
					// endTransaction rolls back and the caller sees no exception.
					System.err.println("updateVehicle: " + ex.getMessage());
			 } 
			 finally {
				 	
		 			db.endTransaction();
		 	}
		 
		  
	}
	/**
	 * Despite the name, this searches the plain table with LIKE, not the full-text table. isNew
	 * restricts it to usage 'N' or 'U', and it returns ten columns.
	 */
	public Cursor getAllVehiclesMatchesByFTS(String searchString, boolean isNew)
	{
		Cursor mCursor;
		// Builds a prefix pattern: "20" becomes "20%" and matches year 2018 or a price starting
		// with 20. SQLite's LIKE ignores ASCII case, so "abc" also matches "ABCD". Any % or _
		// inside searchString also acts as a wildcard.
		String prefix = searchString + "%";
		// Holds one copy per ? in the selection, bound in order to year, make, model and price.
		String[] likeArgs = new String[] { prefix, prefix, prefix, prefix };
		if(isNew){
			 mCursor = db.query(	TABLE_INVENTORY,
	           						new String[] {
											          ILIST_ROWID, 
											          IMAGE,
											          YEAR,
											          MAKE,
											          MODEL,
											          PRICE,
											          FAVORITE,
											          SPECIAL,
											          STOCKNUM,
											          IVIN
											          }, 
							           			   " usage = 'N'  AND (year LIKE ? OR make LIKE ? OR model LIKE ? OR price LIKE ? ) ", 
							           			    likeArgs, 
							           				null, 
							           				null, 
							           				null);
		}else{
			 mCursor = db.query(	TABLE_INVENTORY,
	           						new String[] {
												    ILIST_ROWID, 
												    IMAGE,
												    YEAR,
												    MAKE,
												    MODEL,
												    PRICE,
												    FAVORITE,
												    SPECIAL,
												    STOCKNUM,
												    IVIN
												    }, 
								           		   " usage = 'U'  AND (year LIKE ? OR make LIKE ? OR model LIKE ? OR price LIKE ? ) ", 
								           		   likeArgs, 
								           		   null, 
								           		   null, 
								           		   null);
			
		}
		
		// no match: fall back to every vehicle of the requested usage
		if(mCursor.getCount()==0){
			// With no match, the result is every vehicle of that usage with sixteen columns, so a
			// count above zero does not mean the search matched.
			mCursor.close();
			if(isNew){
				 mCursor = db.query(TABLE_INVENTORY,
		           						new String[] {
													    ILIST_ROWID, 
													    IMAGE,
													    YEAR,
													    MAKE,
													    MODEL,
													    PRICE,
													    FAVORITE,
													    SPECIAL,
													    STOCKNUM,
													    IVIN, 
													    ECOLOR, 
													    ICOLOR,
													    MILEAGE,
													    TRANSMISSION,
													    ENGINE,
													    REPORTURL
													    }, 
							           					" usage = 'N'", 
							           					null, 
							           					null, 
							           					null, 
							           					null);
			}else{
				mCursor = db.query(TABLE_INVENTORY,
		           						new String[] {
													    ILIST_ROWID, 
													    IMAGE,
													    YEAR,
													    MAKE,
													    MODEL,
													    PRICE,
													    FAVORITE,
													    SPECIAL,
													    STOCKNUM,
													    IVIN, 
													    ECOLOR, 
													    ICOLOR,
													    MILEAGE,
													    TRANSMISSION,
													    ENGINE,
													    REPORTURL
													    }, 
							           					" usage = 'U'", 
							           					null, 
							           					null, 
							           					null, 
							           					null);
			}
			 
		}

	     return mCursor;
	}
	
	
	/**
	 * Sets the favorite value on the full-text row whose _id column holds rowId. It is called only
	 * from updateVehicleFavoriteStatus, where its transaction nests inside the outer one.
	 */
	private void updateFTSVehicleFavoriteStatus(String rowId, String fav) {
		
		
		 db.beginTransaction();
		 
		 try{    
			 	// Repeats the caller's parse, which has already succeeded for this string by the
			 	// time this runs.
			 	int rid = Integer.parseInt(rowId);   
			 	
			 	
			 	String sql = "UPDATE VInventoryList  SET ";
			 	sql=sql+FAVORITE+"='"+fav+"'";
		 		
			 	sql=sql+" WHERE   "+ILIST_ROWID+"="+rid;
			 	 db.execSQL(sql);
				 db.setTransactionSuccessful();
		 }
		 catch(SQLException ex) {
				// If this update fails, the nested transaction ends without success. That makes
				// the outer endTransaction roll back the plain-table change, even though the
				// caller marks success.
				System.err.println("updateVehicle: " + ex.getMessage());
		 } 
		 finally {
			 	
	 			db.endTransaction();
	 	 }
	 
	  
	}
}
