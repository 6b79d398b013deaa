/*
 * Runs searches through a repository built on a Realm EPG event DAO and the search API. Results
 * come through one mediator LiveData that lasts across queries. Each new query detaches the
 * previous source before attaching the new one, so an earlier search can no longer push results
 * into the mediator.
 */
package eu.obvano.motveu.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import eu.obvano.motveu.api.SearchApi;
import eu.obvano.motveu.data.Resource;
import eu.obvano.motveu.data.SearchRepository;
import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.model.SearchResult;
import eu.obvano.motveu.repository.realm.EpgEventDao;
import eu.obvano.motveu.responses.LoginResponse;
import eu.obvano.motveu.utils.ServiceLocator;

import io.realm.Realm;

public class SearchViewModel extends ViewModel {

    private final Realm realm = Realm.getDefaultInstance();
    private final SearchRepository repository;

    private MediatorLiveData<Resource<SearchResult>> resultsMediator;
    private LiveData<Resource<SearchResult>> resultsSource;

    public SearchViewModel(LoginResponse loginResponse, Profile profile) {
        SearchApi api = ServiceLocator.getInstance().createMwService(SearchApi.class);
        repository = new SearchRepository(loginResponse, profile, new EpgEventDao(realm), api);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        realm.close();
    }

    public void search(String query) {
        // Queries shorter than two characters clear the results instead of searching
        if (TextUtils.isEmpty(query) || query.length() < 2) {
            // A short query sent before anything has asked for results creates nothing. Otherwise
            // it detaches the running search and publishes an empty result.
            if (resultsMediator != null) {
                if (resultsSource != null) resultsMediator.removeSource(resultsSource);
                resultsMediator.setValue(Resource.success(new SearchResult()));
            }
            return;
        }

        if (resultsMediator == null) resultsMediator = new MediatorLiveData<>();

        if (resultsSource != null) resultsMediator.removeSource(resultsSource);
        resultsSource = repository.search(query);
        resultsMediator.addSource(resultsSource, resultsMediator::setValue);
    }

    public LiveData<Resource<SearchResult>> getResults() {
        // Created here or by search, whichever runs first, so observers and searches always share
        // the same instance.
        if (resultsMediator == null) resultsMediator = new MediatorLiveData<>();
        return resultsMediator;
    }
}
