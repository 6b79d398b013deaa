/*
 * Serves a VOD detail screen: the title itself, its recommendations and rating lookups. The title
 * and the recommendations are MediatorLiveData objects created on the first get. Each is fed by
 * one repository source, which setVodId swaps for the new id, so observers keep the same object.
 * autoRefresh decides whether a later setVodId may replace an id already set. A Realm opened at
 * construction backs the VOD cache and the rating lookups and is closed in onCleared.
 */
package eu.obvano.motveu.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import eu.obvano.motveu.api.HomepageApi;
import eu.obvano.motveu.api.StreamApi;
import eu.obvano.motveu.data.HomepageRepository;
import eu.obvano.motveu.data.Resource;
import eu.obvano.motveu.data.VodRepository;
import eu.obvano.motveu.model.EpgRating;
import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.model.Recommendation;
import eu.obvano.motveu.model.Vendor;
import eu.obvano.motveu.model.Vod;
import eu.obvano.motveu.repository.EpgRatingRepository;
import eu.obvano.motveu.repository.realm.RealmEpgRatingRepository;
import eu.obvano.motveu.repository.realm.RealmVodRepository;
import eu.obvano.motveu.responses.LoginResponse;
import eu.obvano.motveu.utils.ServiceLocator;

import io.realm.Realm;

import java.util.List;

public class VodViewModel extends ViewModel {

    private long vodId;
    private final Realm realm;

    private LiveData<Resource<List<Recommendation>>> recommendationsSource;
    private MediatorLiveData<Resource<List<Recommendation>>> recommendationsLiveData;

    private LiveData<Resource<Vod>> vodSource;
    private MediatorLiveData<Resource<Vod>> vodLiveData;

    private final EpgRatingRepository ratingDao;
    private final HomepageRepository recommendationRepository;
    private final VodRepository vodRepository;
    private final Vendor vendor;
    /**
     * True by default. When false, the first nonzero id sticks: after setVodId(5), a call to
     * setVodId(9) is ignored and title 5 stays loaded.
     */
    private boolean autoRefresh = true;

    public VodViewModel(LoginResponse login, Profile profile, Vendor vendor) {
        this.vendor = vendor;
        realm = Realm.getDefaultInstance();
        ratingDao = new RealmEpgRatingRepository(realm);
        RealmVodRepository vodCache = new RealmVodRepository(realm);

        HomepageApi homepageApi = ServiceLocator.getInstance().createMwService(HomepageApi.class);
        StreamApi streamApi = ServiceLocator.getInstance().createMwService(StreamApi.class);

        recommendationRepository = new HomepageRepository(login, profile, homepageApi);
        vodRepository = new VodRepository(login, profile, vodCache, streamApi);
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        realm.close();
    }

    /**
     * Loads for the vodId held at the first call. Unlike getVod, it does not reject 0.
     */
    public LiveData<Resource<List<Recommendation>>> getRecommendations() {
        if (recommendationsLiveData == null) {
            if (recommendationsSource == null) {
                recommendationsSource = recommendationRepository.getRecommendations(vodId);
            }
            recommendationsLiveData = new MediatorLiveData<>();
            recommendationsLiveData.addSource(recommendationsSource, recommendationsLiveData::setValue);
        }
        return recommendationsLiveData;
    }

    public Vendor getVendor() {
        return vendor;
    }

    /**
     * setVodId must first set a nonzero id, because 0 counts as unset.
     */
    public LiveData<Resource<Vod>> getVod() {
        if (vodId == 0) {
            throw new IllegalStateException("Vod id is not set");
        }
        if (vodLiveData == null) {
            if (vodSource == null) {
                vodSource = vodRepository.getVod(vodId);
            }
            vodLiveData = new MediatorLiveData<>();
            vodLiveData.addSource(vodSource, vodLiveData::setValue);
        }
        return vodLiveData;
    }

    public void setVodId(long vodId) {
        // With autoRefresh true every call goes through. With it false, only a call made while
        // vodId is still 0 does.
        if (this.vodId != 0 && !autoRefresh) {
            return;
        }

        this.vodId = vodId;

        // The old source is removed before the new one is added, so a late emission for the
        // previous id cannot reach observers. Each mediator keeps its last value until the new
        // source emits.
        if (vodLiveData != null) {
            if (vodSource != null) {
                vodLiveData.removeSource(vodSource);
            }
            vodSource = vodRepository.getVod(vodId);
            vodLiveData.addSource(vodSource, vodLiveData::setValue);
        }

        if (recommendationsLiveData != null) {
            if (recommendationsSource != null) {
                recommendationsLiveData.removeSource(recommendationsSource);
            }
            recommendationsSource = recommendationRepository.getRecommendations(vodId);
            recommendationsLiveData
                    .addSource(recommendationsSource, recommendationsLiveData::setValue);
        }
    }

    /**
     * Reads through the rating repository built on the shared Realm.
     */
    public EpgRating getRating(int rating) {
        return ratingDao.getEpgRating(rating);
    }
}
