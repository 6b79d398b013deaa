/*
 * Supplies the recording list for the signed-in profile and a report built from the stored
 * recordings, each as a LiveData created on first request. The main profile reads the account-wide
 * recordings, while any other profile reads only its own. Every list update is copied into a
 * mediator and then refreshes the report. reloadRecordings swaps the mediator's source for a new
 * one fetched with the flag set to true, so observers of the mediator keep their subscription
 * across reloads.
 */
package eu.obvano.motveu.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import eu.obvano.motveu.api.RecordingApi;
import eu.obvano.motveu.data.RecordingRepository;
import eu.obvano.motveu.data.Resource;
import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.model.Recording;
import eu.obvano.motveu.model.RecordingsReport;
import eu.obvano.motveu.repository.realm.RealmRecordingRepository;
import eu.obvano.motveu.responses.LoginResponse;
import eu.obvano.motveu.utils.ServiceLocator;

import io.realm.Realm;

import java.util.List;

public class RecordingsViewModel extends ViewModel {

    private final LoginResponse loginResponse;
    private final Profile profile;
    private final RecordingRepository repository;
    private final Realm realm;

    /**
     * Observers hold this mediator, which outlives each underlying source. The source field tracks
     * which source is attached so that it can be removed later.
     */
    private MediatorLiveData<Resource<List<Recording>>> recordingsMediator;
    private LiveData<Resource<List<Recording>>> recordingsSource;

    private MutableLiveData<RecordingsReport> report;

    public RecordingsViewModel(LoginResponse loginResponse, Profile profile) {
        this.loginResponse = loginResponse;
        this.profile = profile;
        realm = Realm.getDefaultInstance();
        RealmRecordingRepository realmRepository = new RealmRecordingRepository(realm);
        RecordingApi api = ServiceLocator.getInstance().createMwService(RecordingApi.class);
        repository = new RecordingRepository(loginResponse, profile, realmRepository, api);
    }

    /**
     * Does nothing until getReport has created the LiveData, so list updates that arrive before
     * then compute no report.
     */
    private void refreshReport() {
        if (report != null) {
            report.setValue(repository.getReport());
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        realm.close();
    }

    public LiveData<Resource<List<Recording>>> getRecordings() {
        if (recordingsMediator == null) {
            if (recordingsSource == null) {
                if (profile.getId() == loginResponse.getMainProfileId()) {
                    recordingsSource = repository.getRecordings();
                } else {
                    recordingsSource = repository.getProfileRecordings(profile.getId());
                }
            }

            recordingsMediator = new MediatorLiveData<>();
            recordingsMediator.addSource(recordingsSource, resource -> {
                recordingsMediator.setValue(resource);
                refreshReport();
            });
        }
        return recordingsMediator;
    }

    public LiveData<RecordingsReport> getReport() {
        if (report == null) {
            report = new MutableLiveData<>();
            // Fills the report at once from whatever is already stored, without waiting for the
            // next list update.
            refreshReport();
        }
        return report;
    }

    public void reloadRecordings() {
        // Removing the old source first stops its later emissions from overwriting the reloaded
        // list. The method uses the mediator created in getRecordings, so getRecordings must have
        // run first.
        if (recordingsSource != null) recordingsMediator.removeSource(recordingsSource);

        if (profile.getId() == loginResponse.getMainProfileId()) {
            recordingsSource = repository.getRecordings(true);
        } else {
            recordingsSource = repository.getProfileRecordings(profile.getId(), true);
        }
        recordingsMediator.addSource(recordingsSource, resource -> {
            recordingsMediator.setValue(resource);
            refreshReport();
        });
    }
}
