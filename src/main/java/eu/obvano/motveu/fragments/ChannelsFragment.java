package eu.obvano.motveu.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import eu.obvano.motveu.activities.TvPlayerActivity;
import eu.obvano.motveu.adapters.PresenterListAdapter;
import eu.obvano.motveu.model.Channel;
import eu.obvano.motveu.model.Edge;
import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.presenters.ChannelPresenter;
import eu.obvano.motveu.presenters.ItemPresenter;
import eu.obvano.motveu.responses.LoginResponse;
import eu.obvano.motveu.utils.ListDividerFactory;
import eu.obvano.motveu.viewmodel.ChannelViewModel2;
import eu.obvano.motveu.viewmodel.ChannelViewModelFactory;

/**
 * Lists the channels of the "channel_type" argument ("channel" or "radio"). A tap plays the
 * channel live.
 */
public class ChannelsFragment extends Fragment {

    PresenterListAdapter<Channel> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        adapter = new PresenterListAdapter<>(createPresenter());
        adapter.setOnItemClickListener(this::playChannel);

        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext(), RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(ListDividerFactory.create(inflater.getContext()));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    /**
     * The presenter of the channel rows.
     */
    ItemPresenter<Channel> createPresenter() {
        return new ChannelPresenter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        observeChannels(requireArguments());
    }

    /**
     * Data present in any status is shown, so cached channels appear while a reload runs.
     */
    void observeChannels(Bundle arguments) {
        LoginResponse loginResponse = (LoginResponse) arguments.getSerializable("login_response");
        Profile profile = (Profile) arguments.getSerializable("current_profile");
        Edge edge = (Edge) arguments.getSerializable("selected_edge");

        ChannelViewModel2 viewModel = new ViewModelProvider(this, new ChannelViewModelFactory(loginResponse, profile, edge))
                .get(ChannelViewModel2.class);
        viewModel.setQuery(arguments.getString("channel_type"));
        viewModel.getChannels().observe(this, resource -> {
            if (resource != null && resource.data != null) {
                adapter.setItems(resource.data);
            }
        });
        viewModel.refreshChannelsIfStale();
    }

    /**
     * Same extras as playing an event: every argument, the channel id and now as the timestamp.
     */
    private void playChannel(Channel channel) {
        Intent intent = new Intent(getContext(), TvPlayerActivity.class);
        intent.setAction(TvPlayerActivity.ACTION_PLAY_EVENT);
        intent.putExtras(new Bundle(requireArguments()));
        intent.putExtra("channel_id", channel.getId());
        intent.putExtra("timestamp", System.currentTimeMillis());
        startActivity(intent);
    }
}
