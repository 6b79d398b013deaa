/*
 * Fetches the logged-in customer's profiles through a profile API call and publishes the result as
 * LiveData. It also clears the Realm-backed advert and channel caches on request.
 * `setLoginResponse` must be called before the first `getProfiles`, because the request reads the
 * customer token from the stored login response. Profiles are requested at most once per
 * ViewModel, and `getProfile` reads by index from the last delivered result. `onCleared` cancels
 * any pending request and closes the Realm instance that backs both caches.
 */
package eu.obvano.motveu.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import eu.obvano.motveu.api.ProfileApi;
import eu.obvano.motveu.repository.AdvertHomepageRepository;
import eu.obvano.motveu.repository.ChannelRepository;
import eu.obvano.motveu.repository.realm.RealmAdvertHomepageRepository;
import eu.obvano.motveu.repository.realm.RealmChannelRepository;
import eu.obvano.motveu.model.MwBody;
import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.responses.CsmsResponse;
import eu.obvano.motveu.responses.LoginResponse;
import eu.obvano.motveu.utils.Result;
import eu.obvano.motveu.utils.ResponseCallback;
import eu.obvano.motveu.utils.ServiceLocator;
import eu.obvano.motveu.utils.TokenUtils;

import io.realm.Realm;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

public class ProfileViewModel extends ViewModel {
    private MutableLiveData<Result<List<Profile>>> profilesResult;
    private final Realm realm;
    private final AdvertHomepageRepository advertCache;
    private final ProfileApi profileApi;
    private final ChannelRepository channelCache;
    /**
     * The call is kept so onCleared can cancel a request still in flight.
     */
    private Call<CsmsResponse<List<Profile>>> profilesCall;

    private LoginResponse loginResponse;


    public ProfileViewModel() {
        super();
        
        realm = Realm.getDefaultInstance();
        advertCache = new RealmAdvertHomepageRepository(realm);
        channelCache = new RealmChannelRepository(realm);
        profileApi = ServiceLocator.getInstance().createMwService(ProfileApi.class);
    }
    
    public void setLoginResponse(LoginResponse loginResponse) {
        this.loginResponse = loginResponse;
    }
    
    public LoginResponse getLoginResponse() {
        return this.loginResponse;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // The null check covers the case where getProfiles was never called, so no request exists.
        if(profilesCall != null) profilesCall.cancel();
        realm.close();
    }
    
    public void clearCaches() {
        advertCache.clear();
        channelCache.clear();
    }
    
    public LiveData<Result<List<Profile>>> getProfiles() {
        // The LiveData is created and loaded only on the first call, and later calls return it
        // without another request.
        if (profilesResult == null) {
            profilesResult = new MutableLiveData<>();
            loadProfiles();
        }

        return profilesResult;
    }
    
    private void loadProfiles() {        
        String cToken = TokenUtils.format(loginResponse.getCustomersToken());
        HashMap<String, Object> params = new HashMap<>();

        MwBody body = new MwBody(params);
        profilesCall = profileApi.getProfiles(cToken, body);

        profilesCall.enqueue(new ResponseCallback<List<Profile>>(){
            @Override
            protected void onResult(Result<List<Profile>> input) {
                super.onResult(input);
                profilesResult.setValue(input);
            }
        });
    }
    
    public Profile getProfile(int position) {
        // This returns null while no result has arrived, when the result has no data, or when the
        // index is out of range. For example, with three profiles, position 3 or -1 yields null.
        if(profilesResult != null && profilesResult.getValue() != null && profilesResult.getValue().data != null) {
            if(position >= 0 && position < profilesResult.getValue().data.size()) {
                return profilesResult.getValue().data.get(position);
            }
        }
        
        return null;
    }
}
