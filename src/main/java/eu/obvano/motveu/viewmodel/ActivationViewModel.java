/*
 * Sends an activation code for one profile to the middleware API and exposes the outcome as
 * LiveData. The login token and profile given at construction become the auth headers of every
 * submission. Each call to submitCode returns its own LiveData, so the caller must observe the
 * instance it gets back.
 */
package eu.obvano.motveu.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import eu.obvano.motveu.api.MwApi;
import eu.obvano.motveu.model.MwBody;
import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.responses.LoginResponse;
import eu.obvano.motveu.utils.AuthHeaders;
import eu.obvano.motveu.utils.Result;
import eu.obvano.motveu.utils.ResponseCallback;
import eu.obvano.motveu.utils.ServiceLocator;

import java.util.HashMap;
import java.util.Map;

public class ActivationViewModel extends ViewModel {

    private final MwApi api;
    private final LoginResponse loginResponse;
    private final Profile profile;

    ActivationViewModel(LoginResponse loginResponse, Profile profile) {
        this.loginResponse = loginResponse;
        this.profile = profile;
        ServiceLocator serviceLocator = ServiceLocator.getInstance();
        api = serviceLocator.createMwService(MwApi.class);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    /**
     * The code goes into the body as a number under the "code" key. The returned LiveData stays
     * empty until the callback's onResult runs, and then receives that Result unchanged.
     */
    public LiveData<Result<Object>> submitCode(long code) {
        final MutableLiveData<Result<Object>> result = new MutableLiveData<>();
        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        MwBody body = new MwBody(map);
        api.submitCode(AuthHeaders.forProfile(loginResponse.getCustomersToken(), profile.getId()), body)
                .enqueue(new ResponseCallback<Object>() {
                    @Override
                    protected void onResult(Result<Object> response) {
                        super.onResult(response);
                        result.setValue(response);
                    }
                });
        return result;
    }

}
