/*
 * Collects a phone number and an SMS code into the view model's form, submits them, and on success
 * opens the profiles screen with the login that came back. Each FieldWatcher writes its own field
 * into the shared form and asks the view model to validate that field, then bindForm copies the
 * form's errors and submit state onto the views. A submit disables the button at once, and the
 * result observer calls bindForm again, which sets the button from the form.
 */
package eu.obvano.motveu.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;

import eu.obvano.motveu.model.forms.RegistrationCodeForm;
import eu.obvano.motveu.responses.LoginResponse;
import eu.obvano.motveu.viewmodel.RegistrationCodeViewModel;

import pk.beesports.beesports.R;

/**
 * Registers with the phone number and the code sent to it by SMS. Each field is validated as it
 * is typed; submit is enabled once both are filled. The new account is logged in at once.
 */
public class RegistrationCodeActivity extends LocalizedActivity {

    private RegistrationCodeViewModel viewModel;
    private EditText phoneView;
    private EditText codeView;
    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_code);
        phoneView = findViewById(R.id.edit_text_phone);
        codeView = findViewById(R.id.edit_text_code);
        submitButton = findViewById(R.id.button_submit);
        TextView messageView = findViewById(R.id.text_view_message);

        viewModel = new ViewModelProvider(this).get(RegistrationCodeViewModel.class);
        phoneView.addTextChangedListener(new FieldWatcher(true));
        codeView.addTextChangedListener(new FieldWatcher(false));
        submitButton.setOnClickListener(v -> {
            // Switched off before the request so a second tap can't start another submit; bindForm
            // in the observer sets it again from the form.
            submitButton.setEnabled(false);
            viewModel.submitRegistrationCode().observe(this, result -> {
                bindForm();
                // Only status 1 opens the profiles; every other status shows the message
                // LoginActivity maps for the result.
                if (result.status == 1) {
                    // The answer is the new account's login, as generic JSON values.
                    Gson gson = new Gson();
                    // The round trip through JSON turns the untyped data into a LoginResponse
                    // without a cast.
                    LoginActivity.openProfiles(this, gson.fromJson(gson.toJson(result.data), LoginResponse.class));
                } else {
                    messageView.setText(LoginActivity.getMessageRes(result));
                }
            });
        });
    }

    /**
     * Reads the view model's form each time, so errors set by validation or by a submit reach the
     * views; the button stays off while the form is loading.
     */
    private void bindForm() {
        RegistrationCodeForm form = viewModel.getForm();
        phoneView.setError(form.getPhoneError());
        codeView.setError(form.getCodeError());
        submitButton.setEnabled(form.isSubmitEnabled() && !form.isLoading());
    }

    /**
     * Copies one field into the form and validates that field alone, so a field not yet typed in
     * shows no error.
     */
    private class FieldWatcher implements TextWatcher {

        /**
         * True for the phone field, false for the code field; it picks which setter and which
         * validator run.
         */
        private final boolean phone;

        FieldWatcher(boolean phone) {
            this.phone = phone;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The form is shared with the view model, so the text must be written into it before
            // the validator reads it.
            RegistrationCodeForm form = viewModel.getForm();
            if (phone) {
                form.setPhone(s.toString());
                viewModel.validatePhone();
            } else {
                form.setCode(s.toString());
                viewModel.validateCode();
            }
            // Rebinding after every edit keeps the field's error and the submit button in step
            // with the text.
            bindForm();
        }
    }
}
