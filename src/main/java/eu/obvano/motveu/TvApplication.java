/*
 * Initialises Realm in the process's onCreate, before any activity exists, so that later
 * getDefaultInstance calls in screens and view models find Realm ready.
 */
package eu.obvano.motveu;

import android.app.Application;

import io.realm.Realm;

/**
 * Sets up the local store before any screen starts. The default Realm instance opened here stays
 * open for the life of the process, so the view models' own instances share its data.
 */
public class TvApplication extends Application {

    private Realm realm;

    @Override
    public void onCreate() {
        super.onCreate();
        Realm.init(this);
        realm = Realm.getDefaultInstance();
    }
}
