/*
 * Supplies the home screen with its adverts, its list of rows and single rows chosen by an int
 * type, each as a mediator LiveData wrapping a repository source. Mediators are created on first
 * request and kept, so observers hold one object. The refresh methods swap a new repository source
 * into the existing mediator instead of replacing it. Adverts use a Realm store opened in the
 * constructor and closed in onCleared.
 */
package eu.obvano.motveu.viewmodel;

import android.util.SparseArray;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import eu.obvano.motveu.api.AdvertApi;
import eu.obvano.motveu.api.HomepageApi;
import eu.obvano.motveu.data.AdvertRepository;
import eu.obvano.motveu.data.HomepageRepository;
import eu.obvano.motveu.data.Resource;
import eu.obvano.motveu.model.AdvertHomepage;
import eu.obvano.motveu.model.HomepageRow;
import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.model.Vendor;
import eu.obvano.motveu.repository.realm.RealmAdvertHomepageRepository;
import eu.obvano.motveu.responses.LoginResponse;
import eu.obvano.motveu.utils.ServiceLocator;

import io.realm.Realm;

import java.util.List;

public class HomepageViewModel extends ViewModel {
    private final Realm realm;

    private final AdvertRepository advertRepository;
    private final HomepageRepository homepageRepository;

    private MediatorLiveData<Resource<List<AdvertHomepage>>> adverts;
    private LiveData<Resource<List<AdvertHomepage>>> advertsSource;

    private MediatorLiveData<Resource<List<HomepageRow>>> homepageRows;
    private LiveData<Resource<List<HomepageRow>>> homepageRowsSource;

    /**
     * Both arrays are keyed by row type: rowSources holds the repository LiveData and rowResults
     * holds the mediator returned for that type.
     */
    private SparseArray<LiveData<Resource<HomepageRow>>> rowSources;
    private SparseArray<MediatorLiveData<Resource<HomepageRow>>> rowResults;

    public HomepageViewModel(LoginResponse loginResponse, Profile profile, Vendor vendor) {
        realm = Realm.getDefaultInstance();

        RealmAdvertHomepageRepository realmAdvertRepository = new RealmAdvertHomepageRepository(realm);

        AdvertApi advertApi = ServiceLocator.getInstance().createMwService(AdvertApi.class);
        HomepageApi homepageApi = ServiceLocator.getInstance().createMwService(HomepageApi.class);

        this.advertRepository = new AdvertRepository(loginResponse, profile, vendor, realmAdvertRepository, advertApi);
        this.homepageRepository = new HomepageRepository(loginResponse, profile, homepageApi);

        rowResults = new SparseArray<>();
        rowSources = new SparseArray<>();
    }

    public LiveData<Resource<HomepageRow>> getHomepageRow(int type) {
        // Each type is fetched once, and a second call with the same type returns the cached
        // mediator; single rows have no refresh method.
        if (rowResults.get(type) == null) {
            if (rowSources.get(type) == null) {
                rowSources.put(type, homepageRepository.getHomepageRow(type));
            }

            MediatorLiveData<Resource<HomepageRow>> rowResult = new MediatorLiveData<>();
            rowResult.addSource(rowSources.get(type), rowResult::setValue);

            rowResults.put(type, rowResult);
        }

        return rowResults.get(type);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        realm.close();
    }

    public LiveData<Resource<List<AdvertHomepage>>> getAdverts() {
        if (adverts == null) {
            if (advertsSource == null) {
                advertsSource = advertRepository.getAdverts();
            }

            adverts = new MediatorLiveData<>();
            adverts.addSource(advertsSource, adverts::setValue);
        }

        return adverts;
    }

    public LiveData<Resource<List<HomepageRow>>> getHomepageRows() {
        if (homepageRows == null) {
            if (homepageRowsSource == null) {
                homepageRowsSource = homepageRepository.getHomepageRows();
            }

            homepageRows = new MediatorLiveData<>();
            homepageRows.addSource(homepageRowsSource, homepageRows::setValue);
        }

        return homepageRows;
    }

    public void refreshAdverts() {
        // adverts is used without a null check, so getAdverts must have run first. Removing the
        // old source stops its late values from reaching observers once the new source is
        // attached.
        if (advertsSource != null) {
            adverts.removeSource(advertsSource);
        }

        advertsSource = advertRepository.getAdverts();
        adverts.addSource(advertsSource, adverts::setValue);
    }

    /**
     * Follows the same pattern as refreshAdverts: getHomepageRows must have run first, and
     * observers of homepageRows then receive values from the new repository call.
     */
    public void refreshHomepageRows() {
        if (homepageRowsSource != null) {
            homepageRows.removeSource(homepageRowsSource);
        }

        homepageRowsSource = homepageRepository.getHomepageRows();
        homepageRows.addSource(homepageRowsSource, homepageRows::setValue);
    }
}
