/*
 * Stand-in for the dealer-config server (Constants.configFileUrl: <name>.xml, the configs the app bundles in
 * src/main/res/raw, then those of stubs/data/start) and for the usage ping (the config's usageURL), which adds each
 * USAGE_COUNT it receives to its dealer's and usage type's total.
 */
package backend;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StartEndpoints {

	public static final String CONFIG_PATH = "/data/Config/";
	public static final String USAGE_PATH = "/webservices/usage.php";
	public static final File DIR = new File("src/main/res/raw");
	static final File MORE = new File("stubs/data/start");

	/** Usage counts received, by "dealerId/deviceId/usageType". */
	private static final Map<String, Integer> usage = new ConcurrentHashMap<String, Integer>();

	static void register(HttpServer server) {
		server.createContext(CONFIG_PATH, exchange -> {
			DealerBackend.params(exchange);
			String name = exchange.getRequestURI().getPath().substring(CONFIG_PATH.length());
			File file = new File(DIR, name);
			file = file.isFile() ? file : new File(MORE, name);
			if (!name.matches("[A-Za-z0-9_-]+\\.xml") || !file.isFile()) {
				DealerBackend.notFound(exchange);
				return;
			}
			DealerBackend.send(exchange, 200, "text/xml; charset=utf-8", Files.readAllBytes(file.toPath()));
		});
		server.createContext(USAGE_PATH, exchange -> {
			Map<String, String> p = DealerBackend.params(exchange);
			String dealer = p.getOrDefault("DEALER_ID", "");
			String type = p.getOrDefault("USAGE_TYPE", "");
			int count;
			try {
				count = Integer.parseInt(p.getOrDefault("USAGE_COUNT", ""));
			} catch (NumberFormatException e) {
				count = -1;
			}
			if (dealer.isEmpty() || type.isEmpty() || count < 1) {
				DealerBackend.send(exchange, 400, "text/plain",
						"DEALER_ID, USAGE_TYPE and a positive USAGE_COUNT are needed".getBytes(StandardCharsets.UTF_8));
				return;
			}
			int total = usage.merge(dealer + "/" + p.getOrDefault("DEVICE_ID", "") + "/" + type, count, Integer::sum);
			DealerBackend.sendXml(exchange, "<USAGE><DEALER_ID>" + dealer + "</DEALER_ID><USAGE_TYPE>" + type
					+ "</USAGE_TYPE><TOTAL>" + total + "</TOTAL></USAGE>");
		});
	}

	/** Total usage count received for this dealer, device and usage type. */
	public static int usageCount(String dealerId, String deviceId, String usageType) {
		return usage.getOrDefault(dealerId + "/" + deviceId + "/" + usageType, 0);
	}
}
