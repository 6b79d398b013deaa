/*
 * Drives account registration against the CSMS API. It fetches the portal, the customer-field
 * configuration and an existing customer, sends a filled RegistrationForm, and signs in either
 * with a login and password or with a customers token. Each request returns a fresh LiveData of
 * Result and keeps its Call in a field so onCleared can cancel it, and portal and customer
 * responses are also cached for the getters. Callers must set the LoginResponse before register,
 * loadCustomer or loginWithToken, and must set the form before register or registerForPortal.
 * login sends only the credentials that one of those two registration calls copied from the form.
 */
package eu.obvano.motveu.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import eu.obvano.motveu.api.CsmsApi;
import eu.obvano.motveu.model.CsmsBody;
import eu.obvano.motveu.model.Customer;
import eu.obvano.motveu.model.CustomerConfig;
import eu.obvano.motveu.model.Portal;
import eu.obvano.motveu.model.RegistrationResponse;
import eu.obvano.motveu.model.forms.Form;
import eu.obvano.motveu.model.forms.RegistrationForm;
import eu.obvano.motveu.responses.CsmsResponse;
import eu.obvano.motveu.responses.LoginResponse;
import eu.obvano.motveu.utils.Result;
import eu.obvano.motveu.utils.ResponseCallback;
import eu.obvano.motveu.utils.ServerConfig;
import eu.obvano.motveu.utils.ServiceLocator;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;

public class RegistrationViewModel extends ViewModel {

    private Customer customer;
    private final CsmsApi api;
    private final Gson gson;
    private final long portalId;

    private LoginResponse loginResponse;

    /**
     * login and loginWithToken share this field, so onCleared cancels only the most recent sign-in
     * call; registrationCall is shared the same way by both registration methods.
     */
    private Call<CsmsResponse<Object>> loginCall;
    private Call<CsmsResponse<Customer>> customerCall;
    private Call<CsmsResponse<Portal>> portalCall;
    private Call<CsmsResponse<RegistrationResponse>> registrationCall;
    private Call<CsmsResponse<CustomerConfig>> configCall;

    private Portal portal;
    private RegistrationForm form;

    /**
     * Copied from the form's account fields by copyAccountFields and sent by login. They stay null
     * until a registration method has run.
     */
    private String login;
    private String password;

    public RegistrationViewModel() {
        ServiceLocator serviceLocator = ServiceLocator.getInstance();
        api = serviceLocator.createCsmsService(CsmsApi.class);
        gson = new GsonBuilder().create();
        portalId = serviceLocator.getPortalId();
    }

    /**
     * Scans every account field for the values keyed "login" and "password". A form with neither
     * key leaves the previous values in place, and a duplicated key keeps the last value seen.
     */
    private void copyAccountFields() {
        for (Form.Field<CustomerConfig.CustomerColumn> field : form.getAccount()) {
            if (TextUtils.equals(field.getKey(), "login")) {
                login = field.getValue();
            } else if (TextUtils.equals(field.getKey(), "password")) {
                password = field.getValue();
            }
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (portalCall != null) portalCall.cancel();
        if (configCall != null) configCall.cancel();
        if (customerCall != null) customerCall.cancel();
        if (registrationCall != null) registrationCall.cancel();
        if (loginCall != null) loginCall.cancel();
    }

    public LiveData<Result<RegistrationResponse>> register() {
        // Checked first, so a missing login response fails at once instead of while the request
        // body is built.
        if (loginResponse == null) throw new IllegalStateException("LoginResponse is null.");

        final MutableLiveData<Result<RegistrationResponse>> result = new MutableLiveData<>();
        Map<String, Object> map = new HashMap<>();
        map.put("device_motv_id", loginResponse.getMotvDeviceId());
        // The form object itself goes under "data", next to the device id taken from the login
        // response.
        map.put("data", form);
        // The credentials are captured as the registration is sent, so a later login uses exactly
        // these strings even if the form changes afterwards.
        copyAccountFields();

        CsmsBody body = new CsmsBody(map);
        registrationCall = api.register(ServerConfig.getInstance().getAuthHeader(), body);
        registrationCall.enqueue(new ResponseCallback<RegistrationResponse>() {
            @Override
            protected void onResult(Result<RegistrationResponse> response) {
                super.onResult(response);
                result.setValue(response);
            }
        });
        return result;
    }

    public Customer getCustomer() {
        return customer;
    }

    public LiveData<Result<CustomerConfig>> loadCustomerConfig() {
        final MutableLiveData<Result<CustomerConfig>> result = new MutableLiveData<>();
        Map<String, Object> map = new HashMap<>();
        // Asks for the configuration in the device language as a three-letter ISO 639-2 code, for
        // example "eng" for English instead of "en".
        map.put("language", Locale.getDefault().getISO3Language());
        CsmsBody body = new CsmsBody(map);
        configCall = api.getCustomerConfig(ServerConfig.getInstance().getAuthHeader(), body);
        configCall.enqueue(new ResponseCallback<CustomerConfig>() {
            @Override
            protected void onResult(Result<CustomerConfig> response) {
                super.onResult(response);
                result.setValue(response);
            }
        });
        return result;
    }

    public LiveData<Result<Customer>> loadCustomer() {
        if (loginResponse == null) throw new IllegalStateException("LoginResponse is null.");

        final MutableLiveData<Result<Customer>> result = new MutableLiveData<>();
        Map<String, Object> map = new HashMap<>();
        map.put("language", Locale.getDefault().getISO3Language());
        // The viewer id from the login response selects which customer is loaded. A successful
        // response is also kept for getCustomer.
        map.put("viewers_id", loginResponse.getViewerId());
        CsmsBody body = new CsmsBody(map);
        customerCall = api.getCustomer(ServerConfig.getInstance().getAuthHeader(), body);
        customerCall.enqueue(new ResponseCallback<Customer>() {
            @Override
            protected void onSuccess(Customer response) {
                super.onSuccess(response);
                customer = response;
            }

            @Override
            protected void onResult(Result<Customer> response) {
                super.onResult(response);
                result.setValue(response);
            }

        });
        return result;
    }

    public RegistrationForm getForm() {
        return form;
    }

    public LoginResponse getLoginResponse() {
        return loginResponse;
    }

    public LiveData<Result<Portal>> loadPortal() {
        final MutableLiveData<Result<Portal>> result = new MutableLiveData<>();
        Map<String, Object> map = new HashMap<>();
        // The portal id comes from the service locator at construction, so every loadPortal call
        // in this model asks for the same portal.
        map.put("motvPortalsId", portalId);
        CsmsBody body = new CsmsBody(map);
        portalCall = api.getPortal(ServerConfig.getInstance().getAuthHeader(), body);
        portalCall.enqueue(new ResponseCallback<Portal>() {
            @Override
            protected void onSuccess(Portal response) {
                super.onSuccess(response);
                portal = response;
            }

            @Override
            protected void onResult(Result<Portal> response) {
                super.onResult(response);
                result.setValue(response);
            }
        });
        return result;
    }

    public Portal getPortal() {
        return portal;
    }

    public LiveData<Result<LoginResponse>> login() {
        final MutableLiveData<Result<LoginResponse>> result = new MutableLiveData<>();
        Map<String, Object> map = new HashMap<>();
        // Both values are null if neither registration method has run, because nothing else sets
        // them.
        map.put("login", login);
        map.put("password", password);
        CsmsBody loginBody = new CsmsBody(map);
        loginCall = api.login(ServerConfig.getInstance().getAuthHeader(), loginBody);
        loginCall.enqueue(new ResponseCallback<Object>() {
            @Override
            protected void onSuccess(Object response) {
                super.onSuccess(response);
                // The untyped response is round-tripped through JSON so it can be read as a
                // LoginResponse. A body that fails to parse is sent to onFailure and reaches
                // observers as Result.failure.
                String body = gson.toJson(response);
                try {
                    // The parsed response is only published; it does not replace the loginResponse
                    // field, which changes only through setLoginResponse.
                    LoginResponse loginResponse = gson.fromJson(body, LoginResponse.class);
                    result.setValue(Result.success(loginResponse));
                } catch (JsonSyntaxException exception) {
                    onFailure(exception);
                }
            }

            @Override
            protected void onHttpError(int code, Object response) {
                super.onHttpError(code, response);
                result.setValue(Result.httpError(code));
            }

            @Override
            protected void onFailure(Throwable error) {
                super.onFailure(error);
                result.setValue(Result.failure(error));
            }
        });
        return result;
    }

    public LiveData<Result<LoginResponse>> loginWithToken() {
        if (loginResponse == null) throw new IllegalStateException("LoginResponse is null.");

        final MutableLiveData<Result<LoginResponse>> result = new MutableLiveData<>();
        Map<String, Object> map = new HashMap<>();
        // Signs in again with the customers token from the stored login response instead of a
        // login and password. The response is then handled exactly as in login.
        map.put("token", loginResponse.getCustomersToken());
        CsmsBody loginBody = new CsmsBody(map);
        loginCall = api.loginWithToken(ServerConfig.getInstance().getAuthHeader(), loginBody);
        loginCall.enqueue(new ResponseCallback<Object>() {
            @Override
            protected void onSuccess(Object response) {
                super.onSuccess(response);
                String body = gson.toJson(response);
                try {
                    LoginResponse loginResponse = gson.fromJson(body, LoginResponse.class);
                    result.setValue(Result.success(loginResponse));
                } catch (JsonSyntaxException exception) {
                    onFailure(exception);
                }
            }

            @Override
            protected void onHttpError(int code, Object response) {
                super.onHttpError(code, response);
                result.setValue(Result.httpError(code));
            }

            @Override
            protected void onFailure(Throwable error) {
                super.onFailure(error);
                result.setValue(Result.failure(error));
            }
        });
        return result;
    }

    public LiveData<Result<RegistrationResponse>> registerForPortal() {
        final MutableLiveData<Result<RegistrationResponse>> result = new MutableLiveData<>();
        Map<String, Object> map = new HashMap<>();
        // Unlike register, this method needs no LoginResponse, because the portal id from
        // construction takes the place of the device id.
        map.put("portalId", portalId);
        map.put("data", form);
        copyAccountFields();

        CsmsBody body = new CsmsBody(map);
        registrationCall = api.registerForPortal(ServerConfig.getInstance().getAuthHeader(), body);
        registrationCall.enqueue(new ResponseCallback<RegistrationResponse>() {
            @Override
            protected void onResult(Result<RegistrationResponse> response) {
                super.onResult(response);
                result.setValue(response);
            }
        });
        return result;
    }

    public void setLoginResponse(LoginResponse loginResponse) {
        this.loginResponse = loginResponse;
    }

    public void setForm(RegistrationForm form) {
        this.form = form;
    }
}
