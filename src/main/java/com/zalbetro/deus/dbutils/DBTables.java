/*
 * Table names for the database built by DBHelper; onUpgrade appends each one to a DROP TABLE IF
 * EXISTS statement.
 */
package com.zalbetro.deus.dbutils;

public class DBTables {

	/**
	 * Despite the prefix these hold names only; each must equal the name in the matching CREATE
	 * string in DBHelper.
	 */
	public static final String DATABASE_CREATE_INVENTORY = "InventoryList";
	public static final String DATABASE_CREATE_NEW_INVENTORY = "newInventoryList";
	public static final String DATABASE_CREATE_USED_INVENTORY = "usedInventoryList";
	public static final String DATABASE_CREATE_VINVENTORY = "VInventoryList";
	public static final String DATABASE_CREATE_SERVICE = "serviceList";
	public static final String DATABASE_CREATE_MESSAGES = "messages";
	public static final String DATABASE_CREATE_DRIVER = "driver";
	public static final String DATABASE_CREATE_WITNESS = "witness";
	public static final String DATABASE_CREATE_LOCATION = "location";
}
