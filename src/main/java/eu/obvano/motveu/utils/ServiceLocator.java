/*
 * Singleton factory for Retrofit service proxies. createCsmsService and createMwService pick a
 * base URL and pass it to createService. createService builds a fresh Retrofit around the shared
 * OkHttpClient and Gson converter. The middleware URL stored by setMwUrl is read only when a
 * service is created.
 */
package eu.obvano.motveu.utils;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services: CSMS services under csms/ of the server address in ServerConfig,
 * middleware services under the session's middleware URL, or under mw/ of the server address while
 * the session has none. All share one HTTP client, and all call back on the main thread, where the
 * view models set their LiveData.
 */
public class ServiceLocator {

    private static ServiceLocator instance;

    private String mwUrl;

    private final OkHttpClient client = new OkHttpClient();
    /**
     * Dates in request and response bodies are parsed and written in this pattern, with a 24-hour
     * clock.
     */
    private final GsonConverterFactory converter = GsonConverterFactory.create(new GsonBuilder()
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .create());

    public static synchronized ServiceLocator getInstance() {
        if (instance == null) instance = new ServiceLocator();
        return instance;
    }

    public <T> T createCsmsService(Class<T> service) {
        return createService(service, ServerConfig.getInstance().getServerUrl() + "csms/");
    }

    public <T> T createMwService(Class<T> service) {
        // Falls back to mw/ under the server address while no middleware URL is set; services
        // created earlier keep the URL they were built with.
        return createService(service, mwUrl != null ? mwUrl : ServerConfig.getInstance().getServerUrl() + "mw/");
    }

    /**
     * The middleware URL the session's middleware lists, ending with a slash, or null for none.
     * Services built afterwards use it.
     */
    public void setMwUrl(String url) {
        mwUrl = url;
    }

    /**
     * The portal this client belongs to: the system property motveu.portal, 1 by default.
     */
    public int getPortalId() {
        return Integer.getInteger("motveu.portal", 1);
    }

    private <T> T createService(Class<T> service, String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(converter)
                .build()
                .create(service);
    }
}
