/*
 * Stand-in for the vendor's web portal (test configuration repository and version check), so that updating the test
 * configurations and checking the version run on a machine without it. It serves a folder over HTTP on this machine and answers the version check.
 *
 *   java stubs/Portal.java <port, 0 for any free one> <folder> <latest version>
 *
 * GET /<path>   the file <folder>/<path>: TestConfigurations.xml, TestConfigurations/<standard>/<id>.zip, a p2 repository
 * GET <any path>?tool=validator&version=<semantic>&build=<build>[&system=true]
 *               UPTODATE if <semantic> is not older than the latest version, else OUTDATED
 * Requests for http://<other host>/<path> (the stand-in used as HTTP proxy) are served the same way.
 * The first line printed names the port; then every request is printed.
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class Portal {

	public static void main(String[] args) throws Exception {
		Path folder = Paths.get(args[1]).toAbsolutePath().normalize();
		String latest = args[2];
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			URI uri = exchange.getRequestURI();
			System.out.println(exchange.getRequestMethod() + " " + uri);
			String version = parameter(uri.getRawQuery(), "version");
			byte[] body;
			int status = 200;
			if ("validator".equals(parameter(uri.getRawQuery(), "tool")) && version != null) {
				body = (compare(version, latest) >= 0 ? "UPTODATE" : "OUTDATED").getBytes(StandardCharsets.UTF_8);
			} else {
				Path file = folder.resolve(uri.getPath().substring(1)).normalize();
				if (file.startsWith(folder) && Files.isRegularFile(file)) {
					body = Files.readAllBytes(file);
				} else {
					status = 404;
					body = "not found".getBytes(StandardCharsets.UTF_8);
				}
			}
			exchange.sendResponseHeaders(status, "HEAD".equals(exchange.getRequestMethod()) ? -1 : body.length);
			try (OutputStream os = exchange.getResponseBody()) {
				if (!"HEAD".equals(exchange.getRequestMethod())) {
					os.write(body);
				}
			}
		});
		server.start();
		System.out.println("port " + server.getAddress().getPort() + ": serving " + folder + ", latest version " + latest);
	}

	private static String parameter(String query, String name) {
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith(name + "=")) {
					return pair.substring(name.length() + 1);
				}
			}
		}
		return null;
	}

	/** Compares dotted numeric versions part by part, missing parts count as 0. */
	private static int compare(String a, String b) {
		String[] as = a.split("\\."), bs = b.split("\\.");
		for (int i = 0; i < Math.max(as.length, bs.length); i++) {
			int diff = Integer.compare(i < as.length ? Integer.parseInt(as[i]) : 0, i < bs.length ? Integer.parseInt(bs[i]) : 0);
			if (diff != 0) {
				return diff;
			}
		}
		return 0;
	}
}
