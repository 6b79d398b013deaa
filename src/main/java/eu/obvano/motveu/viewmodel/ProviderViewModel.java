/*
 * Looks up a provider from an address the caller passes, and can wipe the local Realm database;
 * both report back through a LiveData of Result. The Retrofit client is built here instead of
 * coming from the shared service locator. One default Realm instance is held for the model's whole
 * life and is closed in onCleared, which also cancels the latest provider request.
 */
package eu.obvano.motveu.viewmodel;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import eu.obvano.motveu.api.CsmsApi;
import eu.obvano.motveu.model.Provider;
import eu.obvano.motveu.responses.CsmsResponse;
import eu.obvano.motveu.utils.Result;
import eu.obvano.motveu.utils.ResponseCallback;

import io.realm.Realm;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ProviderViewModel extends ViewModel {

    /**
     * Opened on the thread that constructs the model, and Realm instances are confined to their
     * thread, so clearData must be called from that same thread.
     */
    private final Realm realm = Realm.getDefaultInstance();
    private Call<CsmsResponse<Object>> request;
    private CsmsApi api;
    private final Gson gson = new Gson();

    public ProviderViewModel() {
        api = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                // The callbacks set LiveData values, so they run on the main thread on any host.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(CsmsApi.class);
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        if (request != null) request.cancel();
        realm.close();
    }

    public LiveData<Result<Boolean>> clearData() {
        final MutableLiveData<Result<Boolean>> result = new MutableLiveData<>();
        // The delete runs in a background transaction. Realm then delivers the success or error
        // callback back on the calling thread, where setValue is allowed.
        realm.executeTransactionAsync(db -> db.deleteAll(),
                () -> result.setValue(Result.success(true)),
                error -> {
                    error.printStackTrace();
                    result.setValue(Result.error());
                });
        return result;
    }

    public LiveData<Result<Provider>> fetchProvider(String url) {
        final MutableLiveData<Result<Provider>> liveData = new MutableLiveData<>();

        // Only the latest request is kept, so onCleared cancels only that one.
        request = api.getProvider(url);
        request.enqueue(new ResponseCallback<Object>() {
            @Override
            protected void onSuccess(Object response) {
                super.onSuccess(response);
                // Re-serialize the generic response so it can be read as a Provider
                String body = gson.toJson(response);
                try {
                    Provider provider = gson.fromJson(body, Provider.class);
                    liveData.setValue(Result.success(provider));
                } catch (JsonSyntaxException exception) {
                    // A body that cannot be read as a Provider takes the same path as a network
                    // failure, so observers get Result.failure instead of no value at all.
                    onFailure(exception);
                }
            }

            @Override
            protected void onHttpError(int code, Object body) {
                super.onHttpError(code, body);
                liveData.setValue(Result.httpError(code));
            }

            @Override
            protected void onFailure(Throwable error) {
                super.onFailure(error);
                liveData.setValue(Result.failure(error));
            }
        });
        return liveData;
    }

}
