/*
 * ProfileViewModel lists the profiles of the login response. PortalViewModel, built with the
 * configured vendor and portal ids, runs the requests for the chosen profile and keeps each
 * result. onProfileClick checks the PIN, then chains the requests through next. next continues
 * only on status 1, sends status 103 to activation and otherwise shows the message. openMain packs
 * the kept results into extras for the main screen and, when there is one, the start channel's
 * player.
 */
package eu.obvano.motveu.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import eu.obvano.motveu.adapters.ProfilesAdapter;
import eu.obvano.motveu.model.Channel;
import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.responses.LoginResponse;
import eu.obvano.motveu.utils.Result;
import eu.obvano.motveu.utils.ServerConfig;
import eu.obvano.motveu.utils.ServiceLocator;
import eu.obvano.motveu.viewmodel.PortalViewModel;
import eu.obvano.motveu.viewmodel.PortalViewModelFactory;
import eu.obvano.motveu.viewmodel.ProfileViewModel;

import pk.beesports.beesports.R;

/**
 * Lists the customer's profiles. Choosing one, with its PIN if it has one, loads the portal, vendor,
 * edge, ratings, middleware URL and start channel for that profile and opens the main screen with them, or the activation screen
 * while the account is not activated.
 */
public class ProfileActivity extends LocalizedActivity {

    /**
     * The middleware's status for a request of an account that has not been activated.
     */
    private static final int STATUS_NOT_ACTIVATED = 103;

    private ProfileViewModel profileViewModel;
    private PortalViewModel portalViewModel;
    private TextView messageView;
    private EditText pinView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profiles);
        messageView = findViewById(R.id.text_view_message);
        pinView = findViewById(R.id.edit_text_pin);
        LoginResponse loginResponse = (LoginResponse) getIntent().getSerializableExtra("login_response");

        profileViewModel = new ViewModelProvider(this).get(ProfileViewModel.class);
        profileViewModel.setLoginResponse(loginResponse);
        PortalViewModelFactory factory = new PortalViewModelFactory(ServerConfig.getInstance().getVendorId(), ServiceLocator.getInstance().getPortalId());
        portalViewModel = new ViewModelProvider(this, factory).get(PortalViewModel.class);
        portalViewModel.setLoginResponse(loginResponse);

        // The adapter starts with no profiles; setProfiles fills it once the request returns data.
        ProfilesAdapter adapter = new ProfilesAdapter(null);
        adapter.setOnProfileClickListener(this::onProfileClick);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);

        profileViewModel.getProfiles().observe(this, result -> {
            if (result.data != null) {
                adapter.setProfiles(result.data);
            } else {
                messageView.setText(LoginActivity.getMessageRes(result));
            }
        });
    }

    private void onProfileClick(int position) {
        Profile profile = profileViewModel.getProfile(position);
        if (profile == null) return;
        // A profile with a null PIN opens without reading the field. Otherwise the field must
        // match exactly: PIN "1234" passes only with "1234" typed.
        if (profile.getPin() != null && !TextUtils.equals(profile.getPin(), pinView.getText())) {
            pinView.setError(getString(R.string.message_wrong_pin));
            return;
        }
        portalViewModel.setProfile(profile);
        // Each request needs the one before it only to have succeeded; the results stay in the
        // view model, which hands them to the main screen.
        next(portalViewModel.fetchPortal(), () ->
                next(portalViewModel.fetchVendor(), () ->
                        next(portalViewModel.fetchEdge(), () ->
                                next(portalViewModel.fetchFavorites(), () ->
                                        next(portalViewModel.fetchUrl(), () -> {
                                            // Set before fetchChannel is even created, so anything
                                            // that reads ServiceLocator from here on sees this
                                            // profile's middleware URL.
                                            ServiceLocator.getInstance().setMwUrl(portalViewModel.getUrl());
                                            LiveData<Result<Channel>> channel = portalViewModel.fetchChannel();
                                            // The LiveData is kept in a local so the callback can
                                            // read its value. A null channel in the data opens the
                                            // main screen alone.
                                            next(channel, () -> openMain(channel.getValue().data));
                                        })))));
    }

    /**
     * An account not activated yet gets the activation screen instead of an error message.
     */
    private <T> void next(LiveData<Result<T>> request, Runnable onSuccess) {
        // Observed with this activity as the owner, so results stop arriving once it is destroyed.
        request.observe(this, result -> {
            if (result.status == 1) {
                onSuccess.run();
            } else if (result.status == STATUS_NOT_ACTIVATED) {
                // This screen is not finished here, so ActivationActivity returns to it when it
                // closes.
                Intent intent = new Intent(this, ActivationActivity.class);
                intent.putExtra("login_response", portalViewModel.getLoginResponse());
                intent.putExtra("current_profile", portalViewModel.getProfile());
                startActivity(intent);
            } else {
                messageView.setText(LoginActivity.getMessageRes(result));
            }
        });
    }

    /**
     * A profile with a channel gets the TV player live on it over the main screen, as a tap on the
     * channel in the TV section starts it.
     */
    private void openMain(Channel channel) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("login_response", portalViewModel.getLoginResponse());
        intent.putExtra("current_profile", portalViewModel.getProfile());
        intent.putExtra("selected_edge", portalViewModel.getEdge());
        intent.putExtra("vendor", portalViewModel.getVendor());
        intent.putExtra("portal", portalViewModel.getPortal());
        if (channel == null) {
            startActivity(intent);
        } else {
            // The player intent carries all of the main screen's extras plus the channel id and
            // the current time as "timestamp".
            Intent player = new Intent(this, TvPlayerActivity.class).setAction(TvPlayerActivity.ACTION_PLAY_EVENT)
                    .putExtras(intent)
                    .putExtra("channel_id", channel.getId())
                    .putExtra("timestamp", System.currentTimeMillis());
            // startActivities stacks the main screen under the player, so back from the player
            // lands on the main screen.
            startActivities(new Intent[]{intent, player});
        }
        // Finishing here means back from the main screen does not return to the profile choice.
        finish();
    }
}
