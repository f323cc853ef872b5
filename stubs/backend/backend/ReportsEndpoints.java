/*
 * Stand-in for the dealer device-authorisation service (Constants.prod_dealerAuthorizationURL) and the CARFAX and
 * AutoCheck dealer report services (the dealer config's carfaxDealerReportURL and autoCheckReportURL). Devices are
 * decided from stubs/data/reports/dealer-devices.csv, logins from accounts.csv, and each report is built from the
 * VIN's records in vehicle-history.xml.
 */
package backend;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ReportsEndpoints {

	public static final String AUTHORIZATION_PATH = "/webservices/dealerauthorization.php";
	public static final String CARFAX_PATH = "/webservices/carfax.php";
	public static final String AUTOCHECK_PATH = "/webservices/autocheck.php";

	/** Event types that raise the indicator of the same name (with "_indicator" appended). */
	static final String[] INDICATORS = { "accident", "damage", "frame_damage", "major_problem", "total_loss",
			"airbag_deployment", "odometer_rollback", "manufacturer_recall" };
	/** Events that brand the title, so the buyback guarantee (bbg) does not apply. */
	static final List<String> NO_BUYBACK = List.of("frame_damage", "total_loss", "odometer_rollback");

	static void register(HttpServer server) {
		server.createContext(AUTHORIZATION_PATH, exchange -> {
			Map<String, String> p = DealerBackend.params(exchange);
			DealerBackend.sendXml(exchange, authorization(p.getOrDefault("DEVICE_ID", "").trim(),
					p.getOrDefault("AUTH_ID", "").trim()));
		});
		server.createContext(CARFAX_PATH, exchange -> {
			Map<String, String> p = DealerBackend.params(exchange);
			DealerBackend.sendXml(exchange, report("carfax", "CARFAX", p));
		});
		server.createContext(AUTOCHECK_PATH, exchange -> {
			Map<String, String> p = DealerBackend.params(exchange);
			DealerBackend.sendXml(exchange, report("autocheck", "AutoCheck", p));
		});
	}

	/** Rows of a data file, comment lines left out, each split at commas. */
	static List<String[]> rows(String name) throws java.io.IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(new File(DealerBackend.DATA, "reports/" + name).toPath(), StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#")) {
				rows.add(line.split(",", -1));
			}
		}
		return rows;
	}

	/**
	 * A listed device is a dealer device; it is authenticated when the code sent is the one listed for it. An
	 * unlisted device (or a request without a device id) gets a results document with no authorisation in it.
	 */
	static String authorization(String deviceId, String authId) throws java.io.IOException {
		for (String[] row : rows("dealer-devices.csv")) {
			if (!deviceId.isEmpty() && row[0].trim().equals(deviceId)) {
				boolean authenticated = row[1].trim().equals(authId);
				return "<?xml version=\"1.0\" encoding=\"utf-8\"?><results><DEALER_DEVICE_AUTHORIZATION><DEALER_DEVICE>YES"
						+ "</DEALER_DEVICE><AUTHENTICATED>" + (authenticated ? "YES" : "NO") + "</AUTHENTICATED><AUTHORIZARTION_NUMBER>"
						+ (authenticated ? authId : "") + "</AUTHORIZARTION_NUMBER></DEALER_DEVICE_AUTHORIZATION></results>";
			}
		}
		return "<results status=\"refused\"><msg>" + (deviceId.isEmpty() ? "DEVICE_ID missing" : "Not a dealer device")
				+ "</msg></results>";
	}

	static boolean validLogin(String service, String user, String pwd) throws java.io.IOException {
		for (String[] row : rows("accounts.csv")) {
			if (row[0].equals(service) && row[1].equalsIgnoreCase(user) && (row[2].isEmpty() || row[2].equals(pwd))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The dealer report for the VIN: the full report as HTML (behind the 16-character doctype line the app
	 * strips), the number of owners and one Y/N indicator per kind of event found.
	 */
	static String report(String service, String title, Map<String, String> p) {
		String root = service + "_dealer_report";
		String vin = p.getOrDefault("vin", "").trim().toUpperCase();
		try {
			// CARFAX's dealer report is type 2 (the app appends "2&vin=..." to the config's "...?TYPE="); AutoCheck has one.
			if (service.equals("carfax") && !"2".equals(p.get("TYPE"))) {
				return error(root, "Unknown report type");
			}
			if (!validLogin(service, p.getOrDefault("user", ""), p.getOrDefault("pwd", ""))) {
				return error(root, "Invalid dealer login");
			}
			NodeList vehicles = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new File(DealerBackend.DATA, "reports/vehicle-history.xml")).getElementsByTagName("vehicle");
			for (int i = 0; i < vehicles.getLength(); i++) {
				Element v = (Element) vehicles.item(i);
				if (v.getAttribute("vin").equalsIgnoreCase(vin)) {
					return build(root, title, v);
				}
			}
			return error(root, "No history records for VIN " + vin);
		} catch (Exception e) {
			return error(root, e.toString());
		}
	}

	static String build(String root, String title, Element v) {
		NodeList events = v.getElementsByTagName("event");
		int owners = 0;
		boolean buyback = true;
		List<String> types = new ArrayList<String>();
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < events.getLength(); i++) {
			Element e = (Element) events.item(i);
			String type = e.getAttribute("type");
			owners = Math.max(owners, Integer.parseInt(e.getAttribute("owner")));
			types.add(type);
			buyback &= !NO_BUYBACK.contains(type);
			rows.append("<tr><td>").append(e.getAttribute("date")).append("</td><td>").append(e.getAttribute("owner"))
					.append("</td><td>").append(e.getAttribute("odometer")).append("</td><td>")
					.append(escape(e.getTextContent().trim())).append("</td></tr>");
		}
		StringBuilder summary = new StringBuilder();
		StringBuilder indicators = new StringBuilder();
		for (String kind : INDICATORS) {
			boolean found = types.contains(kind);
			indicators.append('<').append(kind).append("_indicator>").append(found ? "Y" : "N").append("</")
					.append(kind).append("_indicator>");
			if (found) {
				summary.append("<li>").append(kind.replace('_', ' ')).append(" reported</li>");
			}
		}
		String html = "<!DOCTYPE html>\n<html><body><h2>" + title + " Vehicle History Report</h2><p>"
				+ escape(v.getAttribute("year") + " " + v.getAttribute("make") + " " + v.getAttribute("model")) + " &mdash; VIN "
				+ escape(v.getAttribute("vin")) + "</p><p>Owners: " + owners + "</p><p>Buyback guarantee: "
				+ (buyback ? "qualifies" : "does not qualify") + "</p><ul>"
				+ (summary.length() > 0 ? summary : "<li>No problems reported</li>")
				+ "</ul><table><tr><th>Date</th><th>Owner</th><th>Odometer</th><th>Record</th></tr>" + rows
				+ "</table></body></html>";
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><" + root + "><vin>" + escape(v.getAttribute("vin"))
				+ "</vin><fullreport><![CDATA[" + html + "]]></fullreport><number_of_owners>" + owners
				+ "</number_of_owners><bbg_indicator>" + (buyback ? "Y" : "N") + "</bbg_indicator>" + indicators + "</"
				+ root + ">";
	}

	static String error(String root, String message) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><" + root + "><error>" + escape(message) + "</error></" + root + ">";
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
