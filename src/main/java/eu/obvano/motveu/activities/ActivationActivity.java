/*
 * ActivationViewModel is built through ViewModelFactory from the login response and profile
 * extras, with null for the edge and vendor slots. A tap on activate requires a filled code field,
 * parses the code as a long and submits it. Status 1 closes the screen, and any other result shows
 * the message that LoginActivity.getMessageRes picks for it.
 */
package eu.obvano.motveu.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.responses.LoginResponse;
import eu.obvano.motveu.viewmodel.ActivationViewModel;
import eu.obvano.motveu.viewmodel.ViewModelFactory;

import pk.beesports.beesports.R;

/**
 * Activates the account with a code, for the profile in "current_profile". Once activated it
 * returns to the profile choice, where the same profile can now be opened.
 */
public class ActivationActivity extends LocalizedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation);
        EditText codeView = findViewById(R.id.edit_text_code);
        TextView messageView = findViewById(R.id.text_view_message);

        ViewModelFactory factory = new ViewModelFactory(
                (LoginResponse) getIntent().getSerializableExtra("login_response"),
                (Profile) getIntent().getSerializableExtra("current_profile"), null, null);
        ActivationViewModel viewModel = new ViewModelProvider(this, factory).get(ActivationViewModel.class);

        findViewById(R.id.button_activate).setOnClickListener(v -> {
            if (TextUtils.isEmpty(codeView.getText())) {
                codeView.setError(getString(R.string.message_generic_validation_error, getString(R.string.label_activation_code)));
                return;
            }
            viewModel.submitCode(Long.parseLong(codeView.getText().toString())).observe(this, result -> {
                // Status 1 is the success status, which every screen here tests the same way.
                if (result.status == 1) {
                    // ProfileActivity started this screen without finishing itself, so finishing
                    // lands back on the profile list.
                    finish();
                } else {
                    messageView.setText(LoginActivity.getMessageRes(result));
                }
            });
        });
    }
}
