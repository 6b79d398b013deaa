/*
 * Retrofit declarations of the channel requests; each POSTs a body with the auth header and gets a
 * CsmsResponse back.
 */
package eu.obvano.motveu.api;

import eu.obvano.motveu.model.Channel;
import eu.obvano.motveu.model.TvStream;
import eu.obvano.motveu.model.MwBody;
import eu.obvano.motveu.responses.CsmsResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ChannelApi {

    /**
     * The channel the profile starts on, or a bare true when it has none.
     */
    @POST("channel")
    Call<CsmsResponse<Object>> getChannel(@Header("Authorization") String auth, @Body MwBody body);

    /**
     * The channels of the given type; without a type, channels of every type.
     */
    @POST("channels")
    Call<CsmsResponse<List<Channel>>> getChannels(@Header("Authorization") String auth, @Body MwBody body);

    /**
     * Typed as TvStream, unlike getChannel, whose answer may be a channel or a bare true and so
     * stays Object.
     */
    @POST("channel/stream")
    Call<CsmsResponse<TvStream>> getStream(@Header("Authorization") String auth, @Body MwBody body);
}
