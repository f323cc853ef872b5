/*
 * Stand-in for the dealer's inventory web services: the inventory feed of a dealer (the config's vehicleInventoryURL,
 * by DEALER_ID), the photo list of a vehicle (vehicleAddtionalImagesURL, by VIN), the "more info" page of a vehicle
 * (vehicleAddtionalInfoURL, by VIN) and the vehicle pictures themselves, all from stubs/data/inventory.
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
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class InventoryEndpoints {

	public static final String FEED_PATH = "/webservices/inventoryparks.php";
	public static final String PHOTOS_PATH = "/webservices/vehicleimages.php";
	public static final String INFO_PATH = "/webservices/vehicleinfo.php";
	public static final String IMAGES_PATH = "/images/inventory/";
	public static final String IMAGES_URL = "http://dealer-images.example" + IMAGES_PATH;
	static final File DIR = new File(DealerBackend.DATA, "inventory");

	static void register(HttpServer server) {
		server.createContext(FEED_PATH, exchange -> {
			Map<String, String> p = DealerBackend.params(exchange);
			StringBuilder xml = new StringBuilder();
			int count = 0;
			for (Element v : vehicles("DEALER_ID", p.getOrDefault("DEALER_ID", "").trim())) {
				xml.append("<VEHICLE>");
				for (Node c = v.getFirstChild(); c != null; c = c.getNextSibling()) {
					if (c instanceof Element) {
						xml.append(element(c.getNodeName(), c.getTextContent().trim()));
					}
				}
				List<String> photos = photos(v);
				xml.append(element("IMAGEURLS", IMAGES_URL + (photos.isEmpty() ? "nophoto.png" : photos.get(0))));
				xml.append("</VEHICLE>");
				count++;
			}
			DealerBackend.sendXml(exchange, "<results count=\"" + count + "\">" + xml + "</results>");
		});
		server.createContext(PHOTOS_PATH, exchange -> {
			Map<String, String> p = DealerBackend.params(exchange);
			String vin = p.getOrDefault("VIN", "").trim();
			List<String> urls = new ArrayList<String>();
			for (Element v : vehicles("VIN", vin)) {
				for (String photo : photos(v)) {
					urls.add(IMAGES_URL + photo);
				}
			}
			DealerBackend.sendXml(exchange, "<results count=\"" + urls.size() + "\">" + (urls.isEmpty() ? ""
					: "<VEHICLE_IMAGES>" + element("VIN", vin) + element("IMAGEURLS", String.join(",", urls))
							+ "</VEHICLE_IMAGES>") + "</results>");
		});
		server.createContext(INFO_PATH, exchange -> {
			Map<String, String> p = DealerBackend.params(exchange);
			List<Element> found = vehicles("VIN", p.getOrDefault("VIN", "").trim());
			if (found.isEmpty()) {
				DealerBackend.notFound(exchange);
				return;
			}
			Element v = found.get(0);
			StringBuilder html = new StringBuilder("<html><body><h1>").append(escape(text(v, "VEHICLE_YEAR") + " "
					+ text(v, "VEHICLE_MAKE") + " " + text(v, "VEHICLE_MODEL"))).append("</h1><table>");
			for (Node c = v.getFirstChild(); c != null; c = c.getNextSibling()) {
				if (c instanceof Element) {
					html.append("<tr><th>").append(c.getNodeName()).append("</th><td>")
							.append(escape(c.getTextContent().trim())).append("</td></tr>");
				}
			}
			for (String photo : photos(v)) {
				html.append("<tr><td colspan=\"2\"><img src=\"").append(IMAGES_URL).append(photo).append("\"></td></tr>");
			}
			DealerBackend.send(exchange, 200, "text/html; charset=utf-8",
					html.append("</table></body></html>").toString().getBytes(StandardCharsets.UTF_8));
		});
		server.createContext(IMAGES_PATH, exchange -> {
			DealerBackend.params(exchange);
			String name = exchange.getRequestURI().getPath().substring(IMAGES_PATH.length());
			File file = new File(DIR, "images/" + name);
			if (name.contains("/") || !file.isFile()) {
				DealerBackend.notFound(exchange);
				return;
			}
			DealerBackend.send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
		});
	}

	/** The vehicles of vehicles.xml whose DEALER_ID attribute (or VEHICLE_VIN, for "VIN") equals value. */
	static List<Element> vehicles(String key, String value) {
		List<Element> out = new ArrayList<Element>();
		try {
			NodeList all = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new File(DIR, "vehicles.xml")).getElementsByTagName("VEHICLE");
			for (int i = 0; i < all.getLength(); i++) {
				Element v = (Element) all.item(i);
				String have = key.equals("VIN") ? text(v, "VEHICLE_VIN") : v.getAttribute(key);
				if (!value.isEmpty() && have.equalsIgnoreCase(value)) {
					out.add(v);
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return out;
	}

	static List<String> photos(Element v) {
		List<String> out = new ArrayList<String>();
		for (String s : v.getAttribute("PHOTOS").split(",")) {
			if (!s.trim().isEmpty()) {
				out.add(s.trim());
			}
		}
		return out;
	}

	static String text(Element v, String tag) {
		NodeList n = v.getElementsByTagName(tag);
		return n.getLength() == 0 ? "" : n.item(0).getTextContent().trim();
	}

	static String element(String tag, String text) {
		return "<" + tag + ">" + escape(text) + "</" + tag + ">";
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
