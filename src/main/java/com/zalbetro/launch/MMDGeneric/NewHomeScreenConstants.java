/*
 * Static tables for a tabbed home screen, with one set for dealer mode and one for retailer mode.
 * Each tab has four parallel arrays: function codes, main labels, subtitles and drawable ids. The
 * same index across the four arrays describes one tile. The dealer set has eight tab tables and
 * the retailer set four, matching dealer_screens and retailer_screens. Each tab-name array ends
 * with one extra empty entry.
 */
package com.zalbetro.launch.MMDGeneric;

public class NewHomeScreenConstants {
	
	/**
	 * Package-private and mutable; starts as false.
	 */
	static boolean dealer= false;

	/**
	 * Eight, the count of non-empty entries in dealer_names, which holds nine entries with the
	 * last one empty.
	 */
	public static int dealer_screens=8;//total tabs of dealer display
	/**
	 * Four, the count of non-empty entries in retailer_names, which holds five entries.
	 */
	public static int retailer_screens=4;//total tabs of retailer display
	static final String[] dealer_names = {"My Ride","Dealership","Messages","My Tools","My Extra","Analytics","Used Car","My Fleet",""};
	static final String[] retailer_names =  {"My Ride","My Dealership","Messages","My Tools",""};
	/**
	 * Six tiles. For example, index 2 across the four arrays is RECALL_NOTICE, "My Recalls", "View
	 * Safety Recall Notices" and nhs_myride_myrecalls.
	 */
	static String[] dealer_function_myride = {"SERVICE_HISTORY","SCHEDULE_SERVICE","RECALL_NOTICE","ACCIDENT_TOOLKIT","LOAN_PAYMENT","PROFILE_SETUP"};
	static String[] dealer_maintag_myride = {"My Service","My Appointments","My Recalls","My Insurance","My Loan","My Profile"};
	static String[] dealer_subtag_myride = {"View Your Service History","Schedule New Service","View Safety Recall Notices","Your Insurance Details","Manage Your Loan","Tell Us About Yourself"};
	static int[] dealer_image_myride = {R.drawable.nhs_myride_myservice,R.drawable.nhs_myride_myappointments,R.drawable.nhs_myride_myrecalls,R.drawable.nhs_myride_myinsurance,R.drawable.nhs_myride_myloan,R.drawable.nhs_myride_myprofile};

	/**
	 * Five tiles per array.
	 */
	static String[] dealer_function_mydealership = {"NEW_INVENTORY","USED_INVENTORY","CALL_DEALER","DIRECTIONS","VEHICLE_WORTH"};
	static String[] dealer_maintag_mydealership = {"New Inventory","Used Inventory","Connect","Directions","What's  It  Worth"};
	static String[] dealer_subtag_mydealership = {"Browse Our New Vehicles","Browse Our Used Vehicles","Talk to Us Now","Come Visit Us Today","Value Your Trade"};
	static int[] dealer_image_mydealership = {R.drawable.nhs_dealership_new_inventory,R.drawable.nhs_dealership_used_inventory,R.drawable.nhs_dealership_connect,R.drawable.nhs_dealership_directions,R.drawable.nhs_dealership_whatitsworth};

	/**
	 * Four tiles per array.
	 */
	static String[] dealer_function_Messages = {"INBOX","FACEBOOK","TWITTER","MANUFACTURER"};
	static String[] dealer_maintag_Messages = {"Messages","Facebook","Twitter","Manufacture"};
	static String[] dealer_subtag_Messages = {"Dealership News & Specials","Facebook Page","Twitter Feed","Rebates and Incentives"};
	static int[] dealer_image_Messages = {R.drawable.nhs_mymessage_smessages,R.drawable.nhs_mymessage_facebook,R.drawable.nhs_mymessage_twitter,R.drawable.nhs_mymessage_manufacture};

	/**
	 * Three tiles per array.
	 */
	static String[] dealer_function_MyTool = {"ROADSIDE_ASSISTANCE","ACCIDENTAL_TOOLKIT","CALCULATOR"};
	static String[] dealer_maintag_MyTool = {"Assistance","Accident","Calculators"};
	static String[] dealer_subtag_MyTool = {"Call For Roadside Assistance","Complete an Accident Report","Affordability & Payment"};
	static int[] dealer_image_MyTool = {R.drawable.nhs_mytools_assistance,R.drawable.nhs_mytools_accident,R.drawable.nhs_mytools_calculators};

	/**
	 * Three tiles per array.
	 */
	static String[] dealer_function_MyExtra = {"GAS_PRICE","GAME_PUZZLE","TRIP_COST"};
	static String[] dealer_maintag_MyExtra = {"Gas Prices","Games","Trip Cost"};
	static String[] dealer_subtag_MyExtra = {"Locate the Cheapest Gas","Can You Solve the Puzzle?","Trip Cost Calculator"};
	static int[] dealer_image_MyExtra = {R.drawable.nhs_myextras_gasprices,R.drawable.nhs_myextras_games,R.drawable.nhs_myextras_tripcost};

	/**
	 * Three tiles per array.
	 */
	static String[] dealer_function_Analytic = {"SUMMARY","SALES_LEADS","SERVICE_LEADS"};
	static String[] dealer_maintag_Analytic = {"Quick Look","Sales Leads","Service Leads"};
	static String[] dealer_subtag_Analytic = {"Total Active Users","Mobile App Sales Leads","Mobile App Service Leads"};
	static int[] dealer_image_Analytic = {R.drawable.nhs_analytics_quicklook,R.drawable.nhs_analytics_salesleads,R.drawable.nhs_analytics_serviceleads};

	/**
	 * Four tiles per array.
	 */
	static String[] dealer_function_UsedCar = {"VALUES","HISTORY","VEHICLE_SPECS","FAVORITES"};
	static String[] dealer_maintag_UsedCar = {"Values","History Reports","Specs & Trends","Favorites"};
	static String[] dealer_subtag_UsedCar = {"Used Car Appraisals","CARFAX & AutoCheck","Orginal Vehicle Invoice & Wholesale Pricing Trends","Recently Scanned Vehciles"};
	static int[] dealer_image_UsedCar = {R.drawable.nhs_usedcar_values,R.drawable.nhs_usedcar_historyreports,R.drawable.nhs_usedcar_specstrends,R.drawable.nhs_usedcar_favorites};


	/**
	 * Three tiles per array. Codes are plain strings, so any comparison must match the spelling
	 * exactly as written here.
	 */
	static String[] dealer_function_MyFleet = {"FLEET","SCHDULE_SERVICE","ADD_ON"};
	static String[] dealer_maintag_MyFleet = {"My Fleet","Service","Add-Ons"};
	static String[] dealer_subtag_MyFleet = {"Manage Your Fleet Vehicles","Schedule New Service","Browse Bodies and Parts"};
	static int[] dealer_image_MyFleet = {R.drawable.nhs_myfleet_myfleet,R.drawable.nhs_myfleet_service,R.drawable.nhs_myfleet_addons};
	
	
	/**
	 * Five tiles. The order differs from the dealer table, with PROFILE_SETUP first, and
	 * VEHICLE_WORTH reuses the dealership what's-it-worth image.
	 */
	static String[] retail_function_myride = {"PROFILE_SETUP","SERVICE_HISTORY","SCHEDULE_SERVICE","RECALL_NOTICE","VEHICLE_WORTH"};
	static String[] retail_maintag_myride = {"My Profile","My Service","My Appointments","My Recalls","Vehicle's Worth"};
	static String[] retail_subtag_myride = {"Tell Us About Yourself","View Your Service History","Schedule New Service","View Safety Recall Notices","Value of My Vehicle"};
	static int[] retail_image_myride = {R.drawable.nhs_myride_myprofile,R.drawable.nhs_myride_myservice,R.drawable.nhs_myride_myappointments,R.drawable.nhs_myride_myrecalls,R.drawable.nhs_dealership_whatitsworth};

	/**
	 * Five tiles. This table has HOURS and CONTACT_DEALER where the dealer table has CALL_DEALER
	 * and VEHICLE_WORTH.
	 */
	static String[] retail_function_mydealership = {"NEW_INVENTORY","USED_INVENTORY","HOURS","CONTACT_DEALER","DIRECTIONS"};
	static String[] retail_maintag_mydealership = {"New Inventory","Used Inventory","Hours","Connect","Directions"};
	static String[] retail_subtag_mydealership = {"Browse Our New Vehicles","Browse Our Used Vehicles","Hours of Operation","Talk to Us Now","Come Visit Us Today"};
	static int[] retail_image_mydealership = {R.drawable.nhs_dealership_new_inventory,R.drawable.nhs_dealership_used_inventory,R.drawable.nhs_dealership_hours,R.drawable.nhs_dealership_connect,R.drawable.nhs_dealership_directions};

	/**
	 * Five tiles: the dealer list plus YOUTUBE.
	 */
	static String[] retail_function_Messages = {"INBOX","FACEBOOK","TWITTER","MANUFACTURER","YOUTUBE"};
	static String[] retail_maintag_Messages = {"Messages","Facebook","Twitter","Manufacture","Youtube"};
	static String[] retail_subtag_Messages = {"Dealership News & Specials","Facebook Page","Twitter Feed","Rebates and Incentives","How to Videos"};
	static int[] retail_image_Messages = {R.drawable.nhs_mymessage_smessages,R.drawable.nhs_mymessage_facebook,R.drawable.nhs_mymessage_twitter,R.drawable.nhs_mymessage_manufacture,R.drawable.nhs_mymessage_youtube};

	/**
	 * Nine tiles, the largest table. "ALTERNATE FUEL" contains a space where the other codes use
	 * underscores.
	 */
	static String[] retail_function_MyTool = {"ROADSIDE_ASSISTANCE","GAS_PRICE","ALTERNATE FUEL","LOCAL_WEATHER","TRIP_COST","ACCIDENTAL_TOOLKIT","CALCULATOR","LOAN_PAYMENT","GAME_PUZZLE"};
	static String[] retail_maintag_MyTool = {"Assistance","Gas Prices","Alternate Fuel","Local Weather","Trip Cost","Accident","Calculators","Loan Payment","Games"};
	static String[] retail_subtag_MyTool = {"Call For Roadside Assistance","Locate the Cheapest Gas","Locate nearest fuel Station","Local Hourly Weather","Trip Cost Calculator","Complete an Accident Report","Affordability & Payment","Loan Payment Portal","Can You Solve the Puzzle?"};
	static int[] retail_image_MyTool = {R.drawable.nhs_mytools_assistance,R.drawable.nhs_myextras_gasprices,R.drawable.nhs_mytools_alternative_fuel,R.drawable.nhs_myextras_weather,R.drawable.nhs_myextras_tripcost,R.drawable.nhs_mytools_accident,R.drawable.nhs_mytools_calculators,R.drawable.nhs_mytools_loanpayment,R.drawable.nhs_myextras_games};


}
