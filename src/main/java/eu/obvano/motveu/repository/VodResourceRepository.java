/*
 * Loads the VODs of one category through ResourceRepository.load. load receives a request to
 * VodApi for the category, a save into the VOD store under that category and the store's LiveData
 * for it. The refresh flag is set when forced or when that category's last update is stale.
 */
package eu.obvano.motveu.repository;

import androidx.lifecycle.LiveData;

import eu.obvano.motveu.api.VodApi;
import eu.obvano.motveu.data.Resource;
import eu.obvano.motveu.data.ResourceRepository;
import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.model.Vod;
import eu.obvano.motveu.responses.LoginResponse;

import java.util.List;

/**
 * The VODs of one category from the middleware, saved to the VOD store and served from it.
 */
public class VodResourceRepository extends ResourceRepository {

    private final VodRepository store;
    private final VodApi api;

    public VodResourceRepository(LoginResponse login, Profile profile, VodRepository store, VodApi api) {
        super(login, profile);
        this.store = store;
        this.api = api;
    }

    public LiveData<Resource<List<Vod>>> getVods(Long categoryId) {
        return getVods(categoryId, false);
    }

    public LiveData<Resource<List<Vod>>> getVods(Long categoryId, boolean force) {
        // categoryId keys the request, the save and the read alike, so a refresh writes exactly
        // where the LiveData reads.
        return load(force || shouldRefreshVods(categoryId), api.getVods(auth(), body("vod_categories_id", categoryId)),
                vods -> store.saveVods(vods, categoryId), store.getVodsLive(categoryId));
    }

    public boolean shouldRefreshVods(Long categoryId) {
        // Each category ages on its own last update.
        return isStale(store.getLastUpdated(categoryId));
    }
}
