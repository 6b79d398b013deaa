/*
 * Gives the channel category list as LiveData of a Resource, built by ResourceRepository.load.
 * load receives a request to ChannelCategoryApi, a save into the category store and the stored
 * list. The refresh flag handed to load is true when forced or when the store's last update is
 * stale. The login and profile passed to the super constructor feed auth() and body() in every
 * request.
 */
package eu.obvano.motveu.repository;

import androidx.lifecycle.LiveData;

import eu.obvano.motveu.api.ChannelCategoryApi;
import eu.obvano.motveu.data.Resource;
import eu.obvano.motveu.data.ResourceRepository;
import eu.obvano.motveu.model.ChannelCategory;
import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.responses.LoginResponse;

import java.util.List;

/**
 * Channel categories from the middleware, saved to the category store and served from it.
 */
public class ChannelCategoryResourceRepository extends ResourceRepository {

    private final ChannelCategoryRepository store;
    private final ChannelCategoryApi api;

    public ChannelCategoryResourceRepository(LoginResponse login, Profile profile, ChannelCategoryRepository store, ChannelCategoryApi api) {
        super(login, profile);
        this.store = store;
        this.api = api;
    }

    public LiveData<Resource<List<ChannelCategory>>> getChannelCategories() {
        // Not forced, so the flag is set only when the stored categories are stale.
        return getChannelCategories(false);
    }

    /**
     * Requested when forced or when the stored categories are stale.
     */
    public LiveData<Resource<List<ChannelCategory>>> getChannelCategories(boolean force) {
        // The API request object is built on every call, whatever the flag.
        // store::saveChannelCategories receives the fetched list.
        return load(force || isStale(store.getLastUpdated()), api.getChannelCategories(auth(), body()),
                store::saveChannelCategories, store.getChannelCategories());
    }
}
