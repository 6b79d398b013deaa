package eu.obvano.motveu.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import eu.obvano.motveu.api.RecordingApi;
import eu.obvano.motveu.data.RecordingRepository;
import eu.obvano.motveu.data.Resource;
import eu.obvano.motveu.model.EpgRating;
import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.model.Recording;
import eu.obvano.motveu.repository.EpgRatingRepository;
import eu.obvano.motveu.repository.realm.RealmEpgRatingRepository;
import eu.obvano.motveu.repository.realm.RealmRecordingRepository;
import eu.obvano.motveu.responses.LoginResponse;
import eu.obvano.motveu.utils.ServiceLocator;

import io.realm.Realm;

/**
 * Exposes one recording from Realm by id, plus EPG ratings and stream loading. onCleared closes
 * the Realm instance that both repositories read through.
 */
public class RecordingViewModel extends ViewModel {

    private final RecordingRepository repository;
    private final Realm realm = Realm.getDefaultInstance();

    private MediatorLiveData<Recording> recording;
    private long recordingId;

    /**
     * Field initializers run in declaration order, so realm is already open when this repository
     * receives it.
     */
    private final EpgRatingRepository ratings = new RealmEpgRatingRepository(realm);

    public RecordingViewModel(LoginResponse loginResponse, Profile profile) {
        RealmRecordingRepository realmRepository = new RealmRecordingRepository(realm);
        RecordingApi api = ServiceLocator.getInstance().createMwService(RecordingApi.class);

        repository = new RecordingRepository(loginResponse, profile, realmRepository, api);
    }

    private void loadRecording() {
        recording.setValue(repository.getRecording(recordingId));
    }

    public EpgRating getRating(int rating) {
        return ratings.getEpgRating(rating);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        realm.close();
    }

    /**
     * Created lazily. It loads at once only if an id above zero was set earlier; otherwise it
     * waits for setRecordingId. The recordings are requested when the store has none yet or they
     * are stale (a recording opened from Home), and each arrival reads the recording again.
     */
    public LiveData<Recording> getRecording() {
        if (recording == null) {
            recording = new MediatorLiveData<>();
            if (recordingId > 0) loadRecording();
            recording.addSource(repository.getRecordings(), resource -> {
                if (recordingId > 0) loadRecording();
            });
        }
        return recording;
    }

    public LiveData<Resource<Object>> loadStream(long recordingId) {
        return repository.loadStream(recordingId);
    }

    /**
     * Deletes the recording of that EPG event.
     */
    public LiveData<Resource<Object>> deleteRecording(long epgId) {
        return repository.deleteRecording(epgId);
    }

    /**
     * Reloads only after getRecording has created the LiveData. Before that, the id is just stored
     * and used on the first getRecording.
     */
    public void setRecordingId(long recordingId) {
        this.recordingId = recordingId;
        if (recording != null) loadRecording();
    }

}
