/*
 * onCreate wires the fields and buttons to a LoginViewModel. Every login path, the automatic check
 * of the kept token included, ends in onLogin. That method either passes the LoginResponse to
 * openProfiles, or forgets the token and shows a message from getMessageRes. openProfiles and
 * getMessageRes are package-level helpers that the registration, profile, activation, provider and
 * player screens also call.
 */
package eu.obvano.motveu.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import eu.obvano.motveu.responses.LoginResponse;
import eu.obvano.motveu.utils.ErrorMessages;
import eu.obvano.motveu.utils.MiddlewareErrorMapper;
import eu.obvano.motveu.utils.MiddlewareException;
import eu.obvano.motveu.utils.Result;
import eu.obvano.motveu.viewmodel.LoginViewModel;

import pk.beesports.beesports.R;

/**
 * The launcher. A token kept from an earlier login is validated first and, while valid, leads
 * straight to the profiles; otherwise the customer logs in with login and password or with a
 * token, or goes to registration or the provider lookup.
 */
public class LoginActivity extends LocalizedActivity {

    /**
     * The default shared preferences key of the customer token, kept after each login and removed
     * when it is no longer valid or the customer logs out.
     */
    public static final String KEY_TOKEN = "customers_token";

    private LoginViewModel viewModel;
    private EditText loginView;
    private EditText passwordView;
    private EditText tokenView;
    private TextView messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        loginView = findViewById(R.id.edit_text_login);
        passwordView = findViewById(R.id.edit_text_password);
        tokenView = findViewById(R.id.edit_text_token);
        messageView = findViewById(R.id.text_view_message);

        viewModel = new ViewModelProvider(this).get(LoginViewModel.class);

        String token = PreferenceManager.getDefaultSharedPreferences(this).getString(KEY_TOKEN, null);
        // Runs only on a fresh start; after a recreation such as a rotation, the token is not
        // validated a second time.
        if (savedInstanceState == null && token != null) {
            viewModel.validateToken(token).observe(this, this::onLogin);
        }

        findViewById(R.id.button_login).setOnClickListener(v -> {
            // Both fields are checked, so both show their message at once.
            boolean missing = isEmpty(loginView, R.string.label_login) | isEmpty(passwordView, R.string.label_password);
            if (!missing) {
                viewModel.login(loginView.getText().toString(), passwordView.getText().toString()).observe(this, this::onLogin);
            }
        });
        findViewById(R.id.button_login_token).setOnClickListener(v -> {
            if (!isEmpty(tokenView, R.string.label_token)) {
                viewModel.loginWithToken(tokenView.getText().toString()).observe(this, this::onLogin);
            }
        });
        findViewById(R.id.button_register).setOnClickListener(v -> startActivity(new Intent(this, RegistrationActivity.class)));
        findViewById(R.id.button_register_code).setOnClickListener(v -> startActivity(new Intent(this, RegistrationCodeActivity.class)));
        findViewById(R.id.button_provider).setOnClickListener(v -> startActivity(new Intent(this, ProviderActivity.class)));
    }

    /**
     * Returns true and marks the field with a message naming the label when it has no text. Only
     * length is tested, so a text of spaces counts as filled.
     */
    private boolean isEmpty(EditText field, int label) {
        if (TextUtils.isEmpty(field.getText())) {
            field.setError(getString(R.string.message_generic_validation_error, getString(label)));
            return true;
        }
        return false;
    }

    /**
     * A failed login or token check forgets the kept token, since it no longer opens a session.
     */
    private void onLogin(Result<LoginResponse> result) {
        // Only data is tested, so any result carrying a LoginResponse counts as a success whatever
        // its status.
        if (result.data != null) {
            openProfiles(this, result.data);
        } else {
            PreferenceManager.getDefaultSharedPreferences(this).edit().remove(KEY_TOKEN).apply();
            messageView.setText(getMessageRes(result));
        }
    }

    /**
     * Keeps the customer token for the next start, then replaces the calling screen with the
     * profile choice.
     */
    static void openProfiles(Activity activity, LoginResponse loginResponse) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // The token is written before navigating, so the next launch of LoginActivity finds it and
        // validates it.
        preferences.edit().putString(KEY_TOKEN, loginResponse.getCustomersToken()).apply();
        Intent intent = new Intent(activity, ProfileActivity.class);
        intent.putExtra("login_response", loginResponse);
        // NEW_TASK with CLEAR_TASK empties the task, so back from the profile list leaves the app
        // instead of returning to login or registration.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * The message of a failed result: a middleware status, also one carried by a
     * MiddlewareException, through MiddlewareErrorMapper, any other failure through ErrorMessages.
     */
    static int getMessageRes(Result<?> result) {
        // A MiddlewareException is checked before any other error, because it carries a middleware
        // status that MiddlewareErrorMapper understands.
        if (result.error instanceof MiddlewareException) {
            return MiddlewareErrorMapper.getMessageRes(((MiddlewareException) result.error).getErrorCode());
        }
        if (result.error != null) {
            return ErrorMessages.getMessageResId(result.error);
        }
        // With no error the status alone decides. For example, status 103 with a null error maps
        // through MiddlewareErrorMapper.getMessageRes(103).
        return MiddlewareErrorMapper.getMessageRes(result.status);
    }
}
