/*
 * loadCustomerConfig builds the form at run time: one EditText per column, kept in two parallel
 * lists. The register button is enabled only once those fields exist. register reads the lists
 * back into Form fields and stops if a required one is empty. It then registers through the view
 * model and, on status 1, logs in with viewModel.login and passes the response to
 * LoginActivity.openProfiles.
 */
package eu.obvano.motveu.activities;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import eu.obvano.motveu.model.CustomerConfig;
import eu.obvano.motveu.model.forms.Form;
import eu.obvano.motveu.model.forms.RegistrationForm;
import eu.obvano.motveu.viewmodel.RegistrationViewModel;

import java.util.ArrayList;
import java.util.List;

import pk.beesports.beesports.R;

/**
 * Registers a new account with the portal. The form has a field for each column of the customer
 * config; a required one left empty shows its message. Once registered, the account logs in with
 * the login and password just entered.
 */
public class RegistrationActivity extends LocalizedActivity {

    private RegistrationViewModel viewModel;
    /**
     * Parallel to fieldViews: index i in one belongs to index i in the other, and register relies
     * on this.
     */
    private final List<CustomerConfig.CustomerColumn> columns = new ArrayList<>();
    private final List<EditText> fieldViews = new ArrayList<>();
    private TextView messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        messageView = findViewById(R.id.text_view_message);
        LinearLayout fieldsView = findViewById(R.id.fields_container);
        viewModel = new ViewModelProvider(this).get(RegistrationViewModel.class);

        viewModel.loadCustomerConfig().observe(this, result -> {
            if (result.data == null) {
                messageView.setText(LoginActivity.getMessageRes(result));
                return;
            }
            for (CustomerConfig.CustomerColumn column : result.data.getColumns()) {
                EditText fieldView = new EditText(this);
                fieldView.setHint(column.getLabel());
                // Only the column keyed "password" gets masked input; every other column is plain
                // text.
                fieldView.setInputType("password".equals(column.getKey())
                        ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                        : InputType.TYPE_CLASS_TEXT);
                fieldsView.addView(fieldView);
                columns.add(column);
                fieldViews.add(fieldView);
            }
            // The button is enabled only here, after every column has its field.
            findViewById(R.id.button_register).setEnabled(true);
        });
        findViewById(R.id.button_register).setOnClickListener(v -> register());
    }

    private void register() {
        List<Form.Field<CustomerConfig.CustomerColumn>> account = new ArrayList<>();
        boolean missing = false;
        for (int i = 0; i < columns.size(); i++) {
            CustomerConfig.CustomerColumn column = columns.get(i);
            EditText fieldView = fieldViews.get(i);
            // Every field is checked without stopping at the first gap, so each empty required
            // field shows its own message.
            if (column.isRequired() && TextUtils.isEmpty(fieldView.getText())) {
                fieldView.setError(getString(R.string.message_generic_validation_error, column.getLabel()));
                missing = true;
            }
            // Optional fields left blank are still sent, as empty strings.
            account.add(new Form.Field<>(column.getKey(), fieldView.getText().toString()));
        }
        if (missing) return;

        viewModel.setForm(new RegistrationForm(account));
        viewModel.registerForPortal().observe(this, registration -> {
            // Anything but status 1 shows the message and skips the login.
            if (registration.status != 1) {
                messageView.setText(LoginActivity.getMessageRes(registration));
                return;
            }
            viewModel.login().observe(this, login -> {
                if (login.data != null) {
                    // openProfiles stores the new token and clears the task, so back from the
                    // profiles does not return to this form.
                    LoginActivity.openProfiles(this, login.data);
                } else {
                    messageView.setText(LoginActivity.getMessageRes(login));
                }
            });
        });
    }
}
