/*
 * Reads and writes typed values in one private SharedPreferences file named by PREF_NAME. Entries
 * are addressed either by a Key constant's string or by a raw string the caller builds. Every read
 * goes through getPreferences and every write through getEditor, which opens a new editor that is
 * committed in the same expression, so each write call is saved on its own rather than batched.
 * getStoredUrl uses the same reads to scan a numbered series of entries, and two more helpers
 * query the connectivity and telephony services. No fields hold state; the preference file is the
 * only thing shared between calls.
 */
package com.zalbetro.deus.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * This class persists all the personalized data in shared Preferences.
 */
public class MMDGenericPreferences {

    /**
     * String to hold the name of PREF_NAME
     */
    public static final String PREF_NAME = "myPrefs";
    /**
     * Integer to indicate the mode of Preference to be created
     */
    public static final int MODE = Context.MODE_PRIVATE;

    /**
     * Opens a fresh editor, sets the entry under the Key's string and commits before returning.
     * commit() blocks until the write is done and returns whether it succeeded; that result is not
     * passed back to the caller.
     */
    public static void writeBoolean(Context context, Key key, boolean value) {
        getEditor(context).putBoolean(key.getKeyName(), value).commit();
    }

    /**
     * Returns defaultValue when no entry exists under the Key's string. If the entry was stored
     * with another type, for example through writeInteger, SharedPreferences throws
     * ClassCastException instead of falling back to the default.
     */
    public static boolean readBoolean(Context context, Key key,
            boolean defaultValue) {
        return getPreferences(context).getBoolean(key.getKeyName(),
                defaultValue);
    }

    /**
     * Uses the same write path as writeBoolean. Storing an int under a name that held another type
     * replaces that value, so later reads of that name must use readInteger.
     */
    public static void writeInteger(Context context, Key key, int value) {
        getEditor(context).putInt(key.getKeyName(), value).commit();
    }

    /**
     * Example: with nothing stored, readInteger(ctx, Key.DEALERSHIPCOUNT, 0) looks up
     * "dealeshipCount" and returns 0. After writeInteger(ctx, Key.DEALERSHIPCOUNT, 3) it returns
     * 3.
     */
    public static int readInteger(Context context, Key key, int defaultValue) {
        return getPreferences(context).getInt(key.getKeyName(), defaultValue);
    }

    /**
     * SharedPreferences treats a null value passed to putString as removing the entry, so a later
     * readString returns its default.
     */
    public static void writeString(Context context, Key key, String value) {
        getEditor(context).putString(key.getKeyName(), value).commit();
    }

    /**
     * Returns defaultValue, which may itself be null, when the Key's string has no entry.
     */
    public static String readString(Context context, Key key,
            String defaultValue) {
        return getPreferences(context).getString(key.getKeyName(), defaultValue);
    }

    /**
     * Raw-string overload: the name is used exactly as given. This lets callers write entries
     * whose names are computed at run time, such as a Key's string followed by an index, which is
     * the form getStoredUrl reads.
     */
    public static void writeString(Context context, String key, String value) {
        getEditor(context).putString(key, value).commit();
    }

    /**
     * Given key.getKeyName(), this reads the same entry as the Key overload. Names are
     * case-sensitive, so "deviceID" and "deviceid" would be separate entries.
     */
    public static String readString(Context context, String key,
            String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    /**
     * Stores the value as a float. An int written under the same name is not converted, and
     * reading it with readFloat throws ClassCastException.
     */
    public static void writeFloat(Context context, Key key, float value) {
        getEditor(context).putFloat(key.getKeyName(), value).commit();
    }

    public static float readFloat(Context context, Key key, float defaultValue) {
        return getPreferences(context).getFloat(key.getKeyName(), defaultValue);
    }

    /**
     * Takes a raw string while readLong takes a Key. readLong finds a value written here only when
     * the caller passed that Key's getKeyName() as the name.
     */
    public static void writeLong(Context context, String key, long value) {
        getEditor(context).putLong(key, value).commit();
    }

    /**
     * Returns defaultValue when absent. A value written as an int under the same name is not
     * widened and causes ClassCastException.
     */
    public static long readLong(Context context, Key key, long defaultValue) {
        return getPreferences(context).getLong(key.getKeyName(), defaultValue);
    }

    /**
     * Every helper resolves the file through this one call, so all of them share PREF_NAME and
     * MODE. The framework returns one shared SharedPreferences instance per name, so a commit made
     * through any editor is seen by later reads anywhere in the process.
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, MODE);
    }

    /**
     * Each call returns a new editor. Its changes are lost unless commit() or apply() is called on
     * it, which the write helpers above do at once.
     */
    public static SharedPreferences.Editor getEditor(Context context) {
        return getPreferences(context).edit();
    }

    /**
     * Returns the first non-null string among the entries named by the key's string followed by 0
     * through count inclusive, or an empty string if none exist. Example: Key.DEALERCONFIGFILEURL
     * has the string "dealerConfigFileNameUrl0". With count 2 it looks up
     * "dealerConfigFileNameUrl00", "dealerConfigFileNameUrl01" and "dealerConfigFileNameUrl02" in
     * that order and stops at the first one present. A negative count skips the loop and yields
     * "".
     */
    public static String getStoredUrl(Context context, int count, Key key) {
        // This starting value is never returned: the loop either returns a stored value or falls
        // through to the empty string below.
        String url = "";
        for (int i = 0; i <= count; i++) {
            // Using null as the default lets the loop tell an absent entry from one stored as an
            // empty string. A stored "" is non-null, so it is returned at once and ends the scan.
            url = getPreferences(context).getString((key.getKeyName() + i),
                    null);
            // Logs every probe through Logger's default tag, including probes that find nothing,
            // so a scan of count 2 can log three lines.
            Logger.log("the ur for " + (key.getKeyName()+i) +"url is" + url);
            if (url != null)
                return url;
        }
        return "";
    }

    /**
     * True only when an active network exists and reports itself connected. With no active
     * network, getActiveNetworkInfo returns null and the result is false. A network that is still
     * connecting also gives false.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Queries the telephony service on every call and returns its answer directly. Nothing here
     * caches the id or writes it under Key.DEVICEID.
     */
    public static String getDeviceId(Context context) {
        TelephonyManager telephonyManager = ((TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE));
        return telephonyManager.getDeviceId();
    }

    /**
     * Each constant carries the literal entry name used in the preference file. The string, not
     * the constant's own name, is what gets saved. Changing a string leaves values saved under the
     * old name unreachable, while renaming a constant does not touch saved data. Two constants
     * given the same string would read and write one shared entry. Some strings already end in 0,
     * such as "dealerName0", and getStoredUrl appends a further index to them.
     */
    public enum Key {
        /**
         * Strings to hold the values which are strored in the shared preferences
         */
        DEALERSHIPCOUNT("dealeshipCount"), DEALERSHIPNAME("dealerName0"), DEALERSHIPNAMESINGLE("dealerNameSingle"), DEALERCONFIGFILENAME(
                "dealerConfigFileName0"), DEALERCONFIGFILEURL("dealerConfigFileNameUrl0"), DEALERGROUPID(
                        "dealerGroupId"), DEALERID("dealerId"), DEALERNAME("dealerName"), HEADERIMAGE(
                                "headerImage"), DATE_READY("dateReady"), ADDRESS("address"), ANNOTATIONHEADER(
                                        "annotationHeader"), ANNOTATIONSUBHEADER("annotationSubHeader"), KLATITUDE(
                                                "Klatitude"), KLONGTITUDE("Klongitude"), KLATITUDEDELTA("KlatitudeDelta"), KLONTITUDEDELTA(
                                                        "KlongitudeDelta"), INAPPDIRECTIONS("inAppDirections"), SERVICEPHONE(
                                                                "servicePhone"), SALESPHONE("salesPhone"), INVENTORYPHONE("inventoryPhone"), MAINPHONE(
                                                                        "mainPhone"), PARTSPHONE("partsPhone"), COLLISIONPHONE("collisionPhone"), SERVICEMAIL(
                                                                                "serviceEmail"), SALESEMAIL("salesEmail"), SALESHOURS("salesHours"), SERVICEHOURS(
                                                                                        "serviceHours"), PARTSHOURS("partsHours"), COLLISIONHOURS(
                                                                                                "collisionHours"), ROADASSIATANCECOUNT(
                                                                                                        "roadsideAssistanceCount"), YOUTUBECHOICECOUNT(
                                                                                                                "youtubeChoiceCount"), MFGSPECIALSCHOICECOUNT(
                                                                                                                        "mfgSpecialsChoiceCount"), FINANCEPAYMENTCHOICECOUNT(
                                                                                                                                "financePaymentChoiceCount"), ROADSIDEASSISTANCENAME(
                                                                                                                                        "roadsideAssistanceImage"), ROADSIDEASSISTANCEPHONE(
                                                                                                                                                "roadsideAssistancePhone"), YOUTUBECHOICE(
                                                                                                                                                        "youtubeChoice"), YOUTUBECHOICEURL(
                                                                                                                                                                "youtubeURL"), MFGSPECIALSCHOICE(
                                                                                                                                                                        "mfgSpecialsChoice"), MFGSPECIALURL(
                                                                                                                                                                                "mfgSpecialsURL"), FINANCEPAYMENTCHOICE(
                                                                                                                                                                                        "financePaymentChoice"), FINANCEPAYMENTURL(
                                                                                                                                                                                                "financePaymentURL"), FACEBOOKURL(
                                                                                                                                                                                                        "facebookURL"), TWITTERURL(
                                                                                                                                                                                                                "twitterURL"), BLOGURL(
                                                                                                                                                                                                                        "blogURL"), WEATHERURL(
                                                                                                                                                                                                                                "weatherURL"), TRIPCOSTURL(
                                                                                                                                                                                                                                        "tripCostURL"), GASBUDDYURL(
                                                                                                                                                                                                                                                "gasBuddyURL"), ALTERNATEGASURL(
                                                                                                                                                                                                                                                        "alternateGasURL"), VEHICLEADDITIONALINFOURL(
                                                                                                                                                                                                                                                                "vehicleAddtionalInfoURL"), VEHICLEADDITIONALINFOIMAGESURL(
                                                                                                                                                                                                                                                                        "vehicleAddtionalImagesURL"), VEHICLEINVENTORYURL(
                                                                                                                                                                                                                                                                                "vehicleInventoryURL"), CARDEALERFAXREPORTURL(
                                                                                                                                                                                                                                                                                        "carfaxDealerReportURL"), CARFAXREPORTURL(
                                                                                                                                                                                                                                                                                                "carfaxReportURL"), AUTOCHECKREPORTURL(
                                                                                                                                                                                                                                                                                                        "autoCheckReportURL"), TIMEHIGHWAYLOGINREQUIRED(
                                                                                                                                                                                                                                                                                                                "timeHighwayLoginRequired"), TIMEHIGHWAYLOGINURL(
                                                                                                                                                                                                                                                                                                                        "timeHighwayLoginURL"), ACTIVATIONURL(
                                                                                                                                                                                                                                                                                                                                "activationURL"), USERLOGINURL(
                                                                                                                                                                                                                                                                                                                                        "userLoginURL"), MODULEUPDATEURL(
                                                                                                                                                                                                                                                                                                                                                "moduleUpdateURL"), USAGEURL("usageURL"), BBAUTOCHECKSERVICEID(
                                                                                                                                                                                                                                                                                                                                                        "BBAutocheckServiceId"), BASEDATAURL(
                                                                                                                                                                                                                                                                                                                                                                "baseDataURL"), BASEBLACKBOOKDATAURL(
                                                                                                                                                                                                                                                                                                                                                                        "basePririLinDataURL"), BASEIMEAGEURL(
                                                                                                                                                                                                                                                                                                                                                                                "baseImageURL"), VIEWIMAGEURL(
                                                                                                                                                                                                                                                                                                                                                                                        "viewMessageURL"), MESSAGEREADURL(
                                                                                                                                                                                                                                                                                                                                                                                                "messageReadURL"), SERVICEHISTORYURL(
                                                                                                                                                                                                                                                                                                                                                                                                        "serviceHistoryURL"), RECALLNOTICEURL(
                                                                                                                                                                                                                                                                                                                                                                                                                "recallNoticeURL"), ONLINESERVICECOUNT(
                                                                                                                                                                                                                                                                                                                                                                                                                        "onlineServiceChoiceCount"), ONLINESERVICECHOICE(
                                                                                                                                                                                                                                                                                                                                                                                                                                "onlineServiceChoice"), ONLINESERVICEURL(
                                                                                                                                                                                                                                                                                                                                                                                                                                        "onlineServiceURL"),
        /**
         * These strings mix camel case, lower case and capitals, such as "deviceID",
         * "configfileupdatetime" and "CUST_ID". Entry names are matched exactly, so readers and
         * writers must use the same constant or the same exact string.
         */
        CONFIGFILEUPDATETIME("configfileupdatetime"), DEVICEID("deviceID"), CUST_ID(
                "CUST_ID"), COMPNAME("COMPNAME"), POLICYNO("POLICYNO"), AGENTNAME(
                        "AGENTNAME"), AGENTNO("AGENTNO"), POLICY("policy"),

        /**
         * Several of these constants map to strings unlike their names, for example
         * INVENTORY_VEHICLE_SERIES to "TRIM" and INVENTORY_USAGE to "USED_NEW". Code that uses the
         * raw-string helpers must pass the string, not the constant name.
         */
        INVENTORY_FACOURITE("favorite"), INVENTORY_USAGE("USED_NEW"), INVENTORY_VEHICLE_YEAR(
                "VEHICLE_YEAR"), INVENTORY_VEHICLE_MODEL("VEHICLE_MODEL"), INVENTORY_VEHICLE_MAKE(
                        "VEHICLE_MAKE"), INVENTORY_VEHICLE_SERIES("TRIM"), INVENTORY_VEHICLE_STYLE(
                                "BODY_STYLE"), INVENTORY_VEHICLE_STOCK_NUMBER("STOCK_NUMBER"), INVENTORY_VEHICLE_VIN(
                                        "VEHICLE_VIN"), INVENTORY_VEHICLE_PRICE("PRICE"), INVENTORY_VEHICLE_ENGINE("ENGINE"), INVENTORY_VEHICLE_TRANSMISSION(
                                                "TRANSMISSION"), INVENTORY_VEHICLE_EXTERIORCOLOR("EXT_COLOR"), INVENTORY_VEHICLE_INTERIORCOLOR(
                                                        "INT_COLOR"), INVENTORY_VEHICLE_IMAGEURLS("IMAGEURLS"), INVENTORY_VEHICLE_SPECIAL(
                                                                "special"), INVENTORY_VEHICLE_IUVC("uvc"), INVENTORY_VEHICLE_MILEAGE(
                                                                        "VEHICLE_MILEAGE"), INVENTORY_VEHICLE_CARFAX("carfax"), INVENTORY_VEHICLE_DEALERNOTES(
                                                                                "dealernotes"), INVENTORY_VEHICLE_MSRP("msrp"), INVENTORY_VEHICLE_REPORTURL(
                                                                                        "reporturl"), INVENTORY_VEHICLE_OPTIONS("options"), INVENTORY_VEHICLE_NOACTUALPHOTO(
                                                                                                "notactualphoto"), INVENTORY_VEHICLE_MODELCODE("modelcode"), INVENTORY_VEHICLE_DRIVETRAIN(
                                                                                                        "drivetrain"), INVENROTY_VEHICLE_LASTUPDATE("inventory_update_date"), DATE_LINK(
                                                                                                                "datelink"), TIME_LINK("timelink");

        /**
         * Public and not final, so assigning it changes the entry name that every later call with
         * that constant uses. Each enum constant is a single shared instance, so the change holds
         * for the whole process.
         */
        public String keyName;

        /**
         * Runs once per constant when the enum is initialised, recording the string given in the
         * constant list.
         */
        Key(String keyName) {
            this.keyName = keyName;
        }

        /**
         * Used by every Key-based helper above and as the name prefix in getStoredUrl. The
         * returned string is the exact entry name in the preference file.
         */
        public String getKeyName() {
            return keyName;
        }
    }
}
