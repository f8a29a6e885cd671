package eu.britevex.esub.validator.gui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the built program the way the README does, on its own Xvfb display, waits until the window, the Tests part
 * and the startup command are up, and closes it. Fails when the model, a part or a handler cannot be created.
 */
public class StartIT {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void programStartsWithItsPartsAndStartupCommand() throws Exception {
		Path appData = tmp.newFolder("appdata").toPath();
		Path appDir = appData.resolve("CLE/eSubmissionValidator");
		Files.createDirectories(appDir.resolve("config"));
		// no version check against the vendor's portal: the startup command goes straight on to install the test configurations
		Files.write(appDir.resolve("config/settings.properties"), "checkVersionOnStart=false\n".getBytes(StandardCharsets.UTF_8));

		// -displayfd 1 makes Xvfb pick a free display and write its number to standard output once
		// it is ready, so reading that line waits for the server and never clashes with a display
		// already in use.
		Process xvfb = new ProcessBuilder("Xvfb", "-displayfd", "1", "-screen", "0", "1280x1024x24", "-nolisten", "tcp").start();
		String display = new BufferedReader(new InputStreamReader(xvfb.getInputStream(), StandardCharsets.UTF_8)).readLine();
		Path output = tmp.getRoot().toPath().resolve("output.txt");
		ProcessBuilder start = new ProcessBuilder("./start.sh").redirectErrorStream(true).redirectOutput(output.toFile());
		start.environment().put("DISPLAY", ":" + display);
		start.environment().put("APPDATA", appData.toString());
		Process app = start.start();
		try {
			Path installed = appDir.resolve("TestConfigurations/GHSTS/GHSTS-basic_1.0/TestConfiguration.xml");
			// Waits at most 240 × 500 ms = 2 minutes, and stops early if the program has already
			// exited.
			for (int i = 0; i < 240 && app.isAlive() && !Files.exists(installed); i++) {
				Thread.sleep(500);
			}
			// Gives the rest of the startup time to write its output before the output is read.
			Thread.sleep(2000);
			String out = new String(Files.readAllBytes(output), StandardCharsets.UTF_8);
			assertTrue("the startup command installed the test configurations:\n" + out, Files.exists(installed));
			String log = new String(Files.readAllBytes(appDir.resolve("log/eSubmissionValidator.log")), StandardCharsets.UTF_8);
			assertTrue(log, log.contains("*** Initialize Application ***"));
			// (?s) lets .* span lines. "!ENTRY <plugin> 4 " is an Eclipse log entry of severity 4,
			// an error.
			assertFalse("errors of the workbench:\n" + out, out.matches("(?s).*(!ENTRY \\S+ 4 |Unable to create|InjectionException).*"));
		} finally {
			// Asks the program to end, waits up to 20 s, then kills it if it is still running.
			app.destroy();
			app.waitFor(20, TimeUnit.SECONDS);
			app.destroyForcibly();
			xvfb.destroy();
		}
	}
}
