/*
 * Stand-in for the dealer's customer-messaging web services and for the reverse-geocoding service the app asks for a
 * postal code:
 * - viewMessageURL (messages.php?DEALER_ID=..&FROMDATE=yyyy-MM-dd HH:mm:ss.SSS): the dealer's messages of
 *   stubs/data/dealer/messages.xml that have begun and still run after FROMDATE (all of them when FROMDATE is blank),
 *   with the server's CURRENT_TIMESTAMP for the next request's FROMDATE;
 * - messageReadURL (messageread.php?MESSAGE_ID=..&CUSTOMER_ID=..): a read receipt, counted on the message;
 * - https://maps.googleapis.com/maps/api/geocode/xml?latlng=lat,lng: the nearest place of stubs/data/dealer/places.csv
 *   within 20 km, as a GeocodeResponse (ZERO_RESULTS when none). It listens on port 443 of the address the hosts file
 *   gives maps.googleapis.com, with the certificate of stubs/data/dealer/geocode.p12 (password changeit), which the
 *   JVM trusts through javax.net.ssl.trustStore.
 */
package backend;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DealerEndpoints {

	public static final String MESSAGES_PATH = "/webservices/messages.php";
	public static final String READ_PATH = "/webservices/messageread.php";
	public static final String GEOCODE_PATH = "/maps/api/geocode/xml";
	public static final File DIR = new File(DealerBackend.DATA, "dealer");

	/** Read receipts received, by message id. */
	private static final Map<String, Integer> reads = new ConcurrentHashMap<String, Integer>();

	static void register(HttpServer server) throws IOException {
		server.createContext(MESSAGES_PATH, exchange -> {
			Map<String, String> p = DealerBackend.params(exchange);
			String dealer = p.getOrDefault("DEALER_ID", "").trim();
			String from = p.getOrDefault("FROMDATE", "").trim();
			if (dealer.isEmpty()) {
				DealerBackend.send(exchange, 400, "text/plain", "Missing DEALER_ID".getBytes(StandardCharsets.UTF_8));
				return;
			}
			try {
				DealerBackend.sendXml(exchange, messages(dealer, from, new Date()));
			} catch (Exception e) {
				DealerBackend.send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
			}
		});
		server.createContext(READ_PATH, exchange -> {
			String id = DealerBackend.params(exchange).getOrDefault("MESSAGE_ID", "").trim();
			try {
				if (find(id) == null) {
					DealerBackend.notFound(exchange);
					return;
				}
			} catch (Exception e) {
				DealerBackend.send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
				return;
			}
			int count = reads.merge(id, 1, Integer::sum);
			DealerBackend.sendXml(exchange, "<MESSAGE_READ><ID>" + id + "</ID><READ_COUNT>" + count + "</READ_COUNT></MESSAGE_READ>");
		});

		InetAddress geocoder;
		try {
			geocoder = InetAddress.getByName("maps.googleapis.com");
		} catch (java.net.UnknownHostException e) {
			return; // a hosts file without the geocoding host: that request is not answered here
		}
		HttpsServer https = HttpsServer.create(new InetSocketAddress(geocoder, 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(serverContext()));
		https.createContext(GEOCODE_PATH, exchange -> {
			String[] latlng = DealerBackend.params(exchange).getOrDefault("latlng", "").split(",");
			try {
				DealerBackend.sendXml(exchange, geocode(Double.parseDouble(latlng[0]), Double.parseDouble(latlng[1])));
			} catch (RuntimeException e) {
				DealerBackend.sendXml(exchange, "<GeocodeResponse><status>INVALID_REQUEST</status></GeocodeResponse>");
			}
		});
		https.start();
	}

	/** The MMD_MESSAGES answer: CURRENT_TIMESTAMP and the dealer's messages that have begun and end after FROMDATE. */
	static String messages(String dealer, String from, Date now) throws Exception {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(now);
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><MMD_MESSAGES><CURRENT_TIMESTAMP>")
				.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(now)).append("</CURRENT_TIMESTAMP>");
		NodeList list = load().getElementsByTagName("message");
		for (int i = 0; i < list.getLength(); i++) {
			Element m = (Element) list.item(i);
			String end = m.getAttribute("END_DT") + " 23:59:59.999";
			if (m.getAttribute("DEALER_ID").equals(dealer) && m.getAttribute("BEGIN_DT").compareTo(today) <= 0
					&& end.compareTo(from) > 0) {
				xml.append("<MESSAGE><ID>").append(m.getAttribute("ID")).append("</ID><SUBJECT>")
						.append(text(m, "SUBJECT")).append("</SUBJECT><BEGIN_DT>").append(m.getAttribute("BEGIN_DT"))
						.append("</BEGIN_DT><END_DT>").append(m.getAttribute("END_DT")).append("</END_DT><BODY>")
						.append(text(m, "BODY")).append("</BODY><READ_COUNT>").append(readCount(m.getAttribute("ID")))
						.append("</READ_COUNT></MESSAGE>");
			}
		}
		return xml.append("</MMD_MESSAGES>").toString();
	}

	/** The read receipts received for a message. */
	public static int readCount(String messageId) {
		return reads.getOrDefault(messageId, 0);
	}

	static String geocode(double lat, double lng) throws IOException {
		String[] best = null;
		double bestKm = 20;
		for (String line : Files.readAllLines(new File(DIR, "places.csv").toPath(), StandardCharsets.UTF_8)) {
			if (line.startsWith("#") || line.trim().isEmpty()) {
				continue;
			}
			String[] f = line.split(",");
			double km = distanceKm(lat, lng, Double.parseDouble(f[0]), Double.parseDouble(f[1]));
			if (km <= bestKm) {
				best = f;
				bestKm = km;
			}
		}
		if (best == null) {
			return "<GeocodeResponse><status>ZERO_RESULTS</status></GeocodeResponse>";
		}
		return "<GeocodeResponse><status>OK</status><result><type>postal_code</type><formatted_address>" + best[3] + ", "
				+ best[4] + " " + best[2] + ", USA</formatted_address>" + component(best[2], "postal_code")
				+ component(best[3], "locality") + component(best[4], "administrative_area_level_1")
				+ "<geometry><location><lat>" + best[0] + "</lat><lng>" + best[1] + "</lng></location></geometry>"
				+ "</result></GeocodeResponse>";
	}

	private static String component(String name, String type) {
		return "<address_component><long_name>" + name + "</long_name><short_name>" + name + "</short_name><type>" + type
				+ "</type><type>political</type></address_component>";
	}

	private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}

	private static Element find(String id) throws Exception {
		NodeList list = load().getElementsByTagName("message");
		for (int i = 0; i < list.getLength(); i++) {
			if (((Element) list.item(i)).getAttribute("ID").equals(id)) {
				return (Element) list.item(i);
			}
		}
		return null;
	}

	private static org.w3c.dom.Document load() throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(DIR, "messages.xml"));
	}

	private static String text(Element m, String tag) {
		return m.getElementsByTagName(tag).item(0).getTextContent().trim().replace("&", "&amp;").replace("<", "&lt;");
	}

	private static SSLContext serverContext() throws IOException {
		try (InputStream in = new FileInputStream(new File(DIR, "geocode.p12"))) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, "changeit".toCharArray());
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, "changeit".toCharArray());
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), null, null);
			return context;
		} catch (Exception e) {
			throw new IOException("geocode certificate: " + e, e);
		}
	}
}
