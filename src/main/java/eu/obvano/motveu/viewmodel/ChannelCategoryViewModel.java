/*
 * Exposes channel categories fetched by a resource repository that combines a Realm-backed store
 * with a network API, which is set up in the constructor. The data is delivered through a single
 * MediatorLiveData that observers keep for the ViewModel's lifetime. `refreshCategories` swaps the
 * repository LiveData feeding that mediator. `getCategories` must run before `refreshCategories`,
 * because refresh uses the mediator directly.
 */
package eu.obvano.motveu.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import eu.obvano.motveu.api.ChannelCategoryApi;
import eu.obvano.motveu.repository.realm.RealmChannelCategoryRepository;
import eu.obvano.motveu.model.ChannelCategory;
import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.repository.ChannelCategoryResourceRepository;
import eu.obvano.motveu.data.Resource;
import eu.obvano.motveu.responses.LoginResponse;
import eu.obvano.motveu.utils.ServiceLocator;

import io.realm.Realm;

import java.util.List;

public class ChannelCategoryViewModel extends ViewModel {
    private final Realm realm;
    
    private LiveData<Resource<List<ChannelCategory>>> categories;
    private final ChannelCategoryResourceRepository categoryRepository;
    
    private MediatorLiveData<Resource<List<ChannelCategory>>> categoriesResult;
    
    public ChannelCategoryViewModel(LoginResponse loginResponse, Profile profile) {
        super();
        // This Realm instance belongs to the ViewModel and stays open until onCleared closes it.
        realm = Realm.getDefaultInstance();
        RealmChannelCategoryRepository categoryStore = new RealmChannelCategoryRepository(realm);
        
        ChannelCategoryApi channelCategoryApi = ServiceLocator.getInstance().createMwService(ChannelCategoryApi.class);
        
        this.categoryRepository = new ChannelCategoryResourceRepository(loginResponse, profile, categoryStore, channelCategoryApi);
    }
    
    @Override
    protected void onCleared() {
        super.onCleared();
        realm.close();
    }
    
    public LiveData<Resource<List<ChannelCategory>>> getCategories() {
        // Returning the existing mediator keeps repeated calls from attaching the same source
        // twice.
        if (categoriesResult != null) {
            return categoriesResult;
        }
        
        if(this.categories == null) {
            categories = categoryRepository.getChannelCategories();
        }
        // Observers hold this mediator, so later refreshes can change its source without handing
        // out a new LiveData.
        categoriesResult = new MediatorLiveData<>();
        categoriesResult.addSource(categories, categoriesResult::setValue);
        
        return categoriesResult;
    }
    
    public void refreshCategories() {
        if (categories != null) {
            // The old source is detached first, so the replaced LiveData can no longer push values
            // into the mediator.
            categoriesResult.removeSource(categories);
        }
        
        // The overload taking true is used here, unlike the no-argument call in getCategories.
        categories = categoryRepository.getChannelCategories(true);
        categoriesResult.addSource(categories, categoriesResult::setValue);
    }
}
