/*
 * Retrofit declarations of the locked asset requests, one for channels and one for VODs, both
 * answered by a placeholder.
 */
package eu.obvano.motveu.api;

import eu.obvano.motveu.model.LockedAssetPlaceholder;
import eu.obvano.motveu.model.MwBody;
import eu.obvano.motveu.responses.CsmsResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface LockedAssetApi {

    /**
     * The placeholder shown instead of a locked channel; null data when the channel is not locked.
     */
    @POST("locked/channel")
    Call<CsmsResponse<LockedAssetPlaceholder>> getChannelPlaceholder(@Header("Authorization") String auth, @Body MwBody body);

    /**
     * The same placeholder type, for a locked VOD.
     */
    @POST("locked/vod")
    Call<CsmsResponse<LockedAssetPlaceholder>> getVodPlaceholder(@Header("Authorization") String auth, @Body MwBody body);
}
