/*
 * Retrofit declarations of the recording requests: stream, list, quota, add and delete, each a
 * POST with the auth header and a body.
 */
package eu.obvano.motveu.api;

import eu.obvano.motveu.model.RecordingStream;
import eu.obvano.motveu.model.Recording;
import eu.obvano.motveu.model.MwBody;
import eu.obvano.motveu.responses.CsmsResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface RecordingApi {

    /**
     * The playback stream of one recording.
     */
    @POST("recording/stream")
    Call<CsmsResponse<RecordingStream>> getRecordingStream(@Header("Authorization") String auth, @Body MwBody body);

    /**
     * The recordings of every profile of the customer.
     */
    @POST("recordings")
    Call<CsmsResponse<List<Recording>>> getRecordings(@Header("Authorization") String auth, @Body MwBody body);

    /**
     * The customer's recording space in minutes.
     */
    @POST("recordings/quota")
    Call<CsmsResponse<Integer>> getRecordingQuota(@Header("Authorization") String auth, @Body MwBody body);

    /**
     * Adding answers with the new recording, while deleting answers with untyped data.
     */
    @POST("recording/add")
    Call<CsmsResponse<Recording>> addRecording(@Header("Authorization") String auth, @Body MwBody body);

    @POST("recording/delete")
    Call<CsmsResponse<Object>> deleteRecording(@Header("Authorization") String auth, @Body MwBody body);
}
