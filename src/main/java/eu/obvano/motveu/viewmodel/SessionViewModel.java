package eu.obvano.motveu.viewmodel;

import androidx.lifecycle.ViewModel;

import com.google.gson.GsonBuilder;

import eu.obvano.motveu.api.RecordingApi;
import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.repository.realm.EpgEventDao;
import eu.obvano.motveu.repository.realm.RealmEpgRatingRepository;
import eu.obvano.motveu.repository.realm.RealmRecordingRepository;
import eu.obvano.motveu.responses.LoginResponse;
import eu.obvano.motveu.utils.ServiceLocator;

import io.realm.Realm;

/**
 * Holds a Realm reference for as long as this view model lives. It is opened in the constructor.
 */
public class SessionViewModel extends ViewModel {

    private final Realm realm;

    public SessionViewModel(LoginResponse login, Profile profile) {
        this.realm = Realm.getDefaultInstance();

        EpgEventDao epgDao = new EpgEventDao(realm);
        RealmEpgRatingRepository ratingDao = new RealmEpgRatingRepository(realm);
        RealmRecordingRepository recordingDao = new RealmRecordingRepository(realm);

        RecordingApi recordingService = ServiceLocator.getInstance().createMwService(RecordingApi.class);

        new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Releases the reference opened in the constructor. Nothing built on this Realm may be
        // used after this.
        realm.close();
    }
}
