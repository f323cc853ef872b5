/*
 * Column-name constants for the tables built in DBHelper, so code that builds queries uses the
 * same strings as the CREATE statements. Several constants share a value: YEAR and VEHICLE_YEAR
 * both name VEHICLE_YEAR, and IVIN equals VEHICLE_VIN, so either name reaches the same column.
 */
package com.zalbetro.deus.dbutils;

public class DBKeys {

	/**
	 * "_id" is the key column of the inventory tables and of the autoincrement tables; Android's
	 * CursorAdapter expects a column with this exact name.
	 */
	public static final String ILIST_ROWID = "_id";
	public static final String VEHICLE_YEAR = "VEHICLE_YEAR";
	public static final String VEHICLE_MAKE = "VEHICLE_MAKE";
	public static final String VEHICLE_MODEL = "VEHICLE_MODEL";
	public static final String VEHICLE_MILEAGE = "VEHICLE_MILEAGE";
	public static final String VEHICLE_VIN = "VEHICLE_VIN";

	public static final String IMAGE = "IMAGEURLS";
	public static final String YEAR = "VEHICLE_YEAR";
	public static final String MAKE = "VEHICLE_MAKE";
	public static final String MODEL = "VEHICLE_MODEL";
	public static final String PRICE = "PRICE";
	/**
	 * Lowercase names follow the CREATE strings; SQLite column names are case-insensitive, so
	 * "special" and "SPECIAL" name the same column.
	 */
	public static final String SPECIAL = "special";
	public static final String IUVC = "uvc";
	public static final String IVIN = "VEHICLE_VIN";
	public static final String SERIES = "TRIM";
	public static final String ICOLOR = "INT_COLOR";
	public static final String ECOLOR = "EXT_COLOR";
	public static final String STYLE = "BODY_STYLE";
	public static final String STOCKNUM = "STOCK_NUMBER";
	public static final String MILEAGE = "VEHICLE_MILEAGE";
	public static final String USAGE = "USED_NEW";
	public static final String FAVORITE = "favorite";
	public static final String CARFAX = "carfax";
	public static final String DEALERNOTES = "dealernotes";
	
	public static final String MSRP = "msrp";
	public static final String REPORTURL="reporturl";
	public static final String MANUFACTURERS="MANUFACTURERS";
	
	
	public static final String OPTIONS="options";
	public static final String NOTACTUALPHOTO="notactualphoto";
	public static final String MODELCODE="modelcode";
	public static final String ENGINE="ENGINE";
	public static final String DRIVETRAIN="drivetrain";
	
	public static final String TRANSMISSION="TRANSMISSION";

	
	/**
	 * Service-order columns of serviceList; ID is that table's own numeric identifier, separate
	 * from the _id used by the other tables.
	 */
	public static final String ID = "ID";
	public static final String CUST_NO = "CUSTOMER_NUMBER";
	public static final String RO_NUMBER = "RO_NUMBER";
	public static final String YEAR1 = "year1";
	public static final String SERVICE_ADVISOR_NAME = "SERVICE_ADVISOR_NAME";
	public static final String TECHNICIAN_NAME = "TECHNICIAN_NAME";
	public static final String OPERATION_DESCRIPTION = "OPERATION_DESCRIPTION";
	public static final String LAST_UPDTTM = "LAST_UPDTTM";
	public static final String OPEN_DATE = "OPEN_DATE";
	public static final String CLOSE_DATE = "CLOSE_DATE";
	public static final String DMSD_ID = "DMSD_ID";
	public static final String RO_AMOUNT = "RO_AMOUNT";
	public static final String CUSTOMER_PAY_REPAIR_ORDER_TOTAL = "CUSTOMER_PAY_REPAIR_ORDER_TOTAL";

	//messages
	public static final String SUBJECT = "SUBJECT";
	/**
	 * Message columns: BEGIN_DT, END_DT and READ_COUNT are stored as text, so any numeric or date
	 * comparison depends on the string format written.
	 */
	public static final String BEGIN_DT = "BEGIN_DT";
	public static final String END_DT = "END_DT";
	public static final String BODY = "BODY";
	public static final String READ_COUNT = "READ_COUNT";

	//driver
	public static final String DRIVER_NAME = "driver_name";
	/**
	 * Driver, witness and location names are lowercase as in their CREATE strings; every one of
	 * these columns is NOT NULL, so an insert must supply all three of its table's fields.
	 */
	public static final String DRIVER_LICENCE_NUMBER = "licence_number";
	public static final String DRIVER_PHONE_NUMBER = "phone_number";

	//witness
	public static final String WITNESS_NAME = "witness_name";
	public static final String WITNESS_LICENCE_NUMBER = "witness_licence_number";
	public static final String WITNESS_PHONE_NUMBER = "witness_phone_number";

	//location
	public static final String LOCATION_INTERSECTION = "intersection";
	public static final String LOCATION_STREET_NAME = "street_name";
	public static final String LOCATION_NEAR_BY = "nearby";

	/**
	 * These names, like MANUFACTURERS, appear in none of the CREATE statements in DBHelper, so
	 * querying them against those tables would fail.
	 */
	public static final String MFG_NAME = "MFG_NAME";
	public static final String RECALL_CMPLNT_ID = "RECALL_CMPLNT_ID";
	public static final String RECORD_CREATION_DATE = "RECORD_CREATION_DATE";
	public static final String COMPONENT_DESC = "COMPONENT_DESC";
	public static final String CAMPAIGN_NO = "CAMPAIGN_NO";
	public static final String MFG_BGN_DATE = "MFG_BGN_DATE";
	public static final String MFG_END_DATE = "MFG_END_DATE";
	public static final String DEFECT_DESCRIPTION = "DEFECT_DESCRIPTION";
	public static final String POT_UNITS_AFFECTED = "POT_UNITS_AFFECTED";
	public static final String CONSEQUENCE_DEFECT = "CONSEQUENCE_DEFECT";
	public static final String CORRECTIVE_ACTION = "CORRECTIVE_ACTION";
	public static final String NOTES = "NOTES";
	public static final String OWNER_NOTIFIED_DATE = "OWNER_NOTIFIED_DATE";
	

}
