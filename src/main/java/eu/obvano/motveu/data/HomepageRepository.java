/*
 * Loads the home screen rows, a single row by its type, and recommendations for one asset. Each
 * method builds one middleware request with the profile's auth header and passes it to the base
 * class load with no save step. The returned LiveData therefore goes from LOADING to SUCCESS or
 * ERROR, and nothing is stored locally.
 */
package eu.obvano.motveu.data;

import androidx.lifecycle.LiveData;

import eu.obvano.motveu.api.HomepageApi;
import eu.obvano.motveu.model.HomepageRow;
import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.model.Recommendation;
import eu.obvano.motveu.responses.LoginResponse;

import java.util.List;

/**
 * Home screen rows and recommendations, straight from the middleware.
 */
public class HomepageRepository extends ResourceRepository {

    private final HomepageApi api;

    public HomepageRepository(LoginResponse login, Profile profile, HomepageApi api) {
        super(login, profile);
        this.api = api;
    }

    public LiveData<Resource<List<HomepageRow>>> getHomepageRows() {
        return load(api.getHomepageRows(auth(), body()), null);
    }

    public LiveData<Resource<HomepageRow>> getHomepageRow(int type) {
        // Each call sends a new request with the type under "type". Nothing is cached, so
        // observing again means calling again.
        return load(api.getHomepageRow(auth(), body("type", type)), null);
    }

    /**
     * The id is an EPG event's or a VOD's; the middleware recommends assets like that one.
     */
    public LiveData<Resource<List<Recommendation>>> getRecommendations(long id) {
        return load(api.getRecommendations(auth(), body("id", id)), null);
    }
}
