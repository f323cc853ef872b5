/*
 * Stand-in for the dealer's customer registration web service (the dealer config's userLoginURL, POSTed by
 * PersonalDetails with the customer's details in the query): checks the details, records the customer per dealer
 * (found again by e-mail address, given a customer number on first sight) and the device it registered from, and
 * answers the customer number.
 */
package backend;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class ToolkitEndpoints {

	public static final String LOGIN_PATH = "/webservices/userlogin.php";

	private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

	/** A registered customer of one dealer, with the devices seen for them (by DEVICE_ID). */
	public static class Customer {
		public final String number, dealer;
		public final Map<String, String> details = new LinkedHashMap<String, String>();
		public final Map<String, Map<String, String>> devices = new LinkedHashMap<String, Map<String, String>>();

		Customer(String number, String dealer) {
			this.number = number;
			this.dealer = dealer;
		}
	}

	private static final List<Customer> customers = new ArrayList<Customer>();

	static void register(HttpServer server) {
		server.createContext(LOGIN_PATH, exchange -> {
			Map<String, String> p = DealerBackend.params(exchange);
			String error = check(p);
			if (error != null) {
				DealerBackend.send(exchange, 400, "text/plain", error.getBytes(StandardCharsets.UTF_8));
				return;
			}
			Customer c = record(p);
			DealerBackend.sendXml(exchange, "<?xml version=\"1.0\" encoding=\"utf-8\"?><LOGIN><STATUS>SUCCESS</STATUS>"
					+ "<CUST_ID>" + c.number + "</CUST_ID></LOGIN>");
		});
	}

	/** Why the registration is refused, or null. */
	static String check(Map<String, String> p) {
		for (String key : new String[] { "DEALER_ID", "DEVICE_ID", "FRST_NAME", "LAST_NAME", "EMAIL", "PHONE", "VIN" }) {
			if (p.getOrDefault(key, "").trim().isEmpty()) {
				return "Missing " + key;
			}
		}
		if (!EMAIL.matcher(p.get("EMAIL")).matches()) {
			return "Invalid EMAIL";
		}
		int vin = p.get("VIN").trim().length();
		return vin == 10 || vin == 17 ? null : "Invalid VIN";
	}

	static synchronized Customer record(Map<String, String> p) {
		String dealer = p.get("DEALER_ID").trim();
		String email = p.get("EMAIL").trim().toLowerCase();
		Customer found = null;
		for (Customer c : customers) {
			if (c.dealer.equals(dealer) && c.details.get("EMAIL").equals(email)) {
				found = c;
			}
		}
		if (found == null) {
			found = new Customer(String.valueOf(customers.size() + 1), dealer);
			customers.add(found);
		}
		found.details.put("FRST_NAME", p.get("FRST_NAME").trim());
		found.details.put("LAST_NAME", p.get("LAST_NAME").trim());
		found.details.put("EMAIL", email);
		found.details.put("PHONE", p.get("PHONE").trim());
		found.details.put("VIN", p.get("VIN").trim().toUpperCase());
		Map<String, String> device = new LinkedHashMap<String, String>();
		for (String key : new String[] { "NOTIFY_ID", "OS_VER", "DEVICE_TYP", "APP_VER", "CARRIER_NAME", "DEVICE_ZONE",
				"DMS_CUST_ID" }) {
			device.put(key, p.getOrDefault(key, ""));
		}
		found.devices.put(p.get("DEVICE_ID").trim(), device);
		return found;
	}

	/** The customers registered so far, oldest first. */
	public static synchronized List<Customer> customers() {
		return new ArrayList<Customer>(customers);
	}
}
