/*
 * Exposes one homepage advert, read from the local Realm store, as LiveData. The Realm is opened
 * when the model is built and closed in onCleared. The LiveData is created on the first
 * getAdvertLiveData call, which loads the current advertId. Later setAdvertId calls reload the
 * advert and push it right away.
 */
package eu.obvano.motveu.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import eu.obvano.motveu.model.AdvertHomepage;
import eu.obvano.motveu.repository.AdvertHomepageRepository;
import eu.obvano.motveu.repository.realm.RealmAdvertHomepageRepository;

import io.realm.Realm;

public class AdvertViewModel extends ViewModel {

    private MutableLiveData<AdvertHomepage> advertLiveData;
    private final Realm realm;

    private final AdvertHomepageRepository advertCache;
    private long advertId;

    public AdvertViewModel() {
        this.realm = Realm.getDefaultInstance();
        this.advertCache = new RealmAdvertHomepageRepository(realm);
    }

    private AdvertHomepage loadAdvert() {
        return advertCache.getAdvert(advertId);
    }

    /**
     * Before getAdvertLiveData has been called, this only stores the id, and the first get loads
     * it. After that, the value is set on the calling thread, which LiveData requires to be the
     * main thread.
     */
    public void setAdvertId(long advertId) {
        this.advertId = advertId;
        if (advertLiveData != null) {
            AdvertHomepage advert = loadAdvert();
            advertLiveData.setValue(advert);
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        realm.close();
    }

    public LiveData<AdvertHomepage> getAdvertLiveData() {
        if (advertLiveData == null) {
            advertLiveData = new MutableLiveData<>();
            AdvertHomepage advert = loadAdvert();
            advertLiveData.setValue(advert);
        }
        return advertLiveData;
    }
}
