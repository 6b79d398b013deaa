package eu.obvano.motveu.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import eu.obvano.motveu.activities.LoginActivity;
import eu.obvano.motveu.activities.ProfileActivity;
import eu.obvano.motveu.adapters.AccountMenuAdapter;
import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.viewmodel.CacheViewModel;

import pk.beesports.beesports.R;

/**
 * The account menu: the current profile, then change profile and log out. Both leave this
 * session, so both first clear the cached adverts and channels, which belong to the profile.
 */
public class AccountFragment extends Fragment {

    private CacheViewModel cacheViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setId(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // Neither the language menu nor purchases are offered, so change profile is item 0 and
        // log out item 1.
        AccountMenuAdapter adapter = new AccountMenuAdapter((Profile) requireArguments().getSerializable("current_profile"), false, false);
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
            intent.putExtra("login_response", requireArguments().getSerializable("login_response"));
        } else if (index == 1) {
            PreferenceManager.getDefaultSharedPreferences(activity).edit().remove(LoginActivity.KEY_TOKEN).apply();
            intent = new Intent(activity, LoginActivity.class);
        } else {
            return;
        }
        cacheViewModel.clearCaches();
        startActivity(intent);
        activity.finish();
    }
}
