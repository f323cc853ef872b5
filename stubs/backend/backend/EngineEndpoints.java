/*
 * Stand-in for the valuation data download (Constants.test_dataDownload1): answers bbdata.zip, a zip built at request
 * time from every data file in stubs/data/engine (the engine's .bbx files in the layouts the engine reads).
 */
package backend;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class EngineEndpoints {

	public static final String DATA_PATH = "/data/Valuation/bbdata.zip";
	public static final File DIR = new File(DealerBackend.DATA, "engine");

	static void register(HttpServer server) {
		server.createContext(DATA_PATH, exchange -> {
			DealerBackend.params(exchange);
			File[] files = DIR.listFiles(File::isFile);
			if (files == null || files.length == 0 || !exchange.getRequestURI().getPath().equals(DATA_PATH)) {
				DealerBackend.notFound(exchange);
				return;
			}
			Arrays.sort(files);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
				for (File f : files) {
					zip.putNextEntry(new ZipEntry(f.getName()));
					zip.write(Files.readAllBytes(f.toPath()));
					zip.closeEntry();
				}
			}
			DealerBackend.send(exchange, 200, "application/zip", bytes.toByteArray());
		});
	}
}
