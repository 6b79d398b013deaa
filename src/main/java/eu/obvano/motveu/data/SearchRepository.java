package eu.obvano.motveu.data;

import androidx.lifecycle.LiveData;

import eu.obvano.motveu.api.SearchApi;
import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.model.SearchResult;
import eu.obvano.motveu.repository.realm.EpgEventDao;
import eu.obvano.motveu.responses.LoginResponse;

/**
 * Searches channels, EPG events and VODs on the middleware. The events found are kept in the EPG
 * store, so their detail shows whatever their day.
 */
public class SearchRepository extends ResourceRepository {

    private final EpgEventDao store;
    private final SearchApi api;

    public SearchRepository(LoginResponse login, Profile profile, EpgEventDao store, SearchApi api) {
        super(login, profile);
        this.store = store;
        this.api = api;
    }

    public LiveData<Resource<SearchResult>> search(String query) {
        return load(api.search(auth(), body("query", query)), result -> store.saveEpgEvents(result.getEpgEvents()));
    }
}
