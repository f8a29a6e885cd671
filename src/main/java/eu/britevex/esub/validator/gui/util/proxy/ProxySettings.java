package eu.britevex.esub.validator.gui.util.proxy;

/**
 * A helper class used to store the IE proxy settings
 *  
 *
 */
public class ProxySettings {
	
	private String proxyServer;
	private String proxyPort;
	
	public ProxySettings(String registryProxyText) {
		// "server:port", or per protocol "ftp=server:port;http=server:port;...": the http entry, else the first
		String[] proxySets = registryProxyText.replaceFirst("^(.*;)?http=", "").replaceFirst("^\\w+=", "").split(";")[0].split(":");
		// For example, "ftp=f:21;http=h:8080" gives server h and port 8080. A text without a colon
		// gives an empty port.
		this.proxyServer = proxySets[0];
		this.proxyPort = proxySets.length > 1 ? proxySets[1] : "";
	}

	public String getProxyServer() {
		return proxyServer;
	}

	public String getProxyPort() {
		return proxyPort;
	}
	

}
