/*
 * Keeps one Realm instance open for as long as the session model lives: it is opened in the
 * constructor and closed in onCleared.
 */
package eu.obvano.motveu.viewmodel;

import androidx.lifecycle.ViewModel;

import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.responses.LoginResponse;

import io.realm.Realm;

public class SessionViewModel extends ViewModel {

    private final Realm realm;

    public SessionViewModel(LoginResponse login, Profile profile) {
        this.realm = Realm.getDefaultInstance();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        realm.close();
    }
}
