/*
 * Requests a DASH playback stream for a VOD title from the middleware and keeps the last parsed
 * stream for the player. loadStream posts device data, edge preferences, the title id and an
 * optional PIN. It converts the untyped response into a VodStream with Gson and reports success,
 * HTTP error or failure through a Result LiveData. Only one stream request is in flight at a time.
 * A Realm opened at construction backs the local VOD lookup and is closed in onCleared.
 * Locked-asset placeholders for the current vodId come from a separate repository.
 */
package eu.obvano.motveu.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import eu.obvano.motveu.api.LockedAssetApi;
import eu.obvano.motveu.api.StreamApi;
import eu.obvano.motveu.data.LockedAssetRepository;
import eu.obvano.motveu.data.Resource;
import eu.obvano.motveu.model.Edge;
import eu.obvano.motveu.model.LockedAssetPlaceholder;
import eu.obvano.motveu.model.MwBody;
import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.model.Vod;
import eu.obvano.motveu.model.VodStream;
import eu.obvano.motveu.repository.VodRepository;
import eu.obvano.motveu.repository.realm.RealmVodRepository;
import eu.obvano.motveu.responses.CsmsResponse;
import eu.obvano.motveu.responses.LoginResponse;
import eu.obvano.motveu.utils.AuthHeaders;
import eu.obvano.motveu.utils.DeviceUtils;
import eu.obvano.motveu.utils.EdgePreferences;
import eu.obvano.motveu.utils.Result;
import eu.obvano.motveu.utils.ResponseCallback;
import eu.obvano.motveu.utils.ServiceLocator;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class VodStreamViewModel extends ViewModel {

    private long vodId;
    private final Realm realm;

    /**
     * The last parsed stream. It is null after a parse failure and keeps its old value while a new
     * request runs.
     */
    private VodStream stream;
    private Call<CsmsResponse<Object>> streamCall;
    private final StreamApi streamApi;

    private LoginResponse login;
    private Profile profile;

    private MutableLiveData<Vod> vodLiveData;

    private final VodRepository vodRepository;
    private final Gson gson;

    private final LockedAssetRepository lockedAssetRepository;

    /**
     * Added to the next loadStream body only when non-null, and kept until replaced.
     */
    private String pin;

    public void setPin(String pin) {
        this.pin = pin;
    }

    public VodStreamViewModel(LoginResponse login, Profile profile, Edge edge) {
        this.login = login;
        this.profile = profile;
        this.realm = Realm.getDefaultInstance();
        this.vodRepository = new RealmVodRepository(realm);
        this.gson = new GsonBuilder().create();

        this.streamApi = ServiceLocator.getInstance().createMwService(StreamApi.class);

        LockedAssetApi lockedAssetApi = ServiceLocator.getInstance().createMwService(LockedAssetApi.class);
        this.lockedAssetRepository = new LockedAssetRepository(login, profile, lockedAssetApi);
    }

    /**
     * Reads vodLiveData without a null check, so the caller must ensure it exists, as setVodId
     * does.
     */
    private void reloadVod() {
        vodLiveData.setValue(vodRepository.getVod(vodId));
    }

    public VodStream getStream() {
        return stream;
    }

    /**
     * Uses the vodId set by setVodId, not the id passed to loadStream.
     */
    public LiveData<Resource<LockedAssetPlaceholder>> getLockedAssets() {
        return this.lockedAssetRepository.getVodPlaceholder(this.vodId);
    }

    public LoginResponse getLogin() {
        return login;
    }

    public Profile getProfile() {
        return profile;
    }

    public long getVodId() {
        return vodId;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        realm.close();
    }

    /**
     * The vodId argument goes only into the request body and leaves the field unchanged. Any
     * earlier request is cancelled before the new one is made.
     */
    public LiveData<Result<VodStream>> loadStream(long vodId) {
        if (streamCall != null) {
            streamCall.cancel();
        }
        final MutableLiveData<Result<VodStream>> result = new MutableLiveData<>();
        Map<String, Object> body = new HashMap<>();
        body.put("devices_identification", DeviceUtils.getDeviceIdentification());
        body.put("devices_hash", DeviceUtils.getDeviceHash());
        // The edge ids that EdgePreferences lists as non-preferred go with every request.
        body.put("nonpreferredEdgesIds", EdgePreferences.getInstance().getNonPreferredEdgeIds());
        body.put("vods_id", vodId);
        body.put("type", "dash");
        if (pin != null) body.put("pin", pin);
        streamCall = streamApi.getVodStream(AuthHeaders.forProfile(login.getCustomersToken(), profile.getId()), new MwBody(body));
        streamCall.enqueue(new ResponseCallback<Object>() {
            @Override
            protected void onSuccess(Object body) {
                super.onSuccess(body);
                // The body arrives as an untyped object, so it is written back to JSON and parsed
                // as VodStream to map its fields onto the class. A JsonSyntaxException clears
                // stream and is passed to onFailure, so the caller gets a failure Result instead
                // of success.
                String json = gson.toJson(body);
                try {
                    stream = gson.fromJson(json, VodStream.class);
                    result.setValue(Result.success(stream));
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    stream = null;
                    onFailure(e);
                }
            }

            @Override
            protected void onHttpError(int statusCode, Object error) {
                super.onHttpError(statusCode, error);
                result.setValue(Result.httpError(statusCode));
            }

            @Override
            protected void onFailure(Throwable t) {
                super.onFailure(t);
                result.setValue(Result.failure(t));
            }
        });
        return result;
    }

    /**
     * Reloads from the local store only once vodLiveData exists. Otherwise it just stores the id.
     */
    public void setVodId(long vodId) {
        this.vodId = vodId;
        if (vodLiveData != null) {
            reloadVod();
        }
    }
}
