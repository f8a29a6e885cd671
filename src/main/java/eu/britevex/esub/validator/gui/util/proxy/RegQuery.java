/*
 * Reads the current user's proxy settings by running the Windows "reg query" command on the
 * Internet Settings key and taking one value out of its text output. getProxyEnableSetting and
 * getProxyServerSetting each pass a value name and its registry type token to getRegistryData.
 * That method starts the process, drains its output on a StreamReader thread while waiting for it
 * to exit, and then returns the text after the type token. Failures to start the process or to
 * read its output are logged and rethrown.
 */
package eu.britevex.esub.validator.gui.util.proxy;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This helper class obtains the IE proxy settings from Windows registry
 * by running the "reg query" command and evaluating its output.
 * 
 */
public class RegQuery {

	private static final Logger log = LogManager.getLogger(RegQuery.class);

	private static final String REGQUERY_UTIL = "reg query ";
	private static final String REG_BASE_PATH = "\"HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Internet Settings\"";
	private static final String REGDWRD_TOKEN = "REG_DWORD";
	private static final String REGSTR_TOKEN = "REG_SZ";
	/**
	 * The value name is appended to this prefix, giving "reg query <key> /v ProxyEnable".
	 */
	private static final String COMPUTER_IE_PROXY_PATH = REGQUERY_UTIL + REG_BASE_PATH + " /v ";
	private static final String REG_PROXY_ENABLE = "ProxyEnable";
	private static final String REG_PROXY_SERVER = "ProxyServer";


	/**
	 * @return status proxy is enabled
	 * @throws Exception
	 *             on regquery errors
	 */
	public static boolean getProxyEnableSetting() throws Exception {
		String proxyEnText = getRegistryData(REGDWRD_TOKEN,REG_PROXY_ENABLE);
		// reg prints a DWORD in hex, so an enabled proxy reads "0x1"; any other value, or null
		// when the token is missing, gives false.
		if ("0x1".equals(proxyEnText)) {
			return true;
		}
		return false;
	}

	/**
	 * @return proxy
	 * @throws Exception
	 *             on regquery errors
	 */
	public static String getProxyServerSetting() throws Exception {
		return getRegistryData(REGSTR_TOKEN,REG_PROXY_SERVER);
		
	}

	private static String getRegistryData(final String regToken, final String regProxyKey) throws Exception {
		Process process = null;

		try {
			process = Runtime.getRuntime().exec(
					COMPUTER_IE_PROXY_PATH + regProxyKey );

		} catch (IOException ex) {
			log.error("Could not execute registry query to identify IE proxy settings. Error message: {}",ex.getMessage());
			log.error(ex);
			throw ex;
		}

		try (InputStream is = process.getInputStream() ) {
			StreamReader reader = new StreamReader(is);

			// The reader must run before waitFor, so the output pipe is drained while the process
			// runs; join then makes sure the whole output has been read.
			reader.start();
			process.waitFor();
			reader.join();

			String result = reader.getResult();
			// A null result means the reader caught an IOException, so that stored exception is
			// thrown.
			if (result == null) {
				log.error("Could not read from the registry query process. Error message: {}",reader.getException().getMessage());
				log.error(reader.getException());
				throw reader.getException();
			} else {
				// Only the first occurrence counts. For example, from "ProxyServer    REG_SZ
				// host:8080" it returns "host:8080", with trim removing the padding and the
				// trailing line break.
				int p = result.indexOf(regToken);
				if (p != -1) {
					return result.substring(p + regToken.length()).trim();
				}
			}
		} catch (Exception ex) {
			log.error("Could not read or evaluate results from the registry query process. Error message: {}",ex.getMessage());
			log.error(ex);
			throw ex;
		}
		// Reached when the token does not occur in the output, for example when the value is not
		// set.
		return null;
	}

	/**
	 * 
	 * An InputStream reader thread. We have to consume the input stream from
	 * the process, otherwise it will hang.
	 */
	static class StreamReader extends Thread {

		private InputStream is;
		private String result;
		private IOException ioex;

		StreamReader(InputStream is) {
			this.is = is;
		}

		@Override
		public void run() {
			try (StringWriter sw = new StringWriter() ) {
				int c;
				while ((c = is.read()) != -1) {
					// Each byte is written as one char, with no charset decoding.
					sw.write(c);
				}

				this.result = sw.toString();
			} catch (IOException ex) {
				// The null result is what getRegistryData checks to detect a failed read.
				this.result = null;
				this.ioex = ex;
			}
		}

		public String getResult() {
			return result;
		}

		public IOException getException() {
			return ioex;
		}
	}
}
