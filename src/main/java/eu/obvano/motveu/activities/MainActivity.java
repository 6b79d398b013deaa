/*
 * Each bottom button builds a fresh section fragment and replaces whatever is in main_container,
 * so switching sections drops the previous section's state. Home, TV, VOD and search are wrapped
 * by navigation; recordings and account are not. A SessionViewModel is created once, from the
 * extras, through BaseFragment's factory.
 */
package eu.obvano.motveu.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import eu.obvano.motveu.fragments.AccountFragment;
import eu.obvano.motveu.fragments.BaseFragment;
import eu.obvano.motveu.fragments.HomeFragment;
import eu.obvano.motveu.fragments.NavigationFragment;
import eu.obvano.motveu.fragments.RecordingsFragment;
import eu.obvano.motveu.fragments.SearchFragment;
import eu.obvano.motveu.fragments.TvFragment;
import eu.obvano.motveu.fragments.VodFragment;
import eu.obvano.motveu.viewmodel.SessionViewModel;

import pk.beesports.beesports.R;

/**
 * The sections of one session: home, TV, VOD, recordings, search and the account menu. Each
 * section gets a copy of this activity's extras (login_response, current_profile, selected_edge,
 * vendor, portal) as its arguments. The TV section shows its tabs in this activity's tab_layout.
 */
public class MainActivity extends LocalizedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Keeps the session's Realm open while this screen lives.
        new ViewModelProvider(this, BaseFragment.createViewModelFactory(getIntent().getExtras())).get(SessionViewModel.class);
        findViewById(R.id.button_home).setOnClickListener(v -> showSection(navigation(new HomeFragment())));
        findViewById(R.id.button_tv).setOnClickListener(v -> showSection(navigation(new TvFragment())));
        findViewById(R.id.button_vod).setOnClickListener(v -> showSection(navigation(new VodFragment())));
        findViewById(R.id.button_recordings).setOnClickListener(v -> showSection(new RecordingsFragment()));
        findViewById(R.id.button_search).setOnClickListener(v -> showSection(navigation(new SearchFragment())));
        findViewById(R.id.button_account).setOnClickListener(v -> showSection(new AccountFragment()));
        // Only on the first creation; after a recreation the fragment manager restores the section
        // that was shown.
        if (savedInstanceState == null) {
            showSection(navigation(new HomeFragment()));
        }
    }

    /**
     * A section whose screens open further screens in place (an advert, a VOD category or detail,
     * a programme of the timeline, a search result) runs inside a NavigationFragment.
     */
    private Fragment navigation(Fragment root) {
        // The root needs its own arguments, because showSection sets the extras on the
        // NavigationFragment wrapper, not on the fragment it hosts.
        root.setArguments(new Bundle(getIntent().getExtras()));
        NavigationFragment navigation = new NavigationFragment();
        navigation.setRootFragment(root);
        return navigation;
    }

    private void showSection(Fragment section) {
        section.setArguments(new Bundle(getIntent().getExtras()));
        // Nothing is added to the back stack, so back leaves the activity instead of returning to
        // the previous section.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_container, section)
                .commit();
    }
}
