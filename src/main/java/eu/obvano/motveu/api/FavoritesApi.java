/*
 * Retrofit declaration of a GET request that sends only the auth header, with no body, and answers
 * with a list of strings.
 */
package eu.obvano.motveu.api;

import eu.obvano.motveu.responses.CsmsResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface FavoritesApi {

    /**
     * The EPG rating labels; a label's position in the list is its rating key.
     */
    @GET("favorites")
    Call<CsmsResponse<List<String>>> getFavorites(@Header("Authorization") String auth);
}
