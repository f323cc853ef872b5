/*
 * Downloads a dealer's vehicle inventory as XML, turns each VEHICLE element into an
 * InventoryVehicleBean and replaces the stored inventory through DBHandler. onStart decides from
 * shared preferences whether to refresh, then starts a thread that runs doInsertIList. That method
 * loads preferences and favourite VINs, then calls parse, which calls getXML. It then deletes the
 * old rows and inserts the parsed vehicles. Fields such as islock, pulltoast, favVins and vehicles
 * carry state between these steps, so getXML relies on doInsertIList having loaded dealerId,
 * vehicleInventoryURL and islock first.
 */
package com.zalbetro.launch.MMDGeneric;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.StrictMode;
import android.os.SystemClock;
import android.widget.Toast;

import com.zalbetro.deus.dbutils.DBHandler;
import com.zalbetro.utils.MMDGeneric.InventoryVehicleBean;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class InventoryService extends Service {

	/**
	 * XML tag names for vehicle properties; parse compares each child element name against them
	 * ignoring case, so vehicle_make also matches MAKE.
	 */
	public static final String FAVORITE = "favorite";
	public static final String IMAGE = "IMAGEURLS";
	public static final String MAKE = "VEHICLE_MAKE";
	public static final String MODEL = "VEHICLE_MODEL";
	public static final String PRICE = "PRICE";
	public static final String SPECIAL = "special";
	public static final String STOCKNUM = "STOCK_NUMBER";
	public static final String USAGE = "USED_NEW";
	public static final String IUVC = "uvc";
	public static final String IVIN = "VEHICLE_VIN";
	public static final String YEAR = "VEHICLE_YEAR";
	public static final String CARFAX = "carfax";
	public static final String DEALERNOTES = "dealernotes";
	public static final String ECOLOR = "EXT_COLOR";
	public static final String ICOLOR = "INT_COLOR";
	public static final String ENGINE = "ENGINE";
	public static final String DRIVETRAIN = "drivetrain";
	public static final String MILEAGE = "VEHICLE_MILEAGE";
	public static final String SERIES = "TRIM";
	public static final String STYLE = "BODY_STYLE";
	public static final String TRANSMISSION = "TRANSMISSION";
	public static final String MSRP = "msrp";
	public static final String REPORTURL = "reporturl";
	public static final String OPTIONS = "options";
	public static final String NOTACTUALPHOTO = "notactualphoto";
	public static final String MODELCODE = "modelcode";
	
	private String dealerId;
	private String vehicleInventoryURL;
	private SharedPreferences myPrefs;
	private Editor prefsEditor;
	private String islock;
	/**
	 * VINs marked as favourite in the database; parse flags any vehicle whose VIN is in this list.
	 */
	private List<String> favVins = new ArrayList<String>();

	/**
	 * Set to YES by getXML when the request fails, and reset to NO by parse after it shows the
	 * error toast.
	 */
	private String pulltoast = "NO";

	/**
	 * Written to the InsertedIList preference; false until a doInsertIList run on this instance
	 * completes without an exception.
	 */
	private boolean iListUpdated = false;
	/**
	 * Parsed vehicles; parse appends to this list and doInsertIList inserts its contents.
	 */
	private List<InventoryVehicleBean> vehicles = new ArrayList<InventoryVehicleBean>();
	/**
	 * Background refresh thread; onStart starts a new one only when this is null or has finished.
	 */
	private Thread refresh;
	private final IBinder mBinder = new LocalBinder();

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onCreate() {
		// GINGERBREAD is API 9, so this applies from API 10 up; permitAll lifts StrictMode checks,
		// including network access, for the calling thread.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

	}

	public IBinder onBind(Intent arg0) {
		return mBinder;

	}

	/**
	 * onBind returns this binder, so a client in the same package can reach the service instance
	 * directly after binding.
	 */
	public class LocalBinder extends Binder {
		InventoryService getService() {
			return InventoryService.this;
		}
	}
	
	public void onStart(Intent intent, int startid) {
		myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
		// Holds the day of the last refresh that parsed at least one vehicle, written by
		// doInsertIList in the same dd-MMM-yyyy format.
		String previousDate = myPrefs.getString("PreviousDate","");
		islock = myPrefs.getString("ISLOCK", "LOCKNO");
		Calendar c = Calendar.getInstance();

		SimpleDateFormat df1 = new SimpleDateFormat("dd-MMM-yyyy");
		String currentDate = df1.format(c.getTime());
		// Inventory is refreshed at most once per day
		if (!(previousDate.equals(currentDate))) {
			// Only these two ISLOCK values allow a refresh; getXML overwrites ISLOCK once it
			// builds the URL.
			if((islock.equals("LOCKYES")||islock.equals("UPDATEINVENTORY"))) {
				// The download, parse and database writes run off the main thread, one refresh at a time.
				if (isOnline() && (refresh == null || !refresh.isAlive())) 
				{
					refresh = new Thread(new Runnable() {
						public void run() {
							doInsertIList();
						}
					});
					refresh.start();
				}
			}
		}

	}

	public void onDestroy() {

	}

	public boolean isOnline() {

		ConnectivityManager cm = (ConnectivityManager)
				getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when no network is active, which counts as offline here.
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	private void doInsertIList() {
		try {
			Calendar c = Calendar.getInstance();
			System.out.println("Current time => " + c.getTime());

			SimpleDateFormat df1 = new SimpleDateFormat("dd-MMM-yyyy");
			// Today's date in the format that onStart compares against PreviousDate.
			String prevDate = df1.format(c.getTime());
			myPrefs = this.getSharedPreferences("myPrefs", MODE_PRIVATE);

			prefsEditor = myPrefs.edit();
			// This is stored before the download, so while the refresh runs, readers see the
			// previous iListUpdated value, which is false on a fresh instance.
			prefsEditor.putBoolean("InsertedIList", iListUpdated);
			prefsEditor.putBoolean("fileDownloaded3", true);
			prefsEditor.commit();
			// getXML builds its URL from these two values and islock, so they must be loaded
			// before parse runs.
			dealerId = myPrefs.getString("dealerId", "");
			vehicleInventoryURL = myPrefs.getString("vehicleInventoryURL", "");
			islock = myPrefs.getString("ISLOCK", "LOCKNO");
			System.out.println("in doinsert list and calling get fav");
			getFavoriteVins();
			System.out.println("in doinsert list and calling parse");
			parse();
			// A failed download keeps the old inventory; the date is stored only after a good one.
			if (vehicles.size() > 0) {
				// vehicles gains entries only when the XML holds VEHICLE elements. The error
				// document from getXML holds none, so a failed request deletes nothing.
				DBHandler.getInstance().deleteOldInventory();
				myPrefs.edit().putString("PreviousDate", prevDate).commit();
			}

			// Each bean is inserted separately, after the old inventory has been removed.
			for (int i = 0; i < vehicles.size(); i++) {

				InventoryVehicleBean tmp = vehicles.get(i);
				DBHandler.getInstance().insertInventoryVehicle(tmp);

			}
			iListUpdated = true;

			myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
			prefsEditor = myPrefs.edit();
			prefsEditor.putBoolean("InsertedIList", iListUpdated);
			prefsEditor.putLong("InsertedIListTime",
					System.currentTimeMillis());
			prefsEditor.commit();
			// Any exception above lands in the catch below, which skips both stopSelf and the
			// completion flags.
			stopSelf();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getFavoriteVins() {
		try {
			// On failure, favVins keeps its previous contents, which is an empty list on first
			// use.
			favVins = DBHandler.getInstance().getAllFavoriteVins();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * Fetches the inventory XML from the server; on failure returns an error document
	 */
	public String getXML() {

		String line = null;
		try {
			String url = null;
			DefaultHttpClient httpClient = new DefaultHttpClient();

			// The URL is the configured base URL with the dealer id appended directly; url stays
			// null when ISLOCK holds any other value.
			if (islock.equals("LOCKYES") || islock.equals("UPDATEINVENTORY")) {

				url = vehicleInventoryURL + dealerId;

				SharedPreferences myPrefs = this.getSharedPreferences("myPrefs",
						Context.MODE_PRIVATE);
				Editor prefsEditor = myPrefs.edit();
				// Both puts target the ISLOCK key, so after commit it holds UPDATEINVENTORYNO.
				// That value matches neither check in onStart, so later starts skip refreshing
				// until ISLOCK is set again.
				prefsEditor.putString("ISLOCK", "LOCKYESNO");
				prefsEditor.putString("ISLOCK", "UPDATEINVENTORYNO");
				prefsEditor.commit();
			}
			HttpPost httpPost = new HttpPost(url);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			line = EntityUtils.toString(httpEntity);
		}

		catch (UnsupportedEncodingException e) {
			// Every I/O failure yields the same error document and raises pulltoast for parse.
			pulltoast = "YES";
			line = "<results status=\"error\"><msg>" + "Can't connect to server"
					+ "</msg></results>";
		} catch (MalformedURLException e) {
			pulltoast = "YES";
			line = "<results status=\"error\"><msg>" + "Can't connect to server"
					+ "</msg></results>";
		} catch (IOException e) {
			pulltoast = "YES";
			line = "<results status=\"error\"><msg>" + "Can't connect to server"
					+ "</msg></results>";
		}

		return line;
	}
	protected void modifyElement(Element e) {
        // Drops whitespace-only text nodes and wraps other text in a "text" element
        Node child = e.getFirstChild();
        // next is read first because removeChild and replaceChild detach child, after which its
        // getNextSibling would no longer walk the children of e.
        while (child != null) {
            Node next = child.getNextSibling();
            if (child.getNodeType() == Node.TEXT_NODE) {
                String s = child.getNodeValue().trim();
                if (s.length() == 0) e.removeChild(child); else {
                    Document doc = e.getOwnerDocument();
                    String prefix = e.getPrefix();
                    // The new element keeps the namespace and prefix of e. For example, text Ford
                    // inside ns:MAKE becomes ns:text holding Ford, while inside a plain MAKE it
                    // becomes text.
                    String name = prefix==null ? "text" : prefix+":text";
                    Element element = doc.createElementNS(e.getNamespaceURI(),name);
                    element.appendChild(doc.createTextNode(s));
                    e.replaceChild(element,child);
                }
            } else if (child.getNodeType() == Node.ELEMENT_NODE) {
                modifyElement((Element)child);  // recurse
            }
            child = next;
        }
    }
	private List<InventoryVehicleBean> parse() {

		try {
			String xml = getXML();
			// The flag is cleared right after showing, so one failed request produces one toast.
			if (pulltoast.equals("YES")) {
				Toast msg = Toast.makeText(
						InventoryService.this,
						"Error in Connection.Can't connect to server.Please reconnect.",
						Toast.LENGTH_LONG);
				msg.show();
				pulltoast = "NO";
			}
			Document dom = RecallNotice.XMLfromString(xml);
			Element root = dom.getDocumentElement();
			// normalize merges adjacent text nodes, so each property's value sits in a single
			// first child.
			root.normalize();
			// getElementsByTagName searches all descendants, so nested VEHICLE elements are
			// counted too.
			NodeList vehicles_nl = root.getElementsByTagName("VEHICLE");
			for (int i = 0; i < vehicles_nl.getLength(); i++) {
				InventoryVehicleBean vehicle = new InventoryVehicleBean();

				Node vehicle_nd = vehicles_nl.item(i);
				NodeList properties = vehicle_nd.getChildNodes();
				for (int j = 0; j < properties.getLength(); j++) {
					Node property = properties.item(j);
					String name = property.getNodeName();

					// A property with no children, such as an empty PRICE element, gets an empty
					// string; otherwise only the node value of the first child is used.
					String propertyValue = "";
					if (property.hasChildNodes()) {
						propertyValue = property.getFirstChild().getNodeValue();
					}
					
					// Tags with empty branches are skipped; their values are filled from ENGINE
					if (name.equalsIgnoreCase(FAVORITE)) {
						vehicle.setFavorite(propertyValue);
					} else if(name.equalsIgnoreCase(IMAGE)){
						// Every comma is removed from the value, so a,b becomes ab.
						propertyValue = propertyValue.replaceAll(",", "");
						vehicle.setImage(propertyValue);
					} else if(name.equalsIgnoreCase(MAKE)){
						vehicle.setMake(propertyValue);
					} else if(name.equalsIgnoreCase(MODEL)){
						vehicle.setModel(propertyValue);
					}else if(name.equalsIgnoreCase(PRICE)){
						vehicle.setPrice(propertyValue);
					}else if(name.equalsIgnoreCase(SPECIAL)){
					}else if(name.equalsIgnoreCase(STOCKNUM)){
						vehicle.setStocknum(propertyValue);
					}else if(name.equalsIgnoreCase(USAGE)){
						vehicle.setUsage(propertyValue);
					}else if(name.equalsIgnoreCase(IUVC)){
					}else if(name.equalsIgnoreCase(IVIN)){
						vehicle.setVin(propertyValue);
					}else if(name.equalsIgnoreCase(YEAR)){
						vehicle.setYear(propertyValue);
					}else if(name.equalsIgnoreCase(CARFAX)){
					}else if(name.equalsIgnoreCase(DEALERNOTES)){
					}else if(name.equalsIgnoreCase(ECOLOR)){
						vehicle.setEcolor(propertyValue);
					}else if(name.equalsIgnoreCase(ICOLOR)){
						vehicle.setIcolor(propertyValue);
					}else if(name.equalsIgnoreCase(MILEAGE)){
						vehicle.setMileage(propertyValue);
					}else if(name.equalsIgnoreCase(SERIES)){
						vehicle.setSeries(propertyValue);
					}else if(name.equalsIgnoreCase(STYLE)){
						vehicle.setStyle(propertyValue);
					}else if(name.equalsIgnoreCase(TRANSMISSION)){
						vehicle.setTransmission(propertyValue);
					}else if(name.equalsIgnoreCase(MSRP)){
					}else if(name.equalsIgnoreCase(REPORTURL)){
					}else if(name.equalsIgnoreCase(OPTIONS)){
					}else if(name.equalsIgnoreCase(NOTACTUALPHOTO)){
					}else if(name.equalsIgnoreCase(MODELCODE)){
					} else if(name.equalsIgnoreCase(ENGINE)){
						vehicle.setEngine(propertyValue);
						vehicle.setSpecial(propertyValue);
						vehicle.setUvc(propertyValue);
						vehicle.setCarfax(propertyValue);
						vehicle.setDealernotes(propertyValue);
						vehicle.setMsrp(propertyValue);
						vehicle.setReporturl(propertyValue);
						vehicle.setOptions(propertyValue);
						vehicle.setNotactualphoto(propertyValue);
						vehicle.setModelcode(propertyValue);
						vehicle.setDrivetrain(propertyValue);
						
					}else if(name.equalsIgnoreCase(DRIVETRAIN)){
					}
					// This runs after each property, so once the VIN is set the flag becomes Y,
					// and a later FAVORITE tag is overridden again at the next check.
					if (favVins.contains(vehicle.getVin())) {
						vehicle.setFavorite("Y");
					}
				}
				
				vehicles.add(vehicle);
			}
		} catch (Exception e) {
			// Any failure, including an unparsable document, is rethrown unchecked and caught in
			// doInsertIList before its size check, so that run deletes and inserts nothing.
			throw new RuntimeException(e);
		}

		return vehicles;
	}

}
