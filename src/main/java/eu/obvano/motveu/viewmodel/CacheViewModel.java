/*
 * Empties the locally cached adverts and channels on request. Both caches share one Realm that is
 * opened at construction and closed in onCleared, so clearCaches works only until the model is
 * cleared.
 */
package eu.obvano.motveu.viewmodel;

import androidx.lifecycle.ViewModel;

import eu.obvano.motveu.repository.AdvertHomepageRepository;
import eu.obvano.motveu.repository.ChannelRepository;
import eu.obvano.motveu.repository.realm.RealmAdvertHomepageRepository;
import eu.obvano.motveu.repository.realm.RealmChannelRepository;

import io.realm.Realm;

public class CacheViewModel extends ViewModel {

    private final Realm realm;

    private final AdvertHomepageRepository advertCache;
    private final ChannelRepository channelCache;

    public CacheViewModel() {
        this.realm = Realm.getDefaultInstance();
        advertCache = new RealmAdvertHomepageRepository(realm);
        channelCache = new RealmChannelRepository(realm);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        realm.close();
    }

    /**
     * Adverts are cleared before channels, and both clears go through the shared Realm.
     */
    public void clearCaches() {
        advertCache.clear();
        channelCache.clear();
    }
}
