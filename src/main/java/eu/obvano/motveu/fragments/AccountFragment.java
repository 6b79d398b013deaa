/*
 * Builds the account screen as a single RecyclerView whose items are mapped by position to
 * actions. Whether the language item exists decides the position of log out. Leaving actions clear
 * the caches through CacheViewModel, start the next activity and finish this one. The language
 * action only stores the chosen code and recreates the activity.
 */
package eu.obvano.motveu.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import eu.obvano.motveu.activities.LoginActivity;
import eu.obvano.motveu.activities.ProfileActivity;
import eu.obvano.motveu.adapters.AccountMenuAdapter;
import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.utils.ServiceLocator;
import eu.obvano.motveu.viewmodel.CacheViewModel;

import java.util.Locale;

import pk.beesports.beesports.R;

/**
 * The account menu: the current profile, then change profile, change language (where allowed) and
 * log out. Change profile and log out leave this session, so both first clear the cached adverts
 * and channels, which belong to the profile. A language choice is saved under "language" and the
 * screen is recreated, so LocalizedActivity applies it.
 */
public class AccountFragment extends Fragment {

    private CacheViewModel cacheViewModel;
    /**
     * This is set in onCreateView and read on every click, because it decides which position is
     * log out.
     */
    private boolean languageMenuEnabled;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setId(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // Purchases are not offered, so change profile is item 0, change language item 1 where
        // allowed, and log out the last item.
        languageMenuEnabled = getResources().getBoolean(R.bool.language_change_allowed);
        AccountMenuAdapter adapter = new AccountMenuAdapter((Profile) requireArguments().getSerializable("current_profile"), languageMenuEnabled, false);
        adapter.setOnItemClickListener(this::onItemClick);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cacheViewModel = new ViewModelProvider(this).get(CacheViewModel.class);
    }

    private void onItemClick(int index) {
        Activity activity = requireActivity();
        Intent intent;
        if (index == 0) {
            intent = new Intent(activity, ProfileActivity.class);
            // The login response is passed on so ProfileActivity can list the profiles of the same
            // session.
            intent.putExtra("login_response", requireArguments().getSerializable("login_response"));
        } else if (index == 1 && languageMenuEnabled) {
            chooseLanguage();
            return;
        } else if (index == (languageMenuEnabled ? 2 : 1)) {
            // The stored token is removed so the next login does not reuse this session.
            PreferenceManager.getDefaultSharedPreferences(activity).edit().remove(LoginActivity.KEY_TOKEN).apply();
            // The next login asks under the server's middleware until its profile's URL is fetched.
            ServiceLocator.getInstance().setMwUrl(null);
            intent = new Intent(activity, LoginActivity.class);
        } else {
            // Any other position does nothing; the caches are not cleared and the screen stays.
            return;
        }
        // Only change profile and log out reach this point, because the language action has
        // already returned.
        cacheViewModel.clearCaches();
        startActivity(intent);
        // This activity is finished, so Back does not return to the account screen of the session
        // just left.
        activity.finish();
    }

    /**
     * Offers the languages of R.array.language_codes, each under its own name.
     */
    private void chooseLanguage() {
        String[] codes = getResources().getStringArray(R.array.language_codes);
        String[] names = new String[codes.length];
        for (int i = 0; i < codes.length; i++) {
            // Each language is named in its own language. Example: "de" is shown as "Deutsch"
            // whatever the current locale.
            Locale locale = new Locale(codes[i]);
            names[i] = locale.getDisplayLanguage(locale);
        }
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.label_change_language)
                .setItems(names, (dialog, which) -> {
                    // The names array was built in the same order as codes, so which indexes the
                    // chosen code directly.
                    PreferenceManager.getDefaultSharedPreferences(requireContext()).edit().putString("language", codes[which]).apply();
                    requireActivity().recreate();
                })
                .show();
    }
}
