/*
 * Supplies the shared plumbing of the middleware repositories. It builds the auth header from the
 * login token and profile id, builds request bodies from key/value pairs, tests stored data for
 * staleness, and runs requests into LiveData. The first load maps one request straight to a
 * resource. The second either serves a store's LiveData directly or fetches, saves and then serves
 * it. Both route errors through ResourceCallback, which turns HTTP error statuses and failures
 * into ERROR resources.
 */
package eu.obvano.motveu.data;

import android.text.format.DateUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;

import eu.obvano.motveu.model.MwBody;
import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.repository.Repository;
import eu.obvano.motveu.responses.CsmsResponse;
import eu.obvano.motveu.responses.LoginResponse;
import eu.obvano.motveu.utils.AuthHeaders;
import eu.obvano.motveu.utils.MiddlewareException;
import eu.obvano.motveu.utils.ResponseCallback;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * Base of the repositories that join the middleware to the local stores. Every load returns a new
 * LiveData that emits LOADING first when it requests, then SUCCESS or ERROR.
 */
public abstract class ResourceRepository {

    /**
     * Stored data older than this is stale and is requested again.
     */
    private static final long MAX_AGE = DateUtils.HOUR_IN_MILLIS;

    /**
     * This is used only to turn an HTTP error body back into JSON for the exception.
     */
    private static final Gson gson = new Gson();

    protected final LoginResponse login;
    protected final Profile profile;

    protected ResourceRepository(LoginResponse login, Profile profile) {
        this.login = login;
        this.profile = profile;
    }

    protected String auth() {
        // The profile is fixed at construction, so every request from one repository is made as
        // that one profile.
        return AuthHeaders.forProfile(login.getCustomersToken(), profile.getId());
    }

    /**
     * A body from alternating keys and values, e.g. body("vods_id", 5L).
     */
    protected static MwBody body(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        // Arguments pair up as key, value. Example: body("query", "news", "type", 2) gives
        // {query=news, type=2}. An odd count throws ArrayIndexOutOfBoundsException, and a
        // non-String key throws ClassCastException. A repeated key keeps its last value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return new MwBody(map);
    }

    /**
     * True when nothing is stored yet.
     */
    protected static boolean isStale(Date lastUpdated) {
        // Example: an update 61 minutes ago gives 3,660,000 ms, which is more than the 3,600,000
        // ms limit, so it is stale. Exactly one hour is not stale.
        return lastUpdated == null || System.currentTimeMillis() - lastUpdated.getTime() > MAX_AGE;
    }

    /**
     * The request's data as the resource. save, where given, runs with the data before SUCCESS is
     * set.
     */
    protected static <T, S extends T> LiveData<Resource<T>> load(Call<CsmsResponse<S>> call, Repository.Callback<S> save) {
        MutableLiveData<Resource<T>> result = new MutableLiveData<>();
        // LOADING is set synchronously, before the request is queued, so any observer sees it
        // before SUCCESS or ERROR. Since setValue is used, load must be called on the main thread.
        result.setValue(Resource.loading());
        call.enqueue(new ResourceCallback<S, T>(result) {
            @Override
            protected void onSuccess(S data) {
                // Saving first means the store already holds the data when observers react to
                // SUCCESS.
                if (save != null) save.onResult(data);
                result.setValue(Resource.success(data));
            }
        });
        return result;
    }

    /**
     * Serves the stored LiveData. With fetch, the request runs first and its data is saved before
     * the store is served, so observers see SUCCESS only with the saved data.
     */
    protected static <S, T> LiveData<Resource<T>> load(boolean fetch, Call<CsmsResponse<S>> call,
                                                       Repository.Callback<S> save, LiveData<T> stored) {
        MediatorLiveData<Resource<T>> result = new MediatorLiveData<>();
        if (!fetch) {
            // Without a fetch, no LOADING is emitted. Every emission of the stored LiveData, null
            // included, becomes SUCCESS.
            result.addSource(stored, data -> result.setValue(Resource.success(data)));
            return result;
        }
        result.setValue(Resource.loading());
        call.enqueue(new ResourceCallback<S, T>(result) {
            @Override
            protected void onSuccess(S data) {
                // In the fetch branch save is called without a null check, so callers must pass
                // one.
                save.onResult(data);
                // The store is attached only after saving. On ERROR it is never attached, so
                // stored data is not shown after a failed request.
                result.addSource(stored, value -> result.setValue(Resource.success(value)));
            }
        });
        return result;
    }

    /**
     * Turns an error status into a MiddlewareException with that code and a failure into its
     * throwable, both as ERROR.
     */
    private abstract static class ResourceCallback<S, T> extends ResponseCallback<S> {
        private final MutableLiveData<Resource<T>> result;

        ResourceCallback(MutableLiveData<Resource<T>> result) {
            this.result = result;
        }

        @Override
        protected abstract void onSuccess(S data);

        @Override
        protected void onHttpError(int statusCode, S body) {
            // The error body, if any, is serialized to JSON and passed with the status code. A
            // missing body passes null.
            onFailure(new MiddlewareException(statusCode, body != null ? gson.toJson(body) : null));
        }

        @Override
        protected void onFailure(Throwable error) {
            result.setValue(Resource.error(error));
        }
    }
}
