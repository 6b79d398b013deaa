/*
 * Retrofit callback for CSMS responses that turns each outcome into a Result. onResponse splits by
 * HTTP success, body presence and the body's status field, and onFailure drops cancelled calls.
 * Subclasses override one of the hooks, or only onResult.
 */
package eu.obvano.motveu.utils;

import eu.obvano.motveu.responses.CsmsResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sorts a response into one of onSuccess, onHttpError and onFailure; each of those, unless
 * overridden without calling super, passes the matching Result on to onResult. A cancelled call
 * reports nothing.
 */
public class ResponseCallback<T> implements Callback<CsmsResponse<T>> {

    @Override
    public void onResponse(Call<CsmsResponse<T>> call, Response<CsmsResponse<T>> response) {
        CsmsResponse<T> body = response.body();
        // A non-2xx response or an empty body reports the HTTP code, e.g. 404, with no data.
        if (!response.isSuccessful() || body == null) {
            onHttpError(response.code(), null);
        } else if (body.getStatus() != 1) {
            onHttpError(body.getStatus(), body.getData());
        } else {
            try {
                onSuccess(body.getData());
            } catch (RuntimeException e) {
                // Data the subclass cannot use, e.g. an empty list where it picks one item, ends
                // as a failure.
                onFailure(e);
            }
        }
    }

    @Override
    public void onFailure(Call<CsmsResponse<T>> call, Throwable t) {
        // Cancelling a call also triggers onFailure, so this check keeps cancelled requests silent
        // instead of reporting them as errors.
        if (!call.isCanceled()) onFailure(t);
    }

    protected void onSuccess(T data) {
        onResult(Result.success(data));
    }

    /**
     * statusCode is the HTTP status, with a null body, or the middleware's error status, with the
     * data that came with it.
     */
    protected void onHttpError(int statusCode, T body) {
        // The default drops the body; only the status reaches the Result.
        onResult(Result.httpError(statusCode));
    }

    /**
     * A network error, or a body that could not be read.
     */
    protected void onFailure(Throwable error) {
        onResult(Result.failure(error));
    }

    /**
     * Does nothing by default, so a subclass that overrides none of the hooks ignores every
     * outcome.
     */
    protected void onResult(Result<T> result) {
    }
}
