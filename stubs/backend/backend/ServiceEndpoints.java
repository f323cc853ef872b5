/*
 * Stand-in for the dealer's service-history web service (the config's serviceHistoryURL): answers a customer's
 * repair orders from stubs/data/service/records.xml, found by dealer, first and last name (and CUST_ID when given),
 * limited to the vehicle whose VIN ends with the VIN asked for.
 */
package backend;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ServiceEndpoints {

	public static final String HISTORY_PATH = "/webservices/servicehistory.php";

	static void register(HttpServer server) {
		server.createContext(HISTORY_PATH, exchange -> {
			Map<String, String> p = DealerBackend.params(exchange);
			String dealer = p.getOrDefault("DEALER_ID", "").trim();
			String first = p.getOrDefault("FIRST_NAME", "").trim();
			String last = p.getOrDefault("LAST_NAME", "").trim();
			String vin = p.getOrDefault("VIN", "").trim().toUpperCase();
			String custId = p.getOrDefault("CUST_ID", "").trim();
			if (dealer.isEmpty() || first.isEmpty() || last.isEmpty() || vin.isEmpty()) {
				DealerBackend.send(exchange, 400, "text/html",
						"<html><body>Missing DEALER_ID, FIRST_NAME, LAST_NAME or VIN".getBytes(StandardCharsets.UTF_8));
				return;
			}
			try {
				DealerBackend.sendXml(exchange, history(dealer, first, last, vin, custId));
			} catch (Exception e) {
				DealerBackend.send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
			}
		});
	}

	/** The SERVICE records of the matching customer, each with that customer's CUSTOMER_NUMBER. */
	static String history(String dealer, String first, String last, String vin, String custId) throws Exception {
		Document data = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(DealerBackend.DATA, "service/records.xml"));
		Document out = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = out.createElement("SERVICE_HISTORY");
		out.appendChild(root);
		NodeList customers = data.getElementsByTagName("CUSTOMER");
		for (int i = 0; i < customers.getLength(); i++) {
			Element c = (Element) customers.item(i);
			if (!c.getAttribute("DEALER_ID").equals(dealer) || !c.getAttribute("FIRST_NAME").equalsIgnoreCase(first)
					|| !c.getAttribute("LAST_NAME").equalsIgnoreCase(last)
					|| (!custId.isEmpty() && !c.getAttribute("NUMBER").equals(custId))) {
				continue;
			}
			NodeList services = c.getElementsByTagName("SERVICE");
			for (int j = 0; j < services.getLength(); j++) {
				Element s = (Element) services.item(j);
				String recordVin = s.getElementsByTagName("VEHICLE_VIN").item(0).getTextContent().trim().toUpperCase();
				if (recordVin.endsWith(vin)) {
					Element copy = (Element) out.importNode(s, true);
					Element number = out.createElement("CUSTOMER_NUMBER");
					number.setTextContent(c.getAttribute("NUMBER"));
					copy.appendChild(number);
					root.appendChild(copy);
				}
			}
		}
		return DealerBackend.xml(out);
	}
}
