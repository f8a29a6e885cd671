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
		String[] proxySets = registryProxyText.split(":");
		this.proxyServer = proxySets[0];
		this.proxyPort = proxySets[1];
	}

	public String getProxyServer() {
		return proxyServer;
	}

	public String getProxyPort() {
		return proxyPort;
	}
	

}
