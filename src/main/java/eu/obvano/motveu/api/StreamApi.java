/*
 * Retrofit declarations of the VOD requests, each a POST with the auth header and a body.
 */
package eu.obvano.motveu.api;

import eu.obvano.motveu.model.Vod;
import eu.obvano.motveu.model.MwBody;
import eu.obvano.motveu.responses.CsmsResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface StreamApi {

    /**
     * The stream comes back untyped, unlike getVod's Vod.
     */
    @POST("vod/stream")
    Call<CsmsResponse<Object>> getVodStream(@Header("Authorization") String auth, @Body MwBody body);

    @POST("vod")
    Call<CsmsResponse<Vod>> getVod(@Header("Authorization") String auth, @Body MwBody body);
}
