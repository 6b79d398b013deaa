/*
 * Requests a DASH playback stream for a recording held in the local Realm store, and keeps the
 * last stream received so screens can read it later through getStream. The login and profile
 * passed in build the auth headers for each request. The Realm instance opened at construction
 * backs the recording lookups, and onCleared closes it together with any pending stream call.
 * loadStreamFor cancels the previous call before it starts a new one.
 */
package eu.obvano.motveu.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import eu.obvano.motveu.api.RecordingApi;
import eu.obvano.motveu.model.Edge;
import eu.obvano.motveu.model.MwBody;
import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.model.Recording;
import eu.obvano.motveu.model.RecordingStream;
import eu.obvano.motveu.repository.RecordingRepository;
import eu.obvano.motveu.repository.realm.RealmRecordingRepository;
import eu.obvano.motveu.responses.CsmsResponse;
import eu.obvano.motveu.responses.LoginResponse;
import eu.obvano.motveu.utils.AuthHeaders;
import eu.obvano.motveu.utils.DeviceUtils;
import eu.obvano.motveu.utils.EdgePreferences;
import eu.obvano.motveu.utils.Result;
import eu.obvano.motveu.utils.ResponseCallback;
import eu.obvano.motveu.utils.ServiceLocator;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class RecordingStreamViewModel extends ViewModel {

    private final RecordingRepository recordings;
    private final Realm realm;

    private final RecordingApi api;

    private LoginResponse loginResponse;
    private Profile profile;
    private RecordingStream stream;
    private Call<CsmsResponse<RecordingStream>> streamCall;

    private MutableLiveData<Recording> recording;
    private long recordingId;

    public RecordingStreamViewModel(LoginResponse loginResponse, Profile profile, Edge edge) {
        this.loginResponse = loginResponse;
        this.profile = profile;
        realm = Realm.getDefaultInstance();
        recordings = new RealmRecordingRepository(realm);
        api = ServiceLocator.getInstance().createMwService(RecordingApi.class);
    }

    private void loadRecording() {
        recording.setValue(recordings.getRecording(recordingId));
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (streamCall != null) streamCall.cancel();
        realm.close();
    }

    public RecordingStream getStream() {
        return stream;
    }

    public LoginResponse getLoginResponse() {
        return loginResponse;
    }

    public Profile getProfile() {
        return profile;
    }

    public long getRecordingId() {
        return recordingId;
    }

    public LiveData<Result<RecordingStream>> loadStreamFor(long recordingId) {
        if (streamCall != null) streamCall.cancel();
        final MutableLiveData<Result<RecordingStream>> result = new MutableLiveData<>();
        Recording recording = recordings.getRecording(recordingId);
        // When the id has no stored recording, no request is made and the returned LiveData never
        // receives a value, so its observers just wait.
        if (recording == null) return result;

        Map<String, Object> map = new HashMap<>();
        map.put("devices_identification", DeviceUtils.getDeviceIdentification());
        map.put("devices_hash", DeviceUtils.getDeviceHash());
        // The body identifies the device, lists the edges marked non-preferred, and names the
        // recording's EPG event instead of the recording id.
        map.put("nonpreferredEdgesIds", EdgePreferences.getInstance().getNonPreferredEdgeIds());
        map.put("epg_events_id", recording.getEpgId());
        map.put("type", "dash");
        MwBody body = new MwBody(map);

        streamCall = api.getRecordingStream(AuthHeaders.forProfile(loginResponse.getCustomersToken(), profile.getId()), body);
        streamCall.enqueue(new ResponseCallback<RecordingStream>() {
            @Override
            protected void onSuccess(RecordingStream response) {
                super.onSuccess(response);
                // Only onSuccess replaces the stored stream, so a request that ends any other way
                // leaves the earlier stream in place for getStream.
                stream = response;
            }

            @Override
            protected void onResult(Result<RecordingStream> response) {
                super.onResult(response);
                result.setValue(response);
            }
        });
        return result;
    }

    /**
     * Stores the id that getRecordingId returns. The recording LiveData is refreshed only if that
     * field already exists.
     */
    public void setRecordingId(long recordingId) {
        this.recordingId = recordingId;
        if (recording != null) loadRecording();
    }
}
