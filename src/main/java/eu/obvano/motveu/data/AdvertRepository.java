/*
 * Serves home adverts from the advert store, asking the middleware only when the store's last
 * update is stale and saving what comes back into the store.
 */
package eu.obvano.motveu.data;

import androidx.lifecycle.LiveData;

import eu.obvano.motveu.api.AdvertApi;
import eu.obvano.motveu.model.AdvertHomepage;
import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.model.Vendor;
import eu.obvano.motveu.repository.AdvertHomepageRepository;
import eu.obvano.motveu.responses.LoginResponse;

import java.util.List;

/**
 * Home screen adverts from the middleware, saved to the advert store and served from it.
 */
public class AdvertRepository extends ResourceRepository {

    private final AdvertHomepageRepository store;
    private final AdvertApi api;

    /**
     * Login and profile go to the base class, which builds the auth header and body from them.
     */
    public AdvertRepository(LoginResponse login, Profile profile, Vendor vendor, AdvertHomepageRepository store, AdvertApi api) {
        super(login, profile);
        this.store = store;
        this.api = api;
    }

    /**
     * Requested when the stored adverts are stale.
     */
    public LiveData<Resource<List<AdvertHomepage>>> getAdverts() {
        // The save's completion callback is empty, so nothing here waits for the save to finish.
        return load(isStale(store.getLastUpdated()), api.getAdverts(auth(), body()),
                adverts -> store.saveAdverts(adverts, saved -> { }), store.getAdverts());
    }
}
