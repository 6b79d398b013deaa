package eu.obvano.motveu.utils;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services: CSMS services under csms/ and middleware services under mw/ of the
 * server address in ServerConfig. All share one HTTP client, and all call back on the main thread,
 * where the view models set their LiveData.
 */
public class ServiceLocator {

    private static ServiceLocator instance;

    private final OkHttpClient client = new OkHttpClient();
    private final GsonConverterFactory converter = GsonConverterFactory.create(new GsonBuilder()
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .create());

    public static synchronized ServiceLocator getInstance() {
        if (instance == null) instance = new ServiceLocator();
        return instance;
    }

    public <T> T createCsmsService(Class<T> service) {
        return createService(service, "csms/");
    }

    public <T> T createMwService(Class<T> service) {
        return createService(service, "mw/");
    }

    /**
     * The portal this client belongs to: the system property motveu.portal, 1 by default.
     */
    public int getPortalId() {
        return Integer.getInteger("motveu.portal", 1);
    }

    private <T> T createService(Class<T> service, String path) {
        return new Retrofit.Builder()
                .baseUrl(ServerConfig.getInstance().getServerUrl() + path)
                .client(client)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(converter)
                .build()
                .create(service);
    }
}
