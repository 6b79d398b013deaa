/*
 * Joins the recording endpoints to the recording store. List loads first request the quota and
 * keep it in a field. Then, when forced or when the store is stale, they request the recordings
 * and save them. After that they serve the store's live list, so getReport reflects the latest
 * quota. Adding saves the new recording, and deleting removes the matching stored one, both before
 * SUCCESS. Lookups and the stream request read only the store.
 */
package eu.obvano.motveu.data;

import android.text.format.DateUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import eu.obvano.motveu.api.RecordingApi;
import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.model.Recording;
import eu.obvano.motveu.model.RecordingsReport;
import eu.obvano.motveu.repository.realm.RealmRecordingRepository;
import eu.obvano.motveu.responses.LoginResponse;
import eu.obvano.motveu.utils.DeviceUtils;
import eu.obvano.motveu.utils.EdgePreferences;

import java.util.List;

/**
 * Recordings from the middleware, saved to the recording store and served from it, and the
 * actions that add and delete them.
 */
public class RecordingRepository extends ResourceRepository {

    private final RealmRecordingRepository store;
    private final RecordingApi api;

    /**
     * The customer's recording space in minutes, as last received with the recordings.
     */
    private int quota;

    public RecordingRepository(LoginResponse login, Profile profile, RealmRecordingRepository store, RecordingApi api) {
        super(login, profile);
        this.store = store;
        this.api = api;
    }

    public Recording getRecording(long recordingId) {
        return store.getRecording(recordingId);
    }

    /**
     * The recording of the EPG event that the middleware streams and deletes for the profile: its
     * own, else, for the main profile, another profile's. Null when there is none.
     */
    public Recording getRecordingByEpg(long epgId) {
        Recording own = store.getRecordingByEpg(epgId, profile.getId());
        // Example: on the main profile, with no own recording of the event, the lookup falls back
        // to any profile's recording of that event. On any other profile it returns its own
        // recording or null.
        return own == null && profile.getId() == login.getMainProfileId() ? store.getRecordingByEpg(epgId) : own;
    }

    /**
     * Records the EPG event. The new recording is stored before SUCCESS.
     */
    public LiveData<Resource<Recording>> addRecording(long epgEventId) {
        // Because store::saveRecording runs before SUCCESS is set, an observer that reads the
        // store on SUCCESS already finds the recording.
        return load(api.addRecording(auth(), body("epg_events_id", epgEventId)), store::saveRecording);
    }

    /**
     * Deletes the recording of the EPG event. It alone is removed from the store before SUCCESS.
     */
    public LiveData<Resource<Object>> deleteRecording(long epgEventId) {
        return load(api.deleteRecording(auth(), body("epg_events_id", epgEventId)), deleted -> {
            // The recording is looked up again after the response, with the same rule as
            // getRecordingByEpg. So on the main profile it can be another profile's recording that
            // gets removed.
            Recording recording = getRecordingByEpg(epgEventId);
            if (recording != null) store.deleteRecording(recording.getId());
        });
    }

    /**
     * The stream of a stored recording, requested by its EPG event id. An unknown recording id
     * gives a LiveData that never gets a value.
     */
    public LiveData<Resource<Object>> loadStream(long recordingId) {
        Recording recording = store.getRecording(recordingId);
        if (recording == null) return new MediatorLiveData<>();
        // The request is keyed by the recording's EPG event id, not by the recording id. It also
        // carries the device identification and hash, the non-preferred edge ids and the stream
        // type "dash".
        return load(api.getRecordingStream(auth(), body(
                "devices_identification", DeviceUtils.getDeviceIdentification(),
                "devices_hash", DeviceUtils.getDeviceHash(),
                "nonpreferredEdgesIds", EdgePreferences.getInstance().getNonPreferredEdgeIds(),
                "epg_events_id", recording.getEpgId(),
                "type", "dash")), null);
    }

    /**
     * Used and remaining minutes of the quota received with the last recordings load.
     */
    public RecordingsReport getReport() {
        // Integer division truncates. Example: 5,430,000 ms of stored recordings gives 90 minutes.
        // With a quota of 120 that makes the fraction 0.75 and the remaining 30. With quota 0 both
        // are 0. When used exceeds quota, the fraction is capped at 1 and the remaining at 0.
        int used = (int) (store.getTotalDuration() / DateUtils.MINUTE_IN_MILLIS);
        return new RecordingsReport(quota > 0 ? Math.min(1f, used / (float) quota) : 0f, Math.max(0, quota - used), quota);
    }

    /**
     * Every recording of the customer.
     */
    public LiveData<Resource<List<Recording>>> getRecordings() {
        return getRecordings(false);
    }

    public LiveData<Resource<List<Recording>>> getRecordings(boolean force) {
        return load(force, store.getRecordingsLive());
    }

    public LiveData<Resource<List<Recording>>> getProfileRecordings(long profileId) {
        return getProfileRecordings(profileId, false);
    }

    public LiveData<Resource<List<Recording>>> getProfileRecordings(long profileId, boolean force) {
        return load(force, store.getRecordingsLiveByProfile(profileId));
    }

    /**
     * The quota is requested first, so the report that follows each list emission already has it.
     * The recordings are requested when forced or stale.
     */
    private LiveData<Resource<List<Recording>>> load(boolean force, LiveData<List<Recording>> stored) {
        MediatorLiveData<Resource<List<Recording>>> result = new MediatorLiveData<>();
        // Every call requests the quota again, even when the recordings themselves are then served
        // from the store.
        result.addSource(load(api.getRecordingQuota(auth(), body()), null), resource -> {
            switch (resource.status) {
                case SUCCESS:
                    // The quota is set before the recordings are attached, so a report built on
                    // any list emission sees the new value.
                    quota = resource.data;
                    // Staleness follows the store's last update: a null date or one older than an
                    // hour causes a fetch. The save callback is empty, so the result of saving is
                    // not waited on. Each recordings emission is forwarded unchanged to the
                    // result.
                    result.addSource(load(force || isStale(store.getLastUpdated()), api.getRecordings(auth(), body()),
                            recordings -> store.saveRecordings(recordings, saved -> { }), stored), result::setValue);
                    break;
                case ERROR:
                    // A quota error ends the load, so the recordings are neither requested nor
                    // served from the store.
                    result.setValue(Resource.error(resource.error));
                    break;
                case LOADING:
                    // The quota request's LOADING is what observers see first. The recordings load
                    // adds its own LOADING only when it fetches.
                    result.setValue(Resource.loading());
                    break;
            }
        });
        return result;
    }
}
