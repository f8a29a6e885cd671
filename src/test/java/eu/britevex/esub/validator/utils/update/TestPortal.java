package eu.britevex.esub.validator.utils.update;

import eu.britevex.esub.validator.TestSubmissions;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * The portal stand-in (stubs/Portal.java) in a process of its own, and test configuration repositories for it.
 */
public class TestPortal implements AutoCloseable {

	private final Process process;
	private final int port;
	/** The requests the portal answered. */
	public final List<String> requests = new CopyOnWriteArrayList<>();

	private TestPortal(Path folder) throws Exception {
		// Runs Portal.java as a source file on the test's own JVM. The relative path requires the
		// project root as the working directory. Port 0 lets the system choose a free port.
		process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"stubs/Portal.java", "0", folder.toString(), "1.0.0").redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
		// Blocks until Portal prints its first line, "port N: ...", and takes N from it. If the
		// process dies first, readLine gives null and this throws.
		port = Integer.parseInt(out.readLine().replaceFirst("port (\\d+):.*", "$1"));
		// Collects every later line, one per request, plus any error output, since stderr is
		// merged into stdout. The thread is a daemon so it does not keep the JVM alive. The test
		// thread reads the list while this thread adds to it, hence CopyOnWriteArrayList.
		Thread reader = new Thread(() -> out.lines().forEach(requests::add));
		reader.setDaemon(true);
		reader.start();
	}

	public static TestPortal start(Path folder) throws Exception {
		return new TestPortal(folder);
	}

	public int port() {
		return port;
	}

	@Override
	public void close() {
		// Does not wait for the process to end.
		process.destroy();
	}

	/**
	 * A repository with the bundled test configurations and a new one, GHSTS-basic_1.1.
	 * 
	 * @param md5 the MD5 the set gives for the new zip, or null for the right one
	 */
	public static Path repositoryWithNewConfiguration(Path folder, String md5) throws Exception {
		TestSubmissions.copyBundledTestConfigs(folder);
		Path zip = folder.resolve("TestConfigurations/GHSTS/GHSTS-basic_1.1.zip");
		try (ZipInputStream in = new ZipInputStream(Files.newInputStream(folder.resolve("TestConfigurations/GHSTS/GHSTS-basic_1.0.zip")));
				ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
			for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
				// Entry paths carry the new id, e.g. GHSTS-basic_1.0/TestConfiguration.xml becomes
				// GHSTS-basic_1.1/TestConfiguration.xml.
				out.putNextEntry(new ZipEntry(entry.getName().replace("GHSTS-basic_1.0", "GHSTS-basic_1.1")));
				// Copies only the current entry's data; the stream ends at the entry boundary.
				in.transferTo(out);
			}
		}
		// The zip streams are closed by now, so the MD5 is taken over the complete file. If the
		// exact GHSTS tag text is not found, the set stays unchanged without any error.
		Path set = folder.resolve("TestConfigurations.xml");
		String text = new String(Files.readAllBytes(set), StandardCharsets.UTF_8);
		Files.write(set, text.replace("<test-standard name=\"GHSTS\">", "<test-standard name=\"GHSTS\">"
				+ "<test-config scope=\"GHSTS-basic\" version=\"1.1\"><status>released</status><name>GHSTS basic checks 1.1</name>"
				+ "<description>d</description><standard-min>1.0</standard-min><md5>" + (md5 != null ? md5 : TestSubmissions.md5(zip))
				+ "</md5></test-config>").getBytes(StandardCharsets.UTF_8));
		return folder;
	}

	/** The settings file exists before ConfigHandler loads: outside the program it cannot copy the bundled one. */
	public static void createSettingsFile(Path appData) throws Exception {
		Files.createDirectories(appData.resolve("config"));
		// Only a comment line, so every setting keeps its default.
		Files.write(appData.resolve("config/settings.properties"), Collections.singleton("# test settings"));
	}
}
