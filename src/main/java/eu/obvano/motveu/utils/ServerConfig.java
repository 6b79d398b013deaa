/*
 * Reads the server address, server key and vendor id from system properties, through one instance
 * created on first use.
 */
package eu.obvano.motveu.utils;

/**
 * The server settings. The address is read from the system property motveu.server and defaults to
 * a middleware on this machine; motveu.server.key gives the server key and motveu.vendor the vendor.
 */
public class ServerConfig {

    private static ServerConfig instance;

    public static synchronized ServerConfig getInstance() {
        if (instance == null) instance = new ServerConfig();
        return instance;
    }

    /**
     * Ends with a slash. Read on each call, so services built later follow a changed setting.
     */
    public String getServerUrl() {
        String url = System.getProperty("motveu.server", "http://localhost:8080/");
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * The first argument of every CSMS request. It names the client, not the customer, so it can be
     * sent before login.
     */
    public String getAuthHeader() {
        return "Server " + System.getProperty("motveu.server.key", "local-tv");
    }

    public int getVendorId() {
        // Integer.getInteger falls back to 1 when the property is missing or is not a number.
        return Integer.getInteger("motveu.vendor", 1);
    }
}
