/*
 * Creates and versions the app's SQLite database through SQLiteOpenHelper, which calls onCreate
 * when the file is new and onUpgrade when its stored version is below DB_VERSION. The schema holds
 * three inventory tables with identical columns, an FTS3 full-text table with a subset of those
 * columns, and tables for service orders, messages, drivers, witnesses and locations. onUpgrade
 * drops every table by the names in DBTables and rebuilds them with onCreate, so any upgrade
 * discards all stored rows.
 */
package com.zalbetro.deus.dbutils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper{

	private static final String DB_NAME = "my_mobile_dealer.db";
	/**
	 * Raising this value makes installs with a lower stored version run onUpgrade on the next
	 * open, which wipes and recreates every table.
	 */
	private static final int DB_VERSION = 10;
	/**
	 * Only the columns not marked NOT NULL (PRICE, uvc, dealernotes, TRIM and the later optional
	 * fields) may be left out of an insert without a constraint failure.
	 */
	private static final String CREATE_INVENTORY = "CREATE TABLE InventoryList" +
			"(_id INTEGER PRIMARY KEY,favorite TEXT NOT NULL,IMAGEURLS TEXT" +
			" NOT NULL,VEHICLE_MAKE TEXT NOT NULL,VEHICLE_MODEL TEXT NOT NULL" +
			",PRICE TEXT ,special TEXT NOT NULL,STOCK_NUMBER TEXT NOT NULL" +
			",USED_NEW TEXT NOT NULL,uvc TEXT ,VEHICLE_VIN TEXT NOT NULL" +
			",VEHICLE_YEAR TEXT NOT NULL,carfax TEXT NOT NULL,dealernotes TEXT " +
			",EXT_COLOR TEXT NOT NULL,INT_COLOR TEXT NOT NULL,VEHICLE_MILEAGE TEXT NOT NULL" +
			",TRIM TEXT,BODY_STYLE TEXT NOT NULL,TRANSMISSION TEXT,msrp TEXT," +
			"reporturl TEXT,options TEXT,notactualphoto TEXT,modelcode TEXT,ENGINE TEXT,drivetrain TEXT)";


	/**
	 * Same columns as InventoryList, so the same DBKeys column names work against all three
	 * inventory tables.
	 */
	private static final String CREATE_NEW_INVENTORY = "CREATE TABLE newInventoryList" +
	"(_id INTEGER PRIMARY KEY,favorite TEXT NOT NULL,IMAGEURLS TEXT" +
	" NOT NULL,VEHICLE_MAKE TEXT NOT NULL,VEHICLE_MODEL TEXT NOT NULL" +
	",PRICE TEXT ,special TEXT NOT NULL,STOCK_NUMBER TEXT NOT NULL" +
	",USED_NEW TEXT NOT NULL,uvc TEXT ,VEHICLE_VIN TEXT NOT NULL" +
	",VEHICLE_YEAR TEXT NOT NULL,carfax TEXT NOT NULL,dealernotes TEXT " +
	",EXT_COLOR TEXT NOT NULL,INT_COLOR TEXT NOT NULL,VEHICLE_MILEAGE TEXT NOT NULL" +
	",TRIM TEXT,BODY_STYLE TEXT NOT NULL,TRANSMISSION TEXT,msrp TEXT," +
	"reporturl TEXT,options TEXT,notactualphoto TEXT,modelcode TEXT,ENGINE TEXT,drivetrain TEXT)";

	private static final String CREATE_USED_INVENTORY = "CREATE TABLE usedInventoryList" +
	"(_id INTEGER PRIMARY KEY,favorite TEXT NOT NULL,IMAGEURLS TEXT" +
	" NOT NULL,VEHICLE_MAKE TEXT NOT NULL,VEHICLE_MODEL TEXT NOT NULL" +
	",PRICE TEXT ,special TEXT NOT NULL,STOCK_NUMBER TEXT NOT NULL" +
	",USED_NEW TEXT NOT NULL,uvc TEXT ,VEHICLE_VIN TEXT NOT NULL" +
	",VEHICLE_YEAR TEXT NOT NULL,carfax TEXT NOT NULL,dealernotes TEXT " +
	",EXT_COLOR TEXT NOT NULL,INT_COLOR TEXT NOT NULL,VEHICLE_MILEAGE TEXT NOT NULL" +
	",TRIM TEXT,BODY_STYLE TEXT NOT NULL,TRANSMISSION TEXT,msrp TEXT," +
	"reporturl TEXT,options TEXT,notactualphoto TEXT,modelcode TEXT,ENGINE TEXT,drivetrain TEXT)";
	
	
	/**
	 * A full-text search table holding only the columns a list row needs; here _id is an ordinary
	 * column filled from the source rows, not a primary key.
	 */
	private static final String CREATE_VINVENTORY = "CREATE VIRTUAL TABLE VInventoryList " +
	" USING FTS3 "+" (_id INTEGER,VEHICLE_MAKE TEXT NOT NULL,VEHICLE_MODEL TEXT NOT NULL" +
	",PRICE TEXT ,IMAGEURLS TEXT NOT NULL,STOCK_NUMBER TEXT NOT NULL" +
	",VEHICLE_VIN TEXT,VEHICLE_YEAR TEXT NOT NULL,special TEXT NOT NULL,favorite  TEXT NOT NULL)";


	private static final String CREATE_DRIVERS = "create table driver (_id integer primary key autoincrement, "
		+ "driver_name text not null, licence_number text not null,phone_number text not null);";
	
		private static final String CREATE_WITNESS = "create table witness (_id integer primary key autoincrement, "
		+ "witness_name text not null, witness_licence_number text not null,witness_phone_number text not null);";
	
		private static final String CREATE_LOCATION = "create table location (_id integer primary key autoincrement, "
		+ "intersection text not null, street_name text not null,nearby text not null);";

	
	/**
	 * ID is NOT NULL but has no primary key or unique constraint, so the schema accepts duplicate
	 * IDs, and this table has no _id column.
	 */
	private static final String CREATE_SERVICE = "CREATE TABLE serviceList" +
	"(ID INTEGER NOT NULL,DMSD_ID TEXT NOT NULL,CUSTOMER_NUMBER TEXT NOT" +
	" NULL,RO_NUMBER TEXT NOT NULL,VEHICLE_MILEAGE TEXT NOT NULL,VEHICLE_YEAR" +
	" TEXT NOT NULL,VEHICLE_MAKE TEXT NOT NULL,VEHICLE_MODEL TEXT NOT NULL,VEHICLE_VIN TEXT" +
	" NOT NULL,SERVICE_ADVISOR_NAME TEXT NOT NULL,TECHNICIAN_NAME TEXT NOT NULL," +
	"OPERATION_DESCRIPTION TEXT NOT NULL,OPEN_DATE TEXT NOT NULL,CLOSE_DATE TEXT NOT NULL,RO_AMOUNT TEXT NOT NULL," +
	"CUSTOMER_PAY_REPAIR_ORDER_TOTAL TEXT ,LAST_UPDTTM TEXT NOT NULL,year1 TEXT)";
	private static final String CREATE_MESSAGES = "create table messages (_id integer primary key autoincrement, "
		+ "SUBJECT text not null, BEGIN_DT text not null,END_DT text not null,BODY text not null,READ_COUNT text not null);";
	/********
	 * Deletion String
	 *******/
	private static final String  DELETE = "DROP TABLE IF EXISTS ";

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * SQLiteOpenHelper runs this inside its transaction, so if any statement fails the whole
	 * creation is rolled back.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_INVENTORY);
		db.execSQL(CREATE_NEW_INVENTORY);
		db.execSQL(CREATE_USED_INVENTORY);
		db.execSQL(CREATE_VINVENTORY);
		db.execSQL(CREATE_SERVICE);
		db.execSQL(CREATE_MESSAGES);
		db.execSQL(CREATE_DRIVERS);
		db.execSQL(CREATE_WITNESS);
		db.execSQL(CREATE_LOCATION);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each name must match the table name in its CREATE string; IF EXISTS keeps a table that
		// is not there from failing the drop.
		db.execSQL(DELETE+DBTables.DATABASE_CREATE_INVENTORY);
		db.execSQL(DELETE+DBTables.DATABASE_CREATE_NEW_INVENTORY);
		db.execSQL(DELETE+DBTables.DATABASE_CREATE_VINVENTORY);
		db.execSQL(DELETE+DBTables.DATABASE_CREATE_USED_INVENTORY);
		db.execSQL(DELETE+DBTables.DATABASE_CREATE_SERVICE);
		db.execSQL(DELETE+DBTables.DATABASE_CREATE_MESSAGES);
		db.execSQL(DELETE+DBTables.DATABASE_CREATE_DRIVER);
		db.execSQL(DELETE+DBTables.DATABASE_CREATE_WITNESS);
		db.execSQL(DELETE+DBTables.DATABASE_CREATE_LOCATION);
		// Runs only after every drop, because CREATE TABLE fails on a table that still exists.
		onCreate(db);
	}

}
