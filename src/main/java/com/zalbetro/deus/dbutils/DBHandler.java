/*
 * Holds one shared SQLite connection and wraps reads and writes to its tables: vehicle inventory,
 * service records, messages, and driver, witness and location details. Callers take the single
 * instance and register a Context with ensureDbConnection before any query. They release it with
 * disConnectDataBase, and once the last registered Context leaves, the helper and the cached
 * database handle are closed and cleared. Each inventory vehicle is written to InventoryList,
 * copied into newInventoryList or usedInventoryList by its USED_NEW code, and summarised in the
 * full-text table VInventoryList under InventoryList's row id. Favorite flags are changed on the
 * new or used table and then copied by VIN to the other two; methods returning a Cursor leave
 * closing it to the caller.
 */
package com.zalbetro.deus.dbutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zalbetro.deus.entity.ServiceEntity;
import com.zalbetro.utils.MMDGeneric.InventoryVehicleBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Singleton whose helper is static and whose database handle lives on the one instance, so in
 * effect both belong to the whole process.
 */
public class DBHandler {

	private static final String TAG = DBHandler.class.getSimpleName();
	/**
	 * Used as a set of registered Contexts, each mapped to itself; its size counts the current
	 * users of the connection.
	 */
	private static HashMap<Context, Context> mConnectionPool = new HashMap<Context, Context>();
	/**
	 * Built from the first Context registered and reused for all later ones; null before the first
	 * registration and after the last disconnect.
	 */
	private static DBHelper mHelper = null;
	/**
	 * Writable handle opened lazily by getDb and cleared together with the helper, so the first
	 * getDb after a full disconnect opens a fresh one.
	 */
	private SQLiteDatabase mDb = null;
	private static DBHandler mInstance = null;
	
	private DBHandler() {
	}

	/**
	 * Creates the instance on the first call; later calls return the same object.
	 */
	public static DBHandler getInstance() {
		if (mInstance == null) {
			mInstance = new DBHandler();
		}
		return mInstance;
	}
	
	/**
	 * A repeated call with the same Context adds nothing, and a helper is built only when none
	 * exists. The return value says whether a helper is available, which must be true before any
	 * method reaches getDb.
	 */
	public boolean ensureDbConnection(Context mCont){
		if (!mConnectionPool.containsKey(mCont)) {
			mConnectionPool.put(mCont, mCont);
			if (mHelper == null)
				mHelper = new DBHelper(mCont);			
		}
		return mHelper != null;
	}
	
	
	/**
	 * The helper is closed only when no Context remains. Example: with two Contexts registered,
	 * the first disconnect returns false and leaves the connection open, and the second returns
	 * true and closes it. Removing a Context that was never registered leaves the map unchanged
	 * but still runs the size check.
	 */
	public boolean disConnectDataBase(Context mCont){
		Context removedContext = mConnectionPool.remove(mCont);
		Log.i(TAG, "The context is getting removed  from DB"+removedContext);
		if (mConnectionPool.size() <= 0) {
			mHelper.close();			
			mHelper = null;
			mDb = null;
		}
		return mConnectionPool.size() == 0;
	}

	/**
	 * Opens the writable database on first use and returns the cached handle after that; mHelper
	 * must already exist, so ensureDbConnection has to come first.
	 */
	private SQLiteDatabase getDb() {
		if (mDb == null) {
			mDb = mHelper.getWritableDatabase();
		}
		return mDb;
	}
	
	
	
	/**
	 * Returns -1 if the InventoryList insert fails, otherwise the result of the VInventoryList
	 * insert; the outcome of the new or used copy is not reported.
	 */
	public long insertInventoryVehicle(InventoryVehicleBean ivb){
		
		ContentValues initialValues = new ContentValues();
		ContentValues vinContentValues = new ContentValues();
		initialValues.put("favorite", ivb.getFavorite());
		initialValues.put("IMAGEURLS", ivb.getImage());
		initialValues.put("VEHICLE_MAKE", ivb.getMake());
		initialValues.put("VEHICLE_MODEL", ivb.getModel());
		initialValues.put("PRICE", ivb.getPrice());
		initialValues.put("special", ivb.getSpecial());
		initialValues.put("STOCK_NUMBER", ivb.getStocknum());
		initialValues.put("USED_NEW", ivb.getUsage());
		initialValues.put("uvc", ivb.getUvc());
		initialValues.put("VEHICLE_VIN", ivb.getVin());
		initialValues.put("VEHICLE_YEAR", ivb.getYear());
		initialValues.put("carfax", ivb.getCarfax());
		initialValues.put("dealernotes", ivb.getDealernotes());
		initialValues.put("EXT_COLOR", ivb.getEcolor());
		initialValues.put("INT_COLOR", ivb.getIcolor());
		initialValues.put("VEHICLE_MILEAGE", ivb.getMileage());
		initialValues.put("TRIM", ivb.getSeries());
		initialValues.put("BODY_STYLE", ivb.getStyle());
		initialValues.put("TRANSMISSION", ivb.getTransmission());
		initialValues.put("msrp", ivb.getMsrp());
		initialValues.put("reporturl", ivb.getReporturl());
		initialValues.put("options", ivb.getOptions());
		initialValues.put("notactualphoto", ivb.getNotactualphoto());
		initialValues.put("modelcode", ivb.getModelcode());
		initialValues.put("ENGINE", ivb.getEngine());
		initialValues.put("drivetrain", ivb.getDrivetrain());
				
		
		// This row id becomes the key shared with VInventoryList below; if the insert fails,
		// nothing else is written.
		long id  =getDb().insert("InventoryList", null, initialValues);
		if (id == -1) return -1;
		
		// The same values go to newInventoryList for "N" and usedInventoryList for "U"; any other
		// code lands only in InventoryList and VInventoryList. initialValues carries no _id, so
		// the split table sets its own id, which is why favorite changes link rows by VIN.
		if (ivb.getUsage().equals("N"))
			getDb().insert("newInventoryList", null, initialValues);
			else if (ivb.getUsage().equals("U"))
				getDb().insert("usedInventoryList", null, initialValues);
		
		
		
		// Setting _id explicitly keeps the VInventoryList row id equal to the InventoryList one,
		// so a search hit's _id can be looked up in InventoryList.
		vinContentValues.put("_id", id);
		vinContentValues.put("IMAGEURLS", ivb.getImage());
		vinContentValues.put("VEHICLE_MAKE", ivb.getMake());
		vinContentValues.put("VEHICLE_MODEL", ivb.getModel());
		vinContentValues.put("PRICE", ivb.getPrice());
		vinContentValues.put("STOCK_NUMBER", ivb.getStocknum());
		vinContentValues.put("VEHICLE_VIN", ivb.getVin());
		vinContentValues.put("VEHICLE_YEAR", ivb.getYear());
		vinContentValues.put("favorite", ivb.getFavorite());
		vinContentValues.put("special", ivb.getSpecial());
		return getDb().insert("VInventoryList", null, vinContentValues);
		
		
	}
	
	/**
	 * Returns all InventoryList rows with sixteen columns, without TRIM or BODY_STYLE; the caller
	 * closes the cursor.
	 */
	public Cursor getAllVehicles(){
		return getDb().query("InventoryList",
				new String[] { "_id",
				"IMAGEURLS", 
				"VEHICLE_YEAR",
				"VEHICLE_MAKE",
				"VEHICLE_MODEL",
				"PRICE",
				"favorite",
				"special",
				"STOCK_NUMBER",
				"VEHICLE_VIN",
				"EXT_COLOR",
				"INT_COLOR",
				"VEHICLE_MILEAGE",
				"TRANSMISSION",
				"ENGINE",
				"reporturl",
		}, null, null, null, null, null);
		
		
	}
	
	/**
	 * Lists all rows of newInventoryList with the full eighteen-column projection that
	 * getVehicleBean reads.
	 */
	public ArrayList<InventoryVehicleBean> getNewVehicles() {
		Cursor mCursor = getDb().query("newInventoryList",
				new String[] { "_id",
						"IMAGEURLS",
						"VEHICLE_YEAR",
						"VEHICLE_MAKE",
						"VEHICLE_MODEL",
						"PRICE",
						"favorite",
						"special",
						"STOCK_NUMBER",
						"VEHICLE_VIN",
						"EXT_COLOR",
						"INT_COLOR",
						"VEHICLE_MILEAGE",
						"TRANSMISSION",
						"ENGINE",
						"reporturl", "TRIM", "BODY_STYLE", }, null, null,
				null, null, null);
		return getVehicleBean(mCursor);
	}
	
	
	
	/**
	 * Builds one bean per cursor row and then closes the cursor. Each column is looked up by name,
	 * so the cursor must project all eighteen read here. A null cursor gives an empty list, and an
	 * empty cursor is closed and also gives an empty list.
	 */
	private ArrayList<InventoryVehicleBean> getVehicleBean(Cursor mCursor){
		ArrayList<InventoryVehicleBean> vehicleBean = new ArrayList<InventoryVehicleBean>();
		if (mCursor != null) {
			// moveToFirst is false on an empty result, which skips a do-while that would otherwise
			// read a row that does not exist.
			if (mCursor.moveToFirst()) {
			do {
				InventoryVehicleBean mVehicleBean = new InventoryVehicleBean();
				mVehicleBean.setId(mCursor.getInt(mCursor
						.getColumnIndex("_id")));
				mVehicleBean
						.setImage(mCursor.getString(mCursor
								.getColumnIndex("IMAGEURLS")));
				mVehicleBean
						.setYear(mCursor.getString(mCursor
								.getColumnIndex("VEHICLE_YEAR")));
				mVehicleBean
						.setMake(mCursor.getString(mCursor
								.getColumnIndex("VEHICLE_MAKE")));
				mVehicleBean
						.setModel(mCursor.getString(mCursor
								.getColumnIndex("VEHICLE_MODEL")));
				mVehicleBean
						.setPrice(mCursor.getString(mCursor
								.getColumnIndex("PRICE")));
				mVehicleBean
						.setFavorite(mCursor.getString(mCursor
								.getColumnIndex("favorite")));
				mVehicleBean
						.setSpecial(mCursor.getString(mCursor
								.getColumnIndex("special")));
				mVehicleBean
						.setStocknum(mCursor.getString(mCursor
								.getColumnIndex("STOCK_NUMBER")));
				mVehicleBean
						.setVin(mCursor.getString(mCursor
								.getColumnIndex("VEHICLE_VIN")));
				mVehicleBean
						.setEcolor(mCursor.getString(mCursor
								.getColumnIndex("EXT_COLOR")));
				mVehicleBean
						.setIcolor(mCursor.getString(mCursor
								.getColumnIndex("INT_COLOR")));
				mVehicleBean
						.setMileage(mCursor.getString(mCursor
								.getColumnIndex("VEHICLE_MILEAGE")));
				mVehicleBean
						.setTransmission(mCursor.getString(mCursor
								.getColumnIndex("TRANSMISSION")));
				mVehicleBean
						.setEngine(mCursor.getString(mCursor
								.getColumnIndex("ENGINE")));
				mVehicleBean.setReporturl(mCursor.getString(mCursor
						.getColumnIndex("reporturl")));
				mVehicleBean.setSeries(mCursor.getString(mCursor.getColumnIndex("TRIM")));
				mVehicleBean.setStyle(mCursor.getString(mCursor.getColumnIndex("BODY_STYLE")));
				vehicleBean.add(mVehicleBean);
			} while (mCursor.moveToNext());
			}
			mCursor.close();
		}
		
		return vehicleBean;
		
	}

	/**
	 * This method is used to get the Pre-Owned Vehicles..
	 * 
	 */

	public ArrayList<InventoryVehicleBean> getPreOwnedVehicles() {

		// Same projection and mapping as getNewVehicles, read from usedInventoryList.
		Cursor mCursor = getDb().query("usedInventoryList",
				new String[] { "_id",
						"IMAGEURLS",
						"VEHICLE_YEAR",
						"VEHICLE_MAKE",
						"VEHICLE_MODEL",
						"PRICE",
						"favorite",
						"special",
						"STOCK_NUMBER",
						"VEHICLE_VIN",
						"EXT_COLOR",
						"INT_COLOR",
						"VEHICLE_MILEAGE",
						"TRANSMISSION",
						"ENGINE",
						"reporturl", "TRIM", "BODY_STYLE", }, null, null,
				null, null, null);

		return getVehicleBean(mCursor);
	}

	public ArrayList<InventoryVehicleBean> getFavoriteVehicles() {

		// Applies no selection, so it returns every InventoryList row; each row's favorite value
		// is only copied into its bean.
		Cursor mCursor = getDb().query("InventoryList",
				new String[] { "_id",
						"IMAGEURLS",
						"VEHICLE_YEAR",
						"VEHICLE_MAKE",
						"VEHICLE_MODEL",
						"PRICE",
						"favorite",
						"special",
						"STOCK_NUMBER",
						"VEHICLE_VIN",
						"EXT_COLOR",
						"INT_COLOR",
						"VEHICLE_MILEAGE",
						"TRANSMISSION",
						"ENGINE",
						"reporturl", "TRIM", "BODY_STYLE", }, null, null,
				null, null, null);

		return getVehicleBean(mCursor);
	}

	public ArrayList<InventoryVehicleBean> getVehicleByVin() {

		// Takes no VIN and applies no selection, so it lists all InventoryList rows, just as
		// getFavoriteVehicles does.
		Cursor mCursor = getDb().query("InventoryList",
				new String[] { "_id",
						"IMAGEURLS",
						"VEHICLE_YEAR",
						"VEHICLE_MAKE",
						"VEHICLE_MODEL",
						"PRICE",
						"favorite",
						"special",
						"STOCK_NUMBER",
						"VEHICLE_VIN",
						"EXT_COLOR",
						"INT_COLOR",
						"VEHICLE_MILEAGE",
						"TRANSMISSION",
						"ENGINE",
						"reporturl", "TRIM", "BODY_STYLE", }, null, null,
				null, null, null);
		return getVehicleBean(mCursor);
	}

	public void deleteOldInventory() {

		// The four tables are cleared in this order inside one try block, so if one DELETE throws,
		// the ones after it are skipped and the error is only printed. Example: a failure on
		// VInventoryList leaves newInventoryList and usedInventoryList untouched.
		try {
			String sqlold = "DELETE FROM InventoryList";
			String sqlvininv = "DELETE FROM VInventoryList";
			String sqnew = "DELETE FROM newInventoryList";
			String sqused = "DELETE FROM usedInventoryList";
			getDb().execSQL(sqlold);
			getDb().execSQL(sqlvininv);
			getDb().execSQL(sqnew);
			getDb().execSQL(sqused);
		} catch (SQLException e) {
			e.printStackTrace();

		}

	}

	public void deleteOldServiceDetails() {

		// Empties serviceList; a SQLException is printed and not passed on.
		try {
			String sqlold = "DELETE FROM serviceList";

			getDb().execSQL(sqlold);

		} catch (SQLException e) {
			e.printStackTrace();

		}

	}

	/**
	 * Available Inventory by Row ID..
	 * 
	 */

	public ArrayList<InventoryVehicleBean> getVehicleByRowId(int _id) {
		// The id is written into the selection as a number, so _id 12 gives "_id = 12". The cursor
		// is closed on both branches: by getVehicleBean when rows exist, and here when none do, in
		// which case the empty list is returned.
		ArrayList<InventoryVehicleBean> mArrayList = new ArrayList<InventoryVehicleBean>();
		Cursor mCursor = getDb().query("InventoryList",
				new String[] { "_id",
						"IMAGEURLS",
						"VEHICLE_YEAR",
						"VEHICLE_MAKE",
						"VEHICLE_MODEL",
						"PRICE",
						"favorite",
						"special",
						"STOCK_NUMBER",
						"VEHICLE_VIN",
						"EXT_COLOR",
						"INT_COLOR",
						"VEHICLE_MILEAGE",
						"TRANSMISSION",
						"ENGINE",
						"reporturl", "TRIM", "BODY_STYLE", }, "_id = "
						+ _id, null, null, null, null);

		if (mCursor.getCount() > 0)
			mArrayList = getVehicleBean(mCursor);
		else
			mCursor.close();

		return mArrayList;
	}

	public ArrayList<InventoryVehicleBean> getNewVehicleByRowId(int _id) {
		ArrayList<InventoryVehicleBean> mArrayList = new ArrayList<InventoryVehicleBean>();
		// Same lookup as getVehicleByRowId, matched against newInventoryList's own _id values.
		Cursor mCursor = getDb().query("newInventoryList",
				new String[] { "_id",
						"IMAGEURLS",
						"VEHICLE_YEAR",
						"VEHICLE_MAKE",
						"VEHICLE_MODEL",
						"PRICE",
						"favorite",
						"special",
						"STOCK_NUMBER",
						"VEHICLE_VIN",
						"EXT_COLOR",
						"INT_COLOR",
						"VEHICLE_MILEAGE",
						"TRANSMISSION",
						"ENGINE",
						"reporturl", "TRIM", "BODY_STYLE", }, "_id = "
						+ _id, null, null, null, null);

		if (mCursor.getCount() > 0)
			mArrayList = getVehicleBean(mCursor);
		else
			mCursor.close();

		return mArrayList;
	}

	public ArrayList<InventoryVehicleBean> getUsedVehicleByRowId(int _id) {
		ArrayList<InventoryVehicleBean> mArrayList = new ArrayList<InventoryVehicleBean>();
		// Same lookup, matched against usedInventoryList's own _id values.
		Cursor mCursor = getDb().query("usedInventoryList",
				new String[] { "_id",
						"IMAGEURLS",
						"VEHICLE_YEAR",
						"VEHICLE_MAKE",
						"VEHICLE_MODEL",
						"PRICE",
						"favorite",
						"special",
						"STOCK_NUMBER",
						"VEHICLE_VIN",
						"EXT_COLOR",
						"INT_COLOR",
						"VEHICLE_MILEAGE",
						"TRANSMISSION",
						"ENGINE",
						"reporturl", "TRIM", "BODY_STYLE", }, "_id = "
						+ _id, null, null, null, null);

		if (mCursor.getCount() > 0)
			mArrayList = getVehicleBean(mCursor);
		else
			mCursor.close();

		return mArrayList;
	}

	/**
	 * Favorite vehicle at the given 1-based position..
	 * 
	 */

	public InventoryVehicleBean getNewVehicleByRowIdInFav(int _id) {
		ArrayList<InventoryVehicleBean> mArrayList = new ArrayList<InventoryVehicleBean>();
		// Loads the 'Y' favorites of newInventoryList in query order and then picks one by
		// position: _id 1 gives index 0 and _id 3 gives index 2. With no favorites, or _id outside
		// 1 to size, get throws IndexOutOfBoundsException.
		Cursor mCursor = getDb().query("newInventoryList",
				new String[] { "_id",
						"IMAGEURLS",
						"VEHICLE_YEAR",
						"VEHICLE_MAKE",
						"VEHICLE_MODEL",
						"PRICE",
						"favorite",
						"special",
						"STOCK_NUMBER",
						"VEHICLE_VIN",
						"EXT_COLOR",
						"INT_COLOR",
						"VEHICLE_MILEAGE",
						"TRANSMISSION",
						"ENGINE",
						"reporturl", "TRIM", "BODY_STYLE", }, "favorite = 'Y'", null, null,
				null, null);

		if (mCursor.getCount() > 0)
			mArrayList = getVehicleBean(mCursor);
		else
			mCursor.close();

		return mArrayList.get(_id-1);
	}

	public InventoryVehicleBean getUsedVehicleByRowIdInFav(int _id) {
		ArrayList<InventoryVehicleBean> mArrayList = new ArrayList<InventoryVehicleBean>();
		// Same position lookup over the favorites of usedInventoryList; the extra space in the
		// selection does not change what matches.
		Cursor mCursor = getDb().query("usedInventoryList",
				new String[] { "_id",
						"IMAGEURLS",
						"VEHICLE_YEAR",
						"VEHICLE_MAKE",
						"VEHICLE_MODEL",
						"PRICE",
						"favorite",
						"special",
						"STOCK_NUMBER",
						"VEHICLE_VIN",
						"EXT_COLOR",
						"INT_COLOR",
						"VEHICLE_MILEAGE",
						"TRANSMISSION",
						"ENGINE",
						"reporturl", "TRIM", "BODY_STYLE", }, "favorite =  'Y'", null, null, null,
						null);

		if (mCursor.getCount() > 0)
			mArrayList = getVehicleBean(mCursor);
		else
			mCursor.close();

		return mArrayList.get(_id-1);
	}

	
	
	public ArrayList<InventoryVehicleBean> getAllFavoriteVehicles(boolean isNewInventory) {
		String fav = "Y";
		// With isNewInventory false this reads usedInventoryList; only rows whose favorite is 'Y'
		// are mapped.
		String tableName = isNewInventory? "newInventoryList" : "usedInventoryList";
		
				
		Cursor mCursor = getDb().query(tableName,
				new String[] { "_id",
						"IMAGEURLS",
						"VEHICLE_YEAR",
						"VEHICLE_MAKE",
						"VEHICLE_MODEL",
						"PRICE",
						"favorite",
						"special",
						"STOCK_NUMBER",
						"VEHICLE_VIN",
						"EXT_COLOR",
						"INT_COLOR",
						"VEHICLE_MILEAGE",
						"TRANSMISSION",
						"ENGINE",
						"reporturl", "TRIM", "BODY_STYLE", }, "favorite = '"+fav+"'", null, null,
				null, null);
		return getVehicleBean(mCursor);
	}
	
	/**
	 * Collects the trimmed VIN of each favorite row in InventoryList, so " abc " is stored as
	 * "abc". An empty list means no row is marked 'Y'.
	 */
	public ArrayList<String> getAllFavoriteVins() {
		String fav = "Y";
		ArrayList<String> favVins = new ArrayList<String>();		
		Cursor mCursor = getDb().query("InventoryList",
				new String[] {  "VEHICLE_VIN",
						}, "favorite = '"+fav+"'", null, null,
				null, null);
		
		// The count check keeps the do-while from reading an empty result, and the cursor is
		// closed whether or not rows were found.
		if (mCursor!= null && mCursor.getCount() > 0) {
			mCursor.moveToFirst();
			do {
				favVins.add(mCursor.getString(0).trim());
			} while (mCursor.moveToNext());
		}
		if (mCursor != null)
			mCursor.close();
		
		return favVins;
	}
	
	public Cursor getAllVehiclesMatchesByFTS(String searchString) {
		// The trailing * makes MATCH a prefix search, so "Hon" becomes "Hon*" and matches tokens
		// starting with Hon.
		Cursor mCursor = getDb().query("VInventoryList", new String[] { "_id",
				"IMAGEURLS",
				"VEHICLE_YEAR",
				"VEHICLE_MAKE",
				"VEHICLE_MODEL",
				"PRICE",
				"favorite",
				"special",
				"STOCK_NUMBER",
				"VEHICLE_VIN"}, "VInventoryList MATCH ?" , new String[] { searchString + "*" }, null,
				null, null);
		// When nothing matches, the empty cursor is closed and replaced by all InventoryList rows,
		// with sixteen columns instead of ten. The caller closes whichever cursor is returned.
		if (mCursor.getCount() == 0) {
			mCursor.close();
			mCursor = getDb().query("InventoryList", new String[] { "_id",
					"IMAGEURLS",
					"VEHICLE_YEAR",
					"VEHICLE_MAKE",
					"VEHICLE_MODEL",
					"PRICE",
					"favorite",
					"special",
					"STOCK_NUMBER",
					"VEHICLE_VIN",
					"EXT_COLOR",
					"INT_COLOR",
					"VEHICLE_MILEAGE",
					"TRANSMISSION",
					"ENGINE",
					"reporturl",
			}, null, null, null, null, null);
		}

		return mCursor;
	}

	public void updateVehicleFavoriteStatus(int rowId, String fav, boolean isNew) {
		try {
			String tableName = isNew?"newInventoryList" : "usedInventoryList";
			// rowId is written into the SQL text while fav is bound: rowId 7 with isNew true gives
			// "UPDATE newInventoryList  SET favorite=? WHERE  _id = 7".
			String sql = "UPDATE " + tableName + "  SET ";
			sql += "favorite=?";
			sql = sql + " WHERE  _id = " + rowId;

			getDb().execSQL(sql, new Object[] { fav });

		} catch (SQLException e) {
			e.printStackTrace();

		} finally {
			// Runs in finally, so the InventoryList and VInventoryList copies of the flag, found by
			// the vehicle's VIN, are updated even when the update above throws.
			updateFTSVehicleFavoriteStatus(rowId, fav, isNew);
		}
	}
	
		
	// Prefix search on year, make, model or price; falls back to all new or used vehicles when nothing matches.
	
			public ArrayList<InventoryVehicleBean> getAllVehiclesMatchesByFTS(String searchString, boolean isNew) {
				ArrayList<InventoryVehicleBean> mVehicleBeans = new ArrayList<InventoryVehicleBean>();
				 Cursor mCursor;
				 // The % makes each LIKE a prefix test: "20" becomes "20%", which matches a year
				 // of 2015 or a price beginning with 20. The same pattern fills all four
				 // placeholders.
				 String prefix = searchString + "%";
				// The new branch also requires USED_NEW = 'N', while the used branch accepts any
				// other code.
				if (isNew){
				 mCursor = getDb().query("newInventoryList", new String[] { "_id",
						"IMAGEURLS",
						"VEHICLE_YEAR",
						"VEHICLE_MAKE",
						"VEHICLE_MODEL",
						"PRICE",
						"favorite",
						"special",
						"STOCK_NUMBER",
						"VEHICLE_VIN"},
						"USED_NEW = 'N'  AND (VEHICLE_YEAR LIKE ? OR VEHICLE_MAKE LIKE ? OR VEHICLE_MODEL LIKE ? OR PRICE LIKE ? ) ",
						new String[] { prefix, prefix, prefix, prefix }, null, null, null);
				
				 // Beans built from search hits carry the row id and the nine fields selected above;
				 // colors, mileage, transmission, engine and report URL stay unset.
				 if (mCursor.moveToFirst()) {
				 do {
				      	InventoryVehicleBean mVehicleBean = new InventoryVehicleBean();
						mVehicleBean.setId(mCursor.getInt(mCursor.getColumnIndex("_id")));
						mVehicleBean.setImage(mCursor.getString(mCursor
								.getColumnIndex("IMAGEURLS")));
						mVehicleBean.setYear(mCursor.getString(mCursor
						.getColumnIndex("VEHICLE_YEAR")));
						mVehicleBean.setMake(mCursor.getString(mCursor
								.getColumnIndex("VEHICLE_MAKE")));
						mVehicleBean.setModel(mCursor.getString(mCursor
						.getColumnIndex("VEHICLE_MODEL")));
						mVehicleBean.setPrice(mCursor.getString(mCursor
						.getColumnIndex("PRICE")));
						mVehicleBean.setFavorite(mCursor.getString(mCursor
						.getColumnIndex("favorite")));
						mVehicleBean.setSpecial(mCursor.getString(mCursor
						.getColumnIndex("special")));
						mVehicleBean.setStocknum(mCursor.getString(mCursor
						.getColumnIndex("STOCK_NUMBER")));
						mVehicleBean.setVin(mCursor.getString(mCursor
						.getColumnIndex("VEHICLE_VIN")));
						mVehicleBeans.add(mVehicleBean);
						} while (mCursor.moveToNext());
				 }
				}
				else{
					// Used branch with the same columns and mapping as above, on
					// usedInventoryList.
					mCursor = getDb().query("usedInventoryList", new String[] { "_id",
				 			"IMAGEURLS",
				 			"VEHICLE_YEAR",
				 			"VEHICLE_MAKE",
				 			"VEHICLE_MODEL",
				 			"PRICE",
				 			"favorite",
							"special",
				 			"STOCK_NUMBER",
				 			"VEHICLE_VIN"},
							"USED_NEW  <> 'N'  AND (VEHICLE_YEAR LIKE ? OR VEHICLE_MAKE LIKE ? OR VEHICLE_MODEL LIKE ? OR PRICE LIKE ? ) ",
							new String[] { prefix, prefix, prefix, prefix }, null, null, null);
							
							 if (mCursor.moveToFirst()) {
							 do {
							      	InventoryVehicleBean mVehicleBean = new InventoryVehicleBean();
									mVehicleBean.setId(mCursor.getInt(mCursor.getColumnIndex("_id")));
									mVehicleBean.setImage(mCursor.getString(mCursor
											.getColumnIndex("IMAGEURLS")));
									mVehicleBean.setYear(mCursor.getString(mCursor
									.getColumnIndex("VEHICLE_YEAR")));
									mVehicleBean.setMake(mCursor.getString(mCursor
											.getColumnIndex("VEHICLE_MAKE")));
									mVehicleBean.setModel(mCursor.getString(mCursor
									.getColumnIndex("VEHICLE_MODEL")));
									mVehicleBean.setPrice(mCursor.getString(mCursor
									.getColumnIndex("PRICE")));
									mVehicleBean.setFavorite(mCursor.getString(mCursor
									.getColumnIndex("favorite")));
									mVehicleBean.setSpecial(mCursor.getString(mCursor
									.getColumnIndex("special")));
									mVehicleBean.setStocknum(mCursor.getString(mCursor
									.getColumnIndex("STOCK_NUMBER")));
									mVehicleBean.setVin(mCursor.getString(mCursor
									.getColumnIndex("VEHICLE_VIN")));
									mVehicleBeans.add(mVehicleBean);
									} while (mCursor.moveToNext());
							 }
				}
				
				 // getCount stays valid after iterating, so zero here means the search found
				 // nothing. The search cursor is then replaced by the whole table filtered on 'N'
				 // or 'U' and mapped by getVehicleBean, which closes it. Otherwise the search
				 // cursor is closed and the beans built above are returned.
				 if (mCursor.getCount() == 0){
					 mCursor.close();
					 if (isNew)
					 mCursor = getDb().query("newInventoryList", new String[] { "_id",
								"IMAGEURLS",
								"VEHICLE_YEAR",
								"VEHICLE_MAKE",
								"VEHICLE_MODEL",
								"PRICE",
								"favorite",
						"special",
								"STOCK_NUMBER",
								"VEHICLE_VIN",
								"EXT_COLOR",
								"INT_COLOR",
								"VEHICLE_MILEAGE",
								"TRANSMISSION",
								"ENGINE",
								"reporturl", "TRIM", "BODY_STYLE",
						}, "USED_NEW  = 'N'", null, null, null, null);
					 else
					 mCursor = getDb().query("usedInventoryList", new String[] { "_id",
				 			"IMAGEURLS",
				 			"VEHICLE_YEAR",
				 			"VEHICLE_MAKE",
				 			"VEHICLE_MODEL",
				 			"PRICE",
				 			"favorite",
						"special",
				 			"STOCK_NUMBER",
				 			"VEHICLE_VIN",
				 			"EXT_COLOR",
				 			"INT_COLOR",
				 			"VEHICLE_MILEAGE",
				 			"TRANSMISSION",
				 			"ENGINE",
				 			"reporturl", "TRIM", "BODY_STYLE",
				 	}, "USED_NEW = 'U'", null, null, null, null);
					 mVehicleBeans = getVehicleBean(mCursor);
				 } else
					 mCursor.close();
		
				return mVehicleBeans;
	}
	
	
	/**
	 * Both updates use the same VIN subquery, and the bind order matters: fav fills favorite=? and
	 * rowId fills the _id = ? inside the subquery. Every InventoryList and VInventoryList row with
	 * that VIN is updated. If rowId matches no row, the subquery yields NULL, the comparison is
	 * never true and nothing changes.
	 */
	private void updateFTSVehicleFavoriteStatus(int rowId, String fav, boolean isNew) {
		try {
			String vin = "(SELECT VEHICLE_VIN FROM " + (isNew ? "newInventoryList" : "usedInventoryList") + " WHERE _id = ?)";
			getDb().execSQL("UPDATE InventoryList SET favorite=? WHERE VEHICLE_VIN = " + vin, new Object[] { fav, rowId });
			String sql = "UPDATE VInventoryList  SET ";
			sql += "favorite=?";
			sql = sql + " WHERE VEHICLE_VIN = " + vin;

			getDb().execSQL(sql, new Object[] { fav, rowId });

		} catch (SQLException e) {
			e.printStackTrace();

		}
	}
	/**
	 * ID, DMSD_ID, CUSTOMER_NUMBER and RO_NUMBER pass through Long.valueOf and mileage through
	 * Integer.valueOf; the other fields are stored as given. Returns the new row id, or -1 when
	 * insert fails.
	 */
	public long insertService(ServiceEntity mServiceEntity){

		ContentValues initialValues = new ContentValues();

		initialValues.put("ID",Long.valueOf(mServiceEntity.getId()));
		initialValues.put("DMSD_ID",Long.valueOf(mServiceEntity.getDmsd_id()));
		initialValues.put("CUSTOMER_NUMBER",Long.valueOf(mServiceEntity.getCust_no()));
		initialValues.put("RO_NUMBER",Long.valueOf(mServiceEntity.getRo_no()));
		initialValues.put("VEHICLE_MILEAGE",Integer.valueOf(mServiceEntity.getMileage()));
		initialValues.put("VEHICLE_YEAR",mServiceEntity.getYear());
		initialValues.put("VEHICLE_MAKE",mServiceEntity.getMake());
		initialValues.put("VEHICLE_MODEL",mServiceEntity.getModel());
		initialValues.put("VEHICLE_VIN",mServiceEntity.getVin());
		initialValues.put("SERVICE_ADVISOR_NAME", mServiceEntity.getServ_adv_name());
		initialValues.put("TECHNICIAN_NAME", mServiceEntity.getTech_name());
		initialValues.put("OPERATION_DESCRIPTION", mServiceEntity.getOprn_descpn());
		initialValues.put("OPEN_DATE", mServiceEntity.getOpen_date());
		initialValues.put("CLOSE_DATE", mServiceEntity.getClose_date());
		initialValues.put("RO_AMOUNT", mServiceEntity.getRo_amt());
		initialValues.put("CUSTOMER_PAY_REPAIR_ORDER_TOTAL", mServiceEntity.getCustomer_pay_amt());
		initialValues.put("LAST_UPDTTM", mServiceEntity.getLast_updt());
		initialValues.put("year1", mServiceEntity.getYear1());


		return getDb().insert("serviceList", null, initialValues);

	}
	public ArrayList<ServiceEntity> getAvailableservicedetails() {
		ArrayList<ServiceEntity> mArrayList = new ArrayList<ServiceEntity>();
		// A null projection reads every serviceList column, each then mapped by name.
		Cursor mCursor = getDb().query("serviceList", null, null, null, null, null, null);
		try {

			// moveToFirst is not checked. On an empty table the first getInt throws
			// CursorIndexOutOfBoundsException, which is caught, so an empty list is returned. The
			// finally block closes the cursor on every path.
			mCursor.moveToFirst();
			do {
				ServiceEntity mServiceEntity=new ServiceEntity();
				mServiceEntity.setId(mCursor.getInt(mCursor.getColumnIndex("ID")));
				mServiceEntity.setDmsd_id(mCursor.getLong(mCursor.getColumnIndex("DMSD_ID")));
				mServiceEntity.setCust_no(mCursor.getLong(mCursor.getColumnIndex("CUSTOMER_NUMBER")));
				mServiceEntity.setRo_no(mCursor.getLong(mCursor.getColumnIndex("RO_NUMBER")));
				mServiceEntity.setMileage(mCursor.getInt(mCursor.getColumnIndex("VEHICLE_MILEAGE")));
				mServiceEntity.setYear(mCursor.getString(mCursor.getColumnIndex("VEHICLE_YEAR")));
				mServiceEntity.setMake(mCursor.getString(mCursor.getColumnIndex("VEHICLE_MAKE")));
				mServiceEntity.setModel(mCursor.getString(mCursor.getColumnIndex("VEHICLE_MODEL")));
				mServiceEntity.setVin(mCursor.getString(mCursor.getColumnIndex("VEHICLE_VIN")));
				mServiceEntity.setServ_adv_name(mCursor.getString(mCursor.getColumnIndex("SERVICE_ADVISOR_NAME")));
				mServiceEntity.setTech_name(mCursor.getString(mCursor.getColumnIndex("TECHNICIAN_NAME")));
				mServiceEntity.setOprn_descpn(mCursor.getString(mCursor.getColumnIndex("OPERATION_DESCRIPTION")));
				mServiceEntity.setOpen_date(mCursor.getString(mCursor.getColumnIndex("OPEN_DATE")));
				mServiceEntity.setClose_date(mCursor.getString(mCursor.getColumnIndex("CLOSE_DATE")));
				mServiceEntity.setRo_amt(mCursor.getString(mCursor.getColumnIndex("RO_AMOUNT")));
				mServiceEntity.setCustomer_pay_amt(mCursor.getString(mCursor.getColumnIndex("CUSTOMER_PAY_REPAIR_ORDER_TOTAL")));
				mServiceEntity.setLast_updt(mCursor.getString(mCursor.getColumnIndex("LAST_UPDTTM")));
				mServiceEntity.setYear1(mCursor.getString(mCursor.getColumnIndex("year1")));
				mArrayList.add(mServiceEntity);

			} while (mCursor.moveToNext());
		}
		catch (CursorIndexOutOfBoundsException e){
			e.printStackTrace();
		}
		finally {
			mCursor.close();
		}
		return mArrayList;
	}
	
	
	public void insertMessages(String data1, String data2,String data3,String data4,String data5,String data6) {
		ContentValues initialValues = new ContentValues();
		// data1 to data6 fill _id, SUBJECT, BEGIN_DT, END_DT, BODY and READ_COUNT in that order;
		// the insert result is discarded.
		initialValues.put("_id", data1);
		initialValues.put("SUBJECT", data2);	
		initialValues.put("BEGIN_DT", data3);
		initialValues.put("END_DT", data4);			
		initialValues.put("BODY", data5);
		initialValues.put("READ_COUNT", data6);

		getDb().insert("messages", null, initialValues);
	}
	
	/**
	 * Delete all old messages..
	 */
	public void deleteOldMessageDetails() {
		try {
			// Empties messages; a SQLException is only printed.
			String sqlold = "DELETE FROM messages";
			getDb().execSQL(sqlold);

		} catch (SQLException e) {
			e.printStackTrace();

		}
	}
	/**
	 * get all the messages..
	 */
	public Cursor getAllMessages() {
		// Every column of every message row; the caller owns the cursor and closes it.
		Cursor cursor = getDb().query(	"messages",
				null, null, null, null, null, null);
		
		return cursor;
	}
	
	public void deleteMessageById(int id) {
		// The id goes straight into the WHERE text, so 5 gives "_id=5"; an id that matches no row
		// removes nothing.
		getDb().delete("messages", "_id=" + id, null);
		
	}
	
public void insertDriverDetails(String data1, String data2, String data3) {
		// data1, data2 and data3 become driver_name, licence_number and phone_number; the insert
		// result is discarded.
		ContentValues initialValues = new ContentValues();
		initialValues.put("driver_name", data1);
		initialValues.put("licence_number", data2);
		initialValues.put("phone_number", data3);
				
		getDb().insert("driver", null, initialValues);
	}
	
public void deleteDriverDetails() {
try {
	// Empties driver; a SQLException is only printed.
	String sqlold = "DELETE FROM driver";
	getDb().execSQL(sqlold);
	
} catch (SQLException e) {
	e.printStackTrace();
	
}
}

public Cursor getAllAvailableDriverDetails() {
// All driver rows and columns; the caller closes the cursor.
Cursor cursor = getDb().query(	"driver",
		null, null, null, null, null, null);

return cursor;
}

public void deleteDriverById(int id) {
// The id is placed into the WHERE text as "_id=" followed by the number.
getDb().delete("driver", "_id=" + id, null);

}

public void insertWitnessDetails(String data1, String data2, String data3) {
// data1, data2 and data3 become witness_name, witness_licence_number and witness_phone_number.
ContentValues initialValues = new ContentValues();
initialValues.put("witness_name", data1);
initialValues.put("witness_licence_number", data2);
initialValues.put("witness_phone_number", data3);

getDb().insert("witness", null, initialValues);
}

public void deleteWitnessDetails() {
try {
// Empties witness; a SQLException is only printed.
String sqlold = "DELETE FROM witness";
getDb().execSQL(sqlold);

} catch (SQLException e) {
e.printStackTrace();

}
}

public Cursor getAllAvailableWitnessDetails() {
// All witness rows and columns; the caller closes the cursor.
Cursor cursor = getDb().query(	"witness",
	null, null, null, null, null, null);

return cursor;
}

public void deleteWitnessById(int id) {
// The id is placed into the WHERE text, as for drivers and messages.
getDb().delete("witness", "_id=" + id, null);

}

public void insertLocationDetails(String data1, String data2, String data3) {
// data1, data2 and data3 become intersection, street_name and nearby.
ContentValues initialValues = new ContentValues();
initialValues.put("intersection", data1);
initialValues.put("street_name", data2);
initialValues.put("nearby", data3);
getDb().insert("location", null, initialValues);
}

public void deleteLocationDetails() {
try {
// Empties location; a SQLException is only printed.
String sqlold = "DELETE FROM location";
getDb().execSQL(sqlold);

} catch (SQLException e) {
	e.printStackTrace();

}
}

public Cursor getAllAvailableLocationDetails() {
// All location rows and columns; the caller closes the cursor.
Cursor cursor = getDb().query(	"location",
	null, null, null, null, null, null);

return cursor;
}

public void deleteLocationById(int id) {
// The id is placed into the WHERE text; an id that matches no row removes nothing.
getDb().delete("location", "_id=" + id, null);

}

	
}
