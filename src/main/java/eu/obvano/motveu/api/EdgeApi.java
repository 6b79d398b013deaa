/*
 * Retrofit declaration of the edges request, a POST with the auth header and a body that answers
 * with a list of edges.
 */
package eu.obvano.motveu.api;

import eu.obvano.motveu.model.Edge;
import eu.obvano.motveu.model.MwBody;
import eu.obvano.motveu.responses.CsmsResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface EdgeApi {

    @POST("edges")
    Call<CsmsResponse<List<Edge>>> getEdges(@Header("Authorization") String auth, @Body MwBody body);
}
