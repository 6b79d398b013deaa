package eu.obvano.motveu.data;

import androidx.lifecycle.LiveData;

import eu.obvano.motveu.api.StreamApi;
import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.model.Vod;
import eu.obvano.motveu.repository.realm.RealmVodRepository;
import eu.obvano.motveu.responses.LoginResponse;

/**
 * One VOD's detail from the middleware, saved to the VOD store and served from it.
 */
public class VodRepository extends ResourceRepository {

    private final RealmVodRepository store;
    private final StreamApi api;

    public VodRepository(LoginResponse login, Profile profile, RealmVodRepository store, StreamApi api) {
        super(login, profile);
        this.store = store;
        this.api = api;
    }

    /**
     * Requested on every call; the store then serves the saved VOD.
     */
    public LiveData<Resource<Vod>> getVod(long vodId) {
        return load(true, api.getVod(auth(), body("vods_id", vodId)), store::saveVod, store.getVodLive(vodId));
    }
}
