/*
 * Builds Realm-backed repositories for VOD categories and VODs, and serves their lists for one
 * category as LiveData. The constructor opens one Realm that both stores share. setCategoryId must
 * run before the first getCategories or getVods, and each of those getters creates its mediator
 * only once. The reload methods then swap the repository LiveData that feeds that mediator, either
 * every time or only when the repository reports stale data. The position getters read whatever
 * value the mediator last received, and onCleared closes the Realm.
 */
package eu.obvano.motveu.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import eu.obvano.motveu.api.VodApi;
import eu.obvano.motveu.api.VodCategoryApi;
import eu.obvano.motveu.repository.realm.RealmVodCategoryRepository;
import eu.obvano.motveu.repository.realm.RealmVodRepository;
import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.model.Vod;
import eu.obvano.motveu.model.VodCategory;
import eu.obvano.motveu.data.Resource;
import eu.obvano.motveu.repository.VodCategoryResourceRepository;
import eu.obvano.motveu.repository.VodResourceRepository;
import eu.obvano.motveu.responses.LoginResponse;
import eu.obvano.motveu.utils.ServiceLocator;

import io.realm.Realm;

import java.util.List;

/**
 * Exposes categories and VODs for one categoryId. Each list reaches the UI through a
 * MediatorLiveData that stays the same object across reloads, so observers never re-subscribe.
 */
public class VodCategoryViewModel extends ViewModel {
    /**
     * Opened in the constructor and closed in onCleared, and both Realm stores read through it; a
     * Realm instance is bound to the thread that opened it.
     */
    private final Realm realm;
    
    /**
     * The repository LiveData now attached to categoriesResult. Each reload replaces it, so it
     * always names the source to remove next.
     */
    private LiveData<Resource<List<VodCategory>>> categories;
    private final VodCategoryResourceRepository categoryRepository;
    private LiveData<Resource<List<Vod>>> vods;
    private final VodResourceRepository vodRepository;
    /**
     * Read when the first list is built and on every reload, so set it before getCategories or
     * getVods.
     */
    private Long categoryId;
    
    private MediatorLiveData<Resource<List<VodCategory>>> categoriesResult;
    private MediatorLiveData<Resource<List<Vod>>> vodsResult;
    
    public VodCategoryViewModel(LoginResponse loginResponse, Profile profile) {
        super();
        realm = Realm.getDefaultInstance();
        RealmVodCategoryRepository categoryStore = new RealmVodCategoryRepository(realm);
        RealmVodRepository vodStore = new RealmVodRepository(realm);
        
        // Both services come from the same ServiceLocator instance, and each repository gets the
        // login response and profile along with its store and API.
        VodCategoryApi vodCategoryApi = ServiceLocator.getInstance().createMwService(VodCategoryApi.class);
        VodApi vodApi = ServiceLocator.getInstance().createMwService(VodApi.class);
        
        this.categoryRepository = new VodCategoryResourceRepository(loginResponse, profile, categoryStore, vodCategoryApi);
        this.vodRepository = new VodResourceRepository(loginResponse, profile, vodStore, vodApi);
    }
    
    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }
    
    @Override
    protected void onCleared() {
        super.onCleared();
        // The repositories were built on this Realm and must not be used after this.
        realm.close();
    }
    
    public VodCategory getCategory() {
        // Without a categoryId there is nothing to look up, so the repository is not asked.
        if(categoryId == null) return null;
        return categoryRepository.getVodCategory(categoryId);
    }
    
    /**
     * Returns the same mediator on every call. Later reloads only swap its source.
     */
    public LiveData<Resource<List<VodCategory>>> getCategories() {
        if (categoriesResult != null) {
            return categoriesResult;
        }
        
        // A null categoryId is passed through unchanged.
        if(this.categories == null) {
            categories = categoryRepository.getVodCategories(categoryId);
        }

        categoriesResult = new MediatorLiveData<>();
        categoriesResult.addSource(categories, categoriesResult::setValue);
        
        return categoriesResult;
    }
    
    /**
     * Returns 0 until the first category list with data has arrived.
     */
    public int getCategoryCount() {
        // A MediatorLiveData only takes values from its sources while it has an active observer,
        // so without one this stays at 0 even when the repository has loaded data.
        if(categoriesResult != null && categoriesResult.getValue() != null && categoriesResult.getValue().data != null) {
            return categoriesResult.getValue().data.size();
        }
        
        return 0;
    }
    
    public LiveData<Resource<List<Vod>>> getVods() {
        if (vodsResult != null) {
            return vodsResult;
        }
        
        if (this.vods == null) {
            vods = vodRepository.getVods(categoryId);
        }
        
        vodsResult = new MediatorLiveData<>();
        vodsResult.addSource(vods, vodsResult::setValue);

        return vodsResult;
    }
    
    /**
     * Requires getCategories to have run first, because categoriesResult is dereferenced here.
     * Removing the old source first keeps a stale load from overwriting the forced one.
     */
    public void reloadCategories() {
        if (categories != null) {
            categoriesResult.removeSource(categories);
        }
        
        // true forces a reload instead of serving the cached list.
        categories = categoryRepository.getVodCategories(categoryId, true);
        // Adding the new source to the existing mediator keeps the current observers attached, and
        // they receive whatever the forced load emits next.
        categoriesResult.addSource(categories, categoriesResult::setValue);
    }
    
    /**
     * The repository decides staleness. Nothing happens when the data is fresh.
     */
    public void refreshCategoriesIfStale() {
        if (categoryRepository.shouldRefreshVodCategories(categoryId)) {
            reloadCategories();
        }
    }
    
    /**
     * Requires getVods to have run first, because vodsResult is dereferenced here.
     */
    public void reloadVods() {
        if (vods != null) {
            vodsResult.removeSource(vods);
        }
        
        // The same swap as reloadCategories, with a forced VOD load as the new source.
        vods = vodRepository.getVods(categoryId, true);
        vodsResult.addSource(vods, vodsResult::setValue);
    }
    
    public void refreshVodsIfStale() {
        // The repository judges staleness for this categoryId, and fresh data leaves the current
        // source attached.
        if (vodRepository.shouldRefreshVods(categoryId)) {
            reloadVods();
        }
    }
    
    /**
     * Returns null for an out-of-range position or before any data has arrived.
     */
    public Vod getVod(int position) {
        // Example: with 3 VODs loaded, positions 0 to 2 return items, and 3 or -1 return null.
        if(vodsResult != null && vodsResult.getValue() != null && vodsResult.getValue().data != null) {
            if(position >= 0 && position < vodsResult.getValue().data.size()) {
                return vodsResult.getValue().data.get(position);
            }
        }
        
        return null;
    }
    
    public VodCategory getCategoryAt(int position) {
        // Same bounds rule as getVod, applied to the category list the mediator last received.
        if(categoriesResult != null && categoriesResult.getValue() != null && categoriesResult.getValue().data != null) {
            if(position >= 0 && position < categoriesResult.getValue().data.size()) {
                return categoriesResult.getValue().data.get(position);
            }
        }
        
        return null;
    }
}
