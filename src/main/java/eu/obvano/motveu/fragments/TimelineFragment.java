package eu.obvano.motveu.fragments;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import eu.obvano.motveu.viewmodel.EpgViewModel;

import java.util.Calendar;

/**
 * Today's programme guide: every channel, with the day's EPG fetched again when the stored one is
 * an hour old or more. A tap plays the channel live, as in ChannelsFragment.
 */
public class TimelineFragment extends ChannelsFragment {

    @Override
    void observeChannels(Bundle arguments) {
        EpgViewModel viewModel = new ViewModelProvider(this, BaseFragment.createViewModelFactory(arguments))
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
