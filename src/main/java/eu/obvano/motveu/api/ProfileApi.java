/*
 * Retrofit declaration of the profiles request, a POST with the auth header and a body that
 * answers with a list of profiles.
 */
package eu.obvano.motveu.api;

import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.model.MwBody;
import eu.obvano.motveu.responses.CsmsResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ProfileApi {

    /**
     * Takes the customer token alone (TokenUtils), since no profile is chosen yet.
     */
    @POST("profiles")
    Call<CsmsResponse<List<Profile>>> getProfiles(@Header("Authorization") String auth, @Body MwBody body);
}
