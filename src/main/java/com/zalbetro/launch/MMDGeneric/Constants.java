package com.zalbetro.launch.MMDGeneric;

/**
 * Constants shared by the screens, services and helpers of the app.
 */
public class Constants {

	// Base folder of the dealer configuration files: <dealerConfigFileName> + ".xml" is appended.
	public static final String configFileUrl = "http://dealer-config.example/data/Config/";

	// Intent extra key of the last vehicle chosen in the search.
	public static final String LAST_VEHICLE_EXTRA = "com.zalbetro.launch.lastVehicleInTheSearch";

	// Package that holds the app's drawables (the manifest package).
	public static final String iconResourcePath = "com.zalbetro.launch.GenericMMD";

	// Vehicle specification sheets: specificationCode + ".pdf" is appended.
	public static final String prod_specificationURL = "http://dealer-config.example/data/Specifications/";

	// Dealer device authorisation: "&DEVICE_ID=..." is appended.
	public static final String prod_dealerAuthorizationURL = "http://dealer-config.example/webservices/dealerauthorization.php?APP=MMD";

	// Push messaging sender id and the device id sent with the customer registration.
	public static final String GCMSenderId = "100000000001";
	public static final String GCM_DEVICEID = "MMDGenericAndroid";

	// Valuation data download, stored under FILE1 in the files folder and unzipped there.
	public static final boolean productionServer = false;
	public static final String test_dataDownload1 = "http://dealer-config.example/data/Valuation/bbdata.zip";
	public static final String FILE1 = "bbdata.zip";

	// Opening hours shown by Hours.
	public static final String sales_weekdays_chevy = "Monday - Friday: 9:00 AM - 8:00 PM";
	public static final String sales_weekends_chevy = "Saturday: 9:00 AM - 6:00 PM";
	public static final String sales_sunday_chevy = "Sunday: Closed";
	public static final String service_weekdays_chevy = "Monday - Friday: 7:30 AM - 6:00 PM";
	public static final String service_weekends_chevy = "Saturday: 8:00 AM - 2:00 PM";
	public static final String service_sunday_chevy = "Sunday: Closed";
	public static final String parts_weekdays_chevy = "Monday - Friday: 7:30 AM - 6:00 PM";
	public static final String parts_weekends_chevy = "Saturday: 8:00 AM - 2:00 PM";
	public static final String parts_sunday_chevy = "Sunday: Closed";
	public static final String finance_weekdays_chevy = "Monday - Friday: 9:00 AM - 8:00 PM";
	public static final String finance_weekends_chevy = "Saturday: 9:00 AM - 6:00 PM";
	public static final String finance_sunday_chevy = "Sunday: Closed";
}
