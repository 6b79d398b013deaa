package eu.obvano.motveu.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import eu.obvano.motveu.fragments.PlayerPinFragment;
import eu.obvano.motveu.views.LockedAssetPlaceholderView;
import eu.obvano.motveu.views.PlayerView;

import pk.beesports.beesports.R;

/**
 * Shows a PlayerView above portrait_fragment_host. In portrait the player takes a 16:9 strip and
 * the host the rest of the screen; in landscape the player fills the screen. A tap on a locked
 * asset's placeholder asks for the PIN.
 */
public abstract class BasePlayerActivity extends LocalizedActivity implements PlayerPinFragment.PinListener {

    protected PlayerView playerView;
    private View portraitFragmentHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        playerView = findViewById(R.id.player_view);
        portraitFragmentHost = findViewById(R.id.portrait_fragment_host);
        playerView.getControlsView().setOptionsClickListener(v -> onOptionsClick());
        LockedAssetPlaceholderView placeholderView = playerView.findViewById(R.id.locked_channel_placeholder_view);
        placeholderView.setUnlockListener(this::showPinEntry);
        fitPlayer(getResources().getConfiguration());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        fitPlayer(newConfig);
    }

    /**
     * Called when the options button of the controls is tapped.
     */
    protected void onOptionsClick() {
    }

    /**
     * Subclasses play the locked asset with the PIN after calling super.
     */
    @Override
    public void onPinEntered(String pin) {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onPinCancelled() {
        getSupportFragmentManager().popBackStack();
    }

    protected void removeFragmentByTag(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    /**
     * On the back stack, so back closes the keypad.
     */
    private void showPinEntry() {
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new PlayerPinFragment(), PlayerPinFragment.TAG)
                .addToBackStack(PlayerPinFragment.TAG)
                .commit();
    }

    private void fitPlayer(Configuration config) {
        boolean portrait = config.orientation == Configuration.ORIENTATION_PORTRAIT;
        portraitFragmentHost.setVisibility(portrait ? View.VISIBLE : View.GONE);
        playerView.getLayoutParams().height = portrait
                ? getResources().getDisplayMetrics().widthPixels * 9 / 16
                : ViewGroup.LayoutParams.MATCH_PARENT;
        playerView.requestLayout();
    }
}
