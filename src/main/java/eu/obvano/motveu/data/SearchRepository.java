package eu.obvano.motveu.data;

import androidx.lifecycle.LiveData;

import eu.obvano.motveu.api.SearchApi;
import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.model.SearchResult;
import eu.obvano.motveu.responses.LoginResponse;

/**
 * Searches channels, EPG events and VODs on the middleware.
 */
public class SearchRepository extends ResourceRepository {

    private final SearchApi api;

    public SearchRepository(LoginResponse login, Profile profile, SearchApi api) {
        super(login, profile);
        this.api = api;
    }

    public LiveData<Resource<SearchResult>> search(String query) {
        return load(api.search(auth(), body("query", query)), null);
    }
}
