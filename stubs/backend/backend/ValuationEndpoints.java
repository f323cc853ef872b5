/*
 * Stand-in for the dealer's recall-notice web service (the dealer config's recallNoticeURL): answers the RECALL records
 * of stubs/data/valuation/recalls.xml whose YEAR, MAKE and MODEL match the request's. The app strips every blank from
 * the request URL, so names are compared without blanks and case. It also serves the specification sheets that
 * SpecsTrends loads (Constants.prod_specificationURL + spec code + ".pdf"), one placeholder file per spec code in
 * stubs/data/valuation/, and answers 404 for any other code.
 */
package backend;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ValuationEndpoints {

	public static final String RECALL_PATH = "/webservices/recallnotice.php";
	public static final String SPECIFICATION_PATH = "/data/Specifications/";

	static void register(HttpServer server) {
		server.createContext(RECALL_PATH, exchange -> {
			Map<String, String> p = DealerBackend.params(exchange);
			String year = p.getOrDefault("YEAR", "");
			String make = p.getOrDefault("MAKE", "");
			String model = p.getOrDefault("MODEL", "");
			if (year.isEmpty() || make.isEmpty() || model.isEmpty()) {
				DealerBackend.send(exchange, 400, "text/html",
						"<html><body>Missing YEAR, MAKE or MODEL".getBytes(StandardCharsets.UTF_8));
				return;
			}
			try {
				DealerBackend.sendXml(exchange, recalls(year, make, model));
			} catch (Exception e) {
				DealerBackend.send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
			}
		});
		// the spec code's sheet, when stubs/data/valuation/ holds one
		server.createContext(SPECIFICATION_PATH, exchange -> {
			DealerBackend.params(exchange);
			String name = exchange.getRequestURI().getPath().substring(SPECIFICATION_PATH.length());
			File sheet = new File(DealerBackend.DATA, "valuation/" + name);
			if (!name.endsWith(".pdf") || !sheet.isFile()) {
				DealerBackend.notFound(exchange);
				return;
			}
			DealerBackend.send(exchange, 200, "application/pdf", Files.readAllBytes(sheet.toPath()));
		});
	}

	/** The matching RECALL records under a RECALLS root whose count attribute says how many. */
	static String recalls(String year, String make, String model) throws Exception {
		Document data = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(DealerBackend.DATA, "valuation/recalls.xml"));
		Document out = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = out.createElement("RECALLS");
		out.appendChild(root);
		NodeList recalls = data.getElementsByTagName("RECALL");
		for (int i = 0; i < recalls.getLength(); i++) {
			Element r = (Element) recalls.item(i);
			if (same(r, "YEAR", year) && same(r, "MAKE", make) && same(r, "MODEL", model)) {
				root.appendChild(out.importNode(r, true));
			}
		}
		root.setAttribute("count", Integer.toString(root.getElementsByTagName("RECALL").getLength()));
		return DealerBackend.xml(out);
	}

	private static boolean same(Element r, String tag, String asked) {
		String value = r.getElementsByTagName(tag).item(0).getTextContent();
		return value.replaceAll("\\s+", "").equalsIgnoreCase(asked.replaceAll("\\s+", ""));
	}
}
