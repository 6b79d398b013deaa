/*
 * Retrofit declaration of the URLs request, answered with a map from string keys to string values.
 */
package eu.obvano.motveu.api;

import eu.obvano.motveu.model.MwBody;
import eu.obvano.motveu.responses.CsmsResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface UrlApi {

    @POST("urls")
    Call<CsmsResponse<Map<String, String>>> getUrls(@Header("Authorization") String auth, @Body MwBody body);
}
