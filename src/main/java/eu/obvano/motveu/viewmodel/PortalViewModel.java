/*
 * Holds the session state of one portal screen and runs its network requests. The two login
 * methods and fetchPortal use the shared server auth header. The other fetch methods sign each
 * request with the customer token from loginResponse and the id from profile, so both of those
 * must be set first. Each request method returns a fresh LiveData that receives one Result: a
 * success, an HTTP error status or a failure. Successful fetches also keep what they got in the
 * fields behind the getters. Channel and favorites answers are written to caches that share one
 * Realm, which onCleared closes.
 */
package eu.obvano.motveu.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import eu.obvano.motveu.api.ChannelApi;
import eu.obvano.motveu.api.CsmsApi;
import eu.obvano.motveu.api.EdgeApi;
import eu.obvano.motveu.api.FavoritesApi;
import eu.obvano.motveu.api.UrlApi;
import eu.obvano.motveu.api.VendorApi;
import eu.obvano.motveu.model.Channel;
import eu.obvano.motveu.model.CsmsBody;
import eu.obvano.motveu.model.Edge;
import eu.obvano.motveu.model.MwBody;
import eu.obvano.motveu.model.Portal;
import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.model.Subscription;
import eu.obvano.motveu.model.Vendor;
import eu.obvano.motveu.repository.ChannelRepository;
import eu.obvano.motveu.repository.EpgRatingRepository;
import eu.obvano.motveu.repository.realm.RealmChannelRepository;
import eu.obvano.motveu.repository.realm.RealmEpgRatingRepository;
import eu.obvano.motveu.responses.CsmsResponse;
import eu.obvano.motveu.responses.LoginResponse;
import eu.obvano.motveu.utils.AuthHeaders;
import eu.obvano.motveu.utils.Result;
import eu.obvano.motveu.utils.ResponseCallback;
import eu.obvano.motveu.utils.ServerConfig;
import eu.obvano.motveu.utils.ServiceLocator;

import io.realm.Realm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import retrofit2.Call;

public class PortalViewModel extends ViewModel {

    /**
     * Built once in the constructor: csmsService through createCsmsService, the other five through
     * createMwService.
     */
    private CsmsApi csmsService;
    private ChannelApi channelService;
    private EdgeApi edgeService;
    private UrlApi urlService;
    private FavoritesApi favoritesService;
    private VendorApi vendorService;
    /**
     * Each field holds only the most recent call of its kind so that cancelCalls can stop it;
     * login and loginWithToken share loginCall, and a new request replaces the reference to the
     * older one.
     */
    private Call<CsmsResponse<Object>> loginCall;
    private Call<CsmsResponse<Subscription>> subscriptionCall;
    private Call<CsmsResponse<List<Edge>>> edgesCall;
    private Call<CsmsResponse<Map<String, String>>> urlCall;
    private Call<CsmsResponse<List<String>>> favoritesCall;
    private Call<CsmsResponse<Object>> channelCall;
    private Call<CsmsResponse<Vendor>> vendorCall;
    private Call<CsmsResponse<Portal>> portalCall;
    /**
     * Session values filled by the setters or by successful fetches; loginResponse and profile
     * must be non-null before any method that builds profile auth headers runs.
     */
    private LoginResponse loginResponse;
    private Profile profile;
    private Edge edge;
    private String url;
    private Portal portal;
    private Vendor vendor;
    /**
     * Both repositories wrap the same Realm instance, which the response callbacks then write
     * through.
     */
    private final ChannelRepository channelCache;
    private final EpgRatingRepository ratingCache;
    private Gson gson;
    /**
     * Fixed by the factory: vendorId goes into the token login, vendor and edge request bodies as
     * vendors_id, and portalId goes into the portal request.
     */
    private int vendorId;
    private int portalId;
    private final Realm realm;

    public PortalViewModel(int vendorId, int portalId) {
        this.vendorId = vendorId;
        this.portalId = portalId;
        // Realm.getDefaultInstance hands out a reference-counted instance, so it must be matched
        // by the close in onCleared.
        realm = Realm.getDefaultInstance();
        channelCache = new RealmChannelRepository(realm);
        ratingCache = new RealmEpgRatingRepository(realm);
        gson = new Gson();
        csmsService = ServiceLocator.getInstance().createCsmsService(CsmsApi.class);
        channelService = ServiceLocator.getInstance().createMwService(ChannelApi.class);
        edgeService = ServiceLocator.getInstance().createMwService(EdgeApi.class);
        urlService = ServiceLocator.getInstance().createMwService(UrlApi.class);
        favoritesService = ServiceLocator.getInstance().createMwService(FavoritesApi.class);
        vendorService = ServiceLocator.getInstance().createMwService(VendorApi.class);
    }

    public LoginResponse getLoginResponse() {
        return loginResponse;
    }

    public void setLoginResponse(LoginResponse loginResponse) {
        this.loginResponse = loginResponse;
    }

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public Edge getEdge() {
        return edge;
    }

    public void setEdge(Edge edge) {
        this.edge = edge;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Portal getPortal() {
        return portal;
    }

    public void setPortal(Portal portal) {
        this.portal = portal;
    }

    public Vendor getVendor() {
        return vendor;
    }

    public void setVendor(Vendor vendor) {
        this.vendor = vendor;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Pending requests are cancelled before the Realm is closed, keeping late answers away
        // from the caches.
        cancelCalls();
        realm.close();
    }

    /**
     * The null checks skip request kinds that were never started; cancelling a call that has
     * already finished has no effect in Retrofit.
     */
    public void cancelCalls() {
        if (loginCall != null) {
            loginCall.cancel();
        }
        if (subscriptionCall != null) {
            subscriptionCall.cancel();
        }
        if (edgesCall != null) {
            edgesCall.cancel();
        }
        if (urlCall != null) {
            urlCall.cancel();
        }
        if (favoritesCall != null) {
            favoritesCall.cancel();
        }
        if (channelCall != null) {
            channelCall.cancel();
        }
        if (vendorCall != null) {
            vendorCall.cancel();
        }
        if (portalCall != null) {
            portalCall.cancel();
        }
    }

    /**
     * Sends the token with vendorId under the server auth header. The answer is not stored in
     * loginResponse, so callers must pass it to setLoginResponse themselves.
     */
    public LiveData<Result<LoginResponse>> loginWithToken(String token) {
        // A new LiveData for every call: it gets exactly one result, and observers of an older one
        // never see later logins.
        MutableLiveData<Result<LoginResponse>> liveData = new MutableLiveData<>();
        Map<String, Object> body = new HashMap<>();
        body.put("token", token);
        body.put("vendors_id", vendorId);
        loginCall = csmsService.loginWithToken(ServerConfig.getInstance().getAuthHeader(), new CsmsBody(body));
        loginCall.enqueue(new ResponseCallback<Object>() {
            @Override
            protected void onSuccess(Object response) {
                super.onSuccess(response);

                // Round trip: the untyped body is written back to JSON and parsed as
                // LoginResponse, so a shape mismatch surfaces as JsonSyntaxException.
                String json = gson.toJson(response);

                try {
                    LoginResponse customerResponse = gson.fromJson(json, LoginResponse.class);
                    liveData.setValue(Result.success(customerResponse));
                } catch (JsonSyntaxException e) {
                    // A parse error goes through onFailure, so observers get Result.failure
                    // instead of no value at all.
                    onFailure(e);
                }
            }

            @Override
            protected void onHttpError(int httpStatusCode, Object body) {
                super.onHttpError(httpStatusCode, body);
                // Only the status code reaches observers; the error body goes to the base class
                // alone.
                liveData.setValue(Result.httpError(httpStatusCode));
            }

            @Override
            protected void onFailure(Throwable error) {
                super.onFailure(error);
                liveData.setValue(Result.failure(error));
            }
        });
        return liveData;
    }

    /**
     * Same flow as loginWithToken, but with login and password and no vendors_id. It reuses
     * loginCall, so cancelCalls reaches only whichever login started last.
     */
    public LiveData<Result<LoginResponse>> login(String login, String password) {
        MutableLiveData<Result<LoginResponse>> liveData = new MutableLiveData<>();
        Map<String, Object> body = new HashMap<>();
        body.put("login", login);
        body.put("password", password);
        loginCall = csmsService.login(ServerConfig.getInstance().getAuthHeader(), new CsmsBody(body));
        loginCall.enqueue(new ResponseCallback<Object>() {
            @Override
            protected void onSuccess(Object response) {
                super.onSuccess(response);

                String json = gson.toJson(response);

                try {
                    LoginResponse customerResponse = gson.fromJson(json, LoginResponse.class);
                    liveData.setValue(Result.success(customerResponse));
                } catch (JsonSyntaxException e) {
                    onFailure(e);
                }
            }

            @Override
            protected void onHttpError(int httpStatusCode, Object body) {
                super.onHttpError(httpStatusCode, body);
                liveData.setValue(Result.httpError(httpStatusCode));
            }

            @Override
            protected void onFailure(Throwable error) {
                super.onFailure(error);
                liveData.setValue(Result.failure(error));
            }
        });
        return liveData;
    }

    /**
     * Needs loginResponse and profile to be set, since the header is built from the customer token
     * and the profile id.
     */
    public LiveData<Result<Vendor>> fetchVendor() {
        MutableLiveData<Result<Vendor>> liveData = new MutableLiveData<>();
        Map<String, Object> body = new HashMap<>();
        body.put("vendors_id", vendorId);
        vendorCall = vendorService.getVendor(AuthHeaders.forProfile(loginResponse.getCustomersToken(), profile.getId()), new MwBody(body));
        vendorCall.enqueue(new ResponseCallback<Vendor>() {
            @Override
            protected void onSuccess(Vendor vendor) {
                // Stored for getVendor before the base callback runs; the LiveData is filled only
                // in onResult.
                PortalViewModel.this.vendor = vendor;
                super.onSuccess(vendor);
            }

            @Override
            protected void onResult(Result<Vendor> result) {
                super.onResult(result);
                liveData.setValue(result);
            }
        });
        return liveData;
    }

    /**
     * Unlike the other fetches, this uses the server auth header and csmsService, so it does not
     * depend on loginResponse or profile; portalId is sent as motvPortalsId.
     */
    public LiveData<Result<Portal>> fetchPortal() {
        MutableLiveData<Result<Portal>> liveData = new MutableLiveData<>();
        Map<String, Object> body = new HashMap<>();
        body.put("motvPortalsId", portalId);
        portalCall = csmsService.getPortal(ServerConfig.getInstance().getAuthHeader(), new CsmsBody(body));
        portalCall.enqueue(new ResponseCallback<Portal>() {
            @Override
            protected void onSuccess(Portal portal) {
                PortalViewModel.this.portal = portal;
                super.onSuccess(portal);
            }

            @Override
            protected void onResult(Result<Portal> result) {
                super.onResult(result);
                liveData.setValue(result);
            }
        });
        return liveData;
    }

    /**
     * Signs the request with the profile headers, so loginResponse and profile must be set; the
     * request body is an empty map.
     */
    public LiveData<Result<Channel>> fetchChannel() {
        MutableLiveData<Result<Channel>> liveData = new MutableLiveData<>();
        // An earlier request is cancelled: onCleared cancels only the latest, and a late answer
        // would save into the closed Realm.
        if (channelCall != null) {
            channelCall.cancel();
        }
        channelCall = channelService.getChannel(AuthHeaders.forProfile(loginResponse.getCustomersToken(), profile.getId()), new MwBody(new HashMap<String, Object>()));
        channelCall.enqueue(new ResponseCallback<Object>() {
            @Override
            protected void onSuccess(Object response) {
                super.onSuccess(response);
                // A plain true carries no channel
                if (response instanceof Boolean && ((Boolean)response)) {
                    liveData.setValue(Result.success(null));
                } else {
                    try {
                        String json = gson.toJson(response);
                        Channel channel = gson.fromJson(json, Channel.class);
                        // The channel is written to the Realm cache before the result is posted.
                        channelCache.saveChannel(channel);
                        liveData.setValue(Result.success(channel));
                    }  catch (JsonSyntaxException e) {
                        onFailure(e);
                    }
                }
            }

            @Override
            protected void onHttpError(int httpStatusCode, Object body) {
                super.onHttpError(httpStatusCode, body);
                // HTTP errors and transport failures are posted as they are, and nothing is
                // cached.
                liveData.setValue(Result.httpError(httpStatusCode));
            }

            @Override
            protected void onFailure(Throwable error) {
                super.onFailure(error);
                liveData.setValue(Result.failure(error));
            }
        });
        return liveData;
    }

    /**
     * Sends no body, only the profile headers, so loginResponse and profile must be set.
     */
    public LiveData<Result<List<String>>> fetchFavorites() {
        MutableLiveData<Result<List<String>>> liveData = new MutableLiveData<>();
        // As in fetchChannel.
        if (favoritesCall != null) {
            favoritesCall.cancel();
        }
        favoritesCall = favoritesService.getFavorites(AuthHeaders.forProfile(loginResponse.getCustomersToken(), profile.getId()));
        favoritesCall.enqueue(new ResponseCallback<List<String>>() {
            @Override
            protected void onSuccess(List<String> favorites) {
                super.onSuccess(favorites);
                // The list goes to the rating cache with an empty callback, so the outcome of the
                // save is ignored and the result is posted either way.
                ratingCache.saveEpgRatings(favorites, saved -> { });
                liveData.setValue(Result.success(favorites));
            }

            @Override
            protected void onHttpError(int httpStatusCode, List<String> body) {
                super.onHttpError(httpStatusCode, body);
                liveData.setValue(Result.httpError(httpStatusCode));
            }

            @Override
            protected void onFailure(Throwable error) {
                super.onFailure(error);
                liveData.setValue(Result.failure(error));
            }
        });
        return liveData;
    }

    /**
     * Sends vendorId and receives a list of edges; the one picked is kept in edge for getEdge.
     */
    public LiveData<Result<Edge>> fetchEdge() {
        MutableLiveData<Result<Edge>> liveData = new MutableLiveData<>();
        Map<String, Object> body = new HashMap<>();
        body.put("vendors_id", vendorId);
        edgesCall = edgeService.getEdges(AuthHeaders.forProfile(loginResponse.getCustomersToken(), profile.getId()), new MwBody(body));
        edgesCall.enqueue(new ResponseCallback<List<Edge>>() {
            @Override
            protected void onSuccess(List<Edge> edges) {
                super.onSuccess(edges);
                // Pick one of the edges at random
                int index = new Random().nextInt(edges.size());
                edge = edges.get(index);
                liveData.setValue(Result.success(edge));
            }

            @Override
            protected void onHttpError(int httpStatusCode, List<Edge> body) {
                super.onHttpError(httpStatusCode, body);
                liveData.setValue(Result.httpError(httpStatusCode));
            }

            @Override
            protected void onFailure(Throwable error) {
                super.onFailure(error);
                liveData.setValue(Result.failure(error));
            }
        });
        return liveData;
    }

    public LiveData<Result<String>> fetchUrl() {
        MutableLiveData<Result<String>> liveData = new MutableLiveData<>();
        // Empty body with profile headers; the answer maps keys to URLs, and only one value is
        // kept.
        urlCall = urlService.getUrls(AuthHeaders.forProfile(loginResponse.getCustomersToken(), profile.getId()), new MwBody(new HashMap<String, Object>()));
        urlCall.enqueue(new ResponseCallback<Map<String, String>>() {
            @Override
            protected void onSuccess(Map<String, String> urls) {
                super.onSuccess(urls);
                // Use the first URL, always ending with a slash
                if (urls.size() > 0) {
                    // Taken in the map's iteration order; for example, a value of media becomes
                    // media/, while media/ stays as it is, and a null value stays null.
                    url = urls.entrySet().iterator().next().getValue();
                    if (url != null && !url.endsWith("/")) {
                        url += "/";
                    }
                } else {
                    // An empty map clears any earlier url and still reports success, with null as
                    // the value.
                    url = null;
                }
                liveData.setValue(Result.success(url));
            }

            @Override
            protected void onHttpError(int httpStatusCode, Map<String, String> body) {
                super.onHttpError(httpStatusCode, body);
                liveData.setValue(Result.httpError(httpStatusCode));
            }

            @Override
            protected void onFailure(Throwable error) {
                super.onFailure(error);
                liveData.setValue(Result.failure(error));
            }
        });
        return liveData;
    }
}
