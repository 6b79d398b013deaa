/*
 * Retrofit declarations of the home screen requests: all rows, a single row, and recommendations,
 * each a POST with the auth header and a body.
 */
package eu.obvano.motveu.api;

import eu.obvano.motveu.model.HomepageRow;
import eu.obvano.motveu.model.Recommendation;
import eu.obvano.motveu.model.MwBody;
import eu.obvano.motveu.responses.CsmsResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface HomepageApi {

    /**
     * Every row at once; getHomepageRow fetches one row.
     */
    @POST("homepage/rows")
    Call<CsmsResponse<List<HomepageRow>>> getHomepageRows(@Header("Authorization") String auth, @Body MwBody body);

    @POST("homepage/row")
    Call<CsmsResponse<HomepageRow>> getHomepageRow(@Header("Authorization") String auth, @Body MwBody body);

    /**
     * Assets like the one whose id is given, an EPG event or a VOD.
     */
    @POST("recommendations")
    Call<CsmsResponse<List<Recommendation>>> getRecommendations(@Header("Authorization") String auth, @Body MwBody body);
}
