/*
 * Retrofit declaration of the activation code request, a POST whose data comes back untyped.
 */
package eu.obvano.motveu.api;

import eu.obvano.motveu.model.MwBody;
import eu.obvano.motveu.responses.CsmsResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Middleware requests with the customer and profile auth header from AuthHeaders.
 */
public interface MwApi {

    @POST("activation/code")
    Call<CsmsResponse<Object>> submitCode(@Header("Authorization") String auth, @Body MwBody body);
}
