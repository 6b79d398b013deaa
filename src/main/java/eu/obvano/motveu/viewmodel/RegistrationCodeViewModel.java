/*
 * Validates a phone number and a registration code held in a form object, then submits them to the
 * CSMS API. Each validate method sets or clears its field's error, marks that field as checked,
 * and recomputes whether submit is enabled. Submission is therefore enabled only after both fields
 * have been validated with no error. submitRegistrationCode cancels any earlier submission and
 * marks the form as loading until its result arrives.
 */
package eu.obvano.motveu.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import eu.obvano.motveu.api.CsmsApi;
import eu.obvano.motveu.model.CsmsBody;
import eu.obvano.motveu.model.forms.RegistrationCodeForm;
import eu.obvano.motveu.responses.CsmsResponse;
import eu.obvano.motveu.utils.Result;
import eu.obvano.motveu.utils.ResponseCallback;
import eu.obvano.motveu.utils.ServerConfig;
import eu.obvano.motveu.utils.ServiceLocator;

import java.util.HashMap;
import java.util.Map;

import pk.beesports.beesports.R;

import retrofit2.Call;

public class RegistrationCodeViewModel extends AndroidViewModel {

    private final CsmsApi api;
    private Call<CsmsResponse<Object>> submitCall;

    private boolean phoneValidated;
    private boolean codeValidated;
    private RegistrationCodeForm form = new RegistrationCodeForm();

    public RegistrationCodeViewModel(Application application) {
        super(application);
        api = ServiceLocator.getInstance().createCsmsService(CsmsApi.class);
    }

    /**
     * For example, after validatePhone runs with a filled phone but before validateCode has run,
     * codeValidated is still false and submit stays disabled.
     */
    private void updateSubmitEnabled() {
        form.setSubmitEnabled(phoneValidated && form.getPhoneError() == null && codeValidated && form.getCodeError() == null);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (submitCall != null) submitCall.cancel();
    }

    public RegistrationCodeForm getForm() {
        return form;
    }

    public LiveData<Result<Object>> submitRegistrationCode() {
        if (submitCall != null) submitCall.cancel();
        final MutableLiveData<Result<Object>> result = new MutableLiveData<>();

        form.setLoading(true);
        Map<String, Object> map = new HashMap<>();
        map.put("phone", form.getPhone());
        map.put("code", form.getCode());
        CsmsBody body = new CsmsBody(map);
        submitCall = api.registerWithCode(ServerConfig.getInstance().getAuthHeader(), body);
        submitCall.enqueue(new ResponseCallback<Object>() {
            @Override
            protected void onResult(Result<Object> response) {
                super.onResult(response);
                // Loading is turned off in the same callback that publishes the Result.
                form.setLoading(false);
                result.setValue(response);
            }
        });
        return result;
    }

    public void validateCode() {
        if (TextUtils.isEmpty(form.getCode())) {
            form.setCodeError(getFieldError(R.string.label_code));
        } else {
            form.setCodeError(null);
        }
        codeValidated = true;
        updateSubmitEnabled();
    }

    public void validatePhone() {
        if (TextUtils.isEmpty(form.getPhone())) {
            form.setPhoneError(getFieldError(R.string.label_phone_number));
        } else {
            form.setPhoneError(null);
        }
        phoneValidated = true;
        updateSubmitEnabled();
    }

    /**
     * Builds the message from one generic template with the field's label filled in, so both
     * fields share the same wording.
     */
    private String getFieldError(int field) {
        return getApplication().getString(R.string.message_generic_validation_error, getApplication().getString(field));
    }
}
