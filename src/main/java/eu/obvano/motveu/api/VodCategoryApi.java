/*
 * Retrofit declaration of the VOD category request, a POST with the auth header and a body that
 * answers with a list of categories.
 */
package eu.obvano.motveu.api;

import eu.obvano.motveu.model.VodCategory;
import eu.obvano.motveu.model.MwBody;
import eu.obvano.motveu.responses.CsmsResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface VodCategoryApi {

    /**
     * The categories under the given categoryId; a null categoryId gives the top level.
     */
    @POST("vod/categories")
    Call<CsmsResponse<List<VodCategory>>> getVodCategories(@Header("Authorization") String auth, @Body MwBody body);
}
