package eu.obvano.motveu.fragments;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import eu.obvano.motveu.model.Edge;
import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.model.Vendor;
import eu.obvano.motveu.responses.LoginResponse;
import eu.obvano.motveu.viewmodel.EpgViewModel;
import eu.obvano.motveu.viewmodel.ViewModelFactory;

import java.util.Calendar;

/**
 * Today's programme guide: every channel, with the day's EPG fetched again when the stored one is
 * an hour old or more. A tap plays the channel live, as in ChannelsFragment.
 */
public class TimelineFragment extends ChannelsFragment {

    @Override
    void observeChannels(Bundle arguments) {
        LoginResponse loginResponse = (LoginResponse) arguments.getSerializable("login_response");
        Profile profile = (Profile) arguments.getSerializable("current_profile");
        Edge edge = (Edge) arguments.getSerializable("selected_edge");
        Vendor vendor = (Vendor) arguments.getSerializable("vendor");

        EpgViewModel viewModel = new ViewModelProvider(this, new ViewModelFactory(loginResponse, profile, edge, vendor))
                .get(EpgViewModel.class);
        viewModel.setDay(Calendar.getInstance());
        viewModel.getChannels().observe(this, resource -> {
            if (resource != null && resource.data != null) {
                adapter.setItems(resource.data);
            }
        });
        if (!viewModel.isRecentlyUpdated()) {
            viewModel.refreshEpg();
        }
    }
}
