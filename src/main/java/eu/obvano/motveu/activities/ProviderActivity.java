/*
 * A tap builds the lookup URL from ServerConfig's server URL, the fixed path "provider/" and the
 * entered code, and fetches it through ProviderViewModel. A failure shows the message from
 * LoginActivity.getMessageRes. A success waits for clearData to report back before it shows the
 * name.
 */
package eu.obvano.motveu.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import eu.obvano.motveu.utils.ServerConfig;
import eu.obvano.motveu.viewmodel.ProviderViewModel;

import pk.beesports.beesports.R;

/**
 * Looks a provider up by its code. The local data belongs to the provider used before, so it is
 * cleared once a provider is found; then the provider's name is shown.
 */
public class ProviderActivity extends LocalizedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_provider);
        EditText codeView = findViewById(R.id.edit_text_provider);
        TextView messageView = findViewById(R.id.text_view_message);
        ProviderViewModel viewModel = new ViewModelProvider(this).get(ProviderViewModel.class);

        findViewById(R.id.button_look_up).setOnClickListener(v -> {
            if (TextUtils.isEmpty(codeView.getText())) {
                codeView.setError(getString(R.string.message_generic_validation_error, getString(R.string.label_provider)));
                return;
            }
            // Joined as is, with no separator added, so the server URL has to end with a slash for
            // "provider/" to form a path segment.
            String url = ServerConfig.getInstance().getServerUrl() + "provider/" + codeView.getText();
            viewModel.fetchProvider(url).observe(this, result -> {
                if (result.data == null) {
                    messageView.setText(LoginActivity.getMessageRes(result));
                    return;
                }
                // The name appears only after clearData's LiveData emits; the emitted value itself
                // is not read.
                viewModel.clearData().observe(this, cleared -> messageView.setText(result.data.getName()));
            });
        });
    }
}
