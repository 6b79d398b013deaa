/*
 * Retrofit declaration of the channel category request, a POST with the auth header and a body
 * that answers with a list of categories.
 */
package eu.obvano.motveu.api;

import eu.obvano.motveu.model.ChannelCategory;
import eu.obvano.motveu.model.MwBody;
import eu.obvano.motveu.responses.CsmsResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ChannelCategoryApi {

    @POST("channel/categories")
    Call<CsmsResponse<List<ChannelCategory>>> getChannelCategories(@Header("Authorization") String auth, @Body MwBody body);
}
