/*
 * Drives sign-in against the CSMS service: login with username and password, login with a token,
 * token validation, and loading portal details for a portal id set beforehand. Each request is
 * enqueued with the server auth header and a map body wrapped in CsmsBody, and it answers on a new
 * LiveData returned to the caller. Success payloads arrive untyped and become a LoginResponse
 * through a Gson round trip, and parse errors are reported as failures. Only the login and portal
 * calls are kept in fields, so onCleared can cancel them.
 */
package eu.obvano.motveu.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import eu.obvano.motveu.api.CsmsApi;
import eu.obvano.motveu.model.CsmsBody;
import eu.obvano.motveu.model.Portal;
import eu.obvano.motveu.responses.CsmsResponse;
import eu.obvano.motveu.responses.LoginResponse;
import eu.obvano.motveu.utils.MiddlewareException;
import eu.obvano.motveu.utils.Result;
import eu.obvano.motveu.utils.ResponseCallback;
import eu.obvano.motveu.utils.ServerConfig;
import eu.obvano.motveu.utils.ServiceLocator;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class LoginViewModel extends ViewModel {
  private CsmsApi csmsApi;
  private MutableLiveData<Result<LoginResponse>> loginResult;
  private Gson gson;
  private Call<CsmsResponse<Object>> loginCall;
  private int motvPortalId;
  private Call<CsmsResponse<Portal>> portalCall;
  /**
   * Set from the last successful loadPortal response; null until then.
   */
  private Portal portal;

  public LoginViewModel() {
    csmsApi = ServiceLocator.getInstance().createCsmsService(CsmsApi.class);
    gson = new Gson();
  }

  public Portal getPortal() {
    return portal;
  }

  /**
   * Sends the motvPortalId field as it stands, so setMotvPortalId must run first; if it is never
   * set, the body carries zero.
   */
  public LiveData<Result<Portal>> loadPortal() {
    MutableLiveData<Result<Portal>> portalResult = new MutableLiveData<>();

    Map<String, Object> body = new HashMap<>();
    body.put("motvPortalsId", motvPortalId);

    portalCall = csmsApi.getPortal(ServerConfig.getInstance().getAuthHeader(), new CsmsBody(body));
    portalCall.enqueue(new ResponseCallback<Portal>() {
      @Override
      protected void onSuccess(Portal data) {
        super.onSuccess(data);
        portal = data;
      }

      @Override
      protected void onResult(Result<Portal> result) {
        super.onResult(result);
        // The returned LiveData receives every result the callback reports, success or error,
        // while the portal field changes only on success.
        portalResult.setValue(result);
      }
    });

    return portalResult;
  }

  public LiveData<Result<LoginResponse>> loginWithToken(String token) {
    MutableLiveData<Result<LoginResponse>> responseResult = new MutableLiveData<>();

    Map<String, Object> body = new HashMap<>();
    body.put("token", token);

    csmsApi.loginWithToken(ServerConfig.getInstance().getAuthHeader(), new CsmsBody(body)).enqueue(new ResponseCallback<Object>() {
      @Override
      protected void onSuccess(Object data) {
        super.onSuccess(data);
        // The payload is typed Object, so it is serialized back to JSON and parsed as
        // LoginResponse. A null payload becomes the text null and yields a success with null data.
        String json = gson.toJson(data);
        try {
          LoginResponse response = gson.fromJson(json, LoginResponse.class);
          responseResult.setValue(Result.success(response));
        } catch (JsonSyntaxException e) {
          // Sending the parse error through onFailure delivers it to the same LiveData as a
          // failure Result.
          onFailure(e);
        }
      }

      @Override
      protected void onHttpError(int statusCode, Object data) {
        super.onHttpError(statusCode, data);
        // The payload is turned into JSON only to check that there is one and to pass it to
        // MiddlewareException.
        String json = data != null ? gson.toJson(data) : null;
        // Status 104 with a payload is reported as a middleware error carrying that payload.
        if (statusCode == 104 && !TextUtils.isEmpty(json)) {
          responseResult.setValue(Result.failure(new MiddlewareException(statusCode, json)));
        } else {
          responseResult.setValue(Result.httpError(statusCode));
        }
      }

      @Override
      protected void onFailure(Throwable t) {
        super.onFailure(t);
        responseResult.setValue(Result.failure(t));
      }
    });

    return responseResult;
  }

  public LiveData<Result<LoginResponse>> validateToken(String token) {
    MutableLiveData<Result<LoginResponse>> responseResult = new MutableLiveData<>();

    Map<String, Object> body = new HashMap<>();
    body.put("token", token);

    // Handled exactly like loginWithToken, including the status 104 middleware case; only the
    // endpoint differs.
    csmsApi.validateToken(ServerConfig.getInstance().getAuthHeader(), new CsmsBody(body)).enqueue(new ResponseCallback<Object>() {
      @Override
      protected void onSuccess(Object data) {
        super.onSuccess(data);
        String json = gson.toJson(data);
        try {
          LoginResponse response = gson.fromJson(json, LoginResponse.class);
          responseResult.setValue(Result.success(response));
        } catch (JsonSyntaxException e) {
          onFailure(e);
        }
      }

      @Override
      protected void onHttpError(int statusCode, Object data) {
        super.onHttpError(statusCode, data);
        String json = data != null ? gson.toJson(data) : null;
        if (statusCode == 104 && !TextUtils.isEmpty(json)) {
          responseResult.setValue(Result.failure(new MiddlewareException(statusCode, json)));
        } else {
          responseResult.setValue(Result.httpError(statusCode));
        }
      }

      @Override
      protected void onFailure(Throwable t) {
        super.onFailure(t);
        responseResult.setValue(Result.failure(t));
      }
    });

    return responseResult;
  }

  public void setMotvPortalId(int motvPortalId) {
    this.motvPortalId = motvPortalId;
  }

  /**
   * Each call replaces loginResult and loginCall, so only the latest login request can be
   * cancelled in onCleared. Unlike the token calls, an error response here reports only the status
   * code and drops the payload.
   */
  public LiveData<Result<LoginResponse>> login(String username, String password) {
    // Each request answers on its own LiveData, also when a later login replaces the field.
    MutableLiveData<Result<LoginResponse>> loginResult = this.loginResult = new MutableLiveData<>();

    // The credentials are sent as the login and password keys of the CsmsBody map.
    Map<String, Object> body = new HashMap<>();
    body.put("login", username);
    body.put("password", password);

    loginCall = csmsApi.login(ServerConfig.getInstance().getAuthHeader(), new CsmsBody(body));
    loginCall.enqueue(new ResponseCallback<Object>() {
      @Override
      protected void onSuccess(Object data) {
        super.onSuccess(data);
        String json = gson.toJson(data);
        try {
          LoginResponse response = gson.fromJson(json, LoginResponse.class);
          loginResult.setValue(Result.success(response));
        } catch (JsonSyntaxException e) {
          onFailure(e);
        }
      }

      @Override
      protected void onHttpError(int statusCode, Object data) {
        super.onHttpError(statusCode, data);
        loginResult.setValue(Result.httpError(statusCode));
      }

      @Override
      protected void onFailure(Throwable t) {
        super.onFailure(t);
        loginResult.setValue(Result.failure(t));
      }
    });

    return loginResult;
  }

  @Override
  protected void onCleared() {
    // Cancels only the most recent login and portal requests; token requests are not stored and
    // are not cancelled here.
    if (loginCall != null) {
      loginCall.cancel();
      loginCall = null;
    }

    if (portalCall != null) {
      portalCall.cancel();
    }

    // Released after cancelling the calls that were created from it.
    csmsApi = null;

    super.onCleared();
  }
}
