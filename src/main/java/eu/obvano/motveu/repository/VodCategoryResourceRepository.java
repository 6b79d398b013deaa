/*
 * Loads VOD categories under a parent category id through ResourceRepository.load. load receives a
 * request to VodCategoryApi, a save into the store under that parent and the store's LiveData for
 * the same parent. The refresh flag is set when forced or when that parent's own last update is
 * stale, so each level of the tree ages separately. getVodCategory reads one category from the
 * store with no request.
 */
package eu.obvano.motveu.repository;

import androidx.lifecycle.LiveData;

import eu.obvano.motveu.api.VodCategoryApi;
import eu.obvano.motveu.data.Resource;
import eu.obvano.motveu.data.ResourceRepository;
import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.model.VodCategory;
import eu.obvano.motveu.responses.LoginResponse;

import java.util.List;

/**
 * VOD categories from the middleware, by parent category, saved to the category store and served
 * from it. A null categoryId stands for the top level.
 */
public class VodCategoryResourceRepository extends ResourceRepository {

    private final VodCategoryRepository store;
    private final VodCategoryApi api;

    public VodCategoryResourceRepository(LoginResponse login, Profile profile, VodCategoryRepository store, VodCategoryApi api) {
        super(login, profile);
        this.store = store;
        this.api = api;
    }

    public VodCategory getVodCategory(long categoryId) {
        return store.getVodCategory(categoryId);
    }

    public LiveData<Resource<List<VodCategory>>> getVodCategories(Long categoryId) {
        return getVodCategories(categoryId, false);
    }

    public LiveData<Resource<List<VodCategory>>> getVodCategories(Long categoryId, boolean force) {
        // The same categoryId goes to the request, the save and the stored read, so fetched
        // children land under the parent being shown. A null id asks for the top level in all
        // three.
        return load(force || shouldRefreshVodCategories(categoryId),
                api.getVodCategories(auth(), body("vod_categories_id", categoryId)),
                categories -> store.saveVodCategories(categories, categoryId), store.getVodCategoriesLive(categoryId));
    }

    public boolean shouldRefreshVodCategories(Long categoryId) {
        // Staleness is kept per parent: the top level can be fresh while a subcategory is stale.
        return isStale(store.getLastUpdated(categoryId));
    }
}
