/*
 * Lists channels in a vertical RecyclerView through a PresenterListAdapter, which renders rows
 * with a ChannelPresenter. The list comes from ChannelListViewModel, built from the login, profile
 * and edge in the arguments and set to the requested channel type. The now-airing events from the
 * same view model are handed to the presenter. Category tabs and the search field only push filter
 * values into that view model, which drives the list. A tap hands the channel id to playChannel,
 * which starts TvPlayerActivity.
 */
package eu.obvano.motveu.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import eu.obvano.motveu.activities.TvPlayerActivity;
import eu.obvano.motveu.adapters.PresenterListAdapter;
import eu.obvano.motveu.model.Channel;
import eu.obvano.motveu.model.ChannelCategory;
import eu.obvano.motveu.model.Edge;
import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.presenters.ChannelPresenter;
import eu.obvano.motveu.responses.LoginResponse;
import eu.obvano.motveu.utils.ListDividerFactory;
import eu.obvano.motveu.viewmodel.ChannelCategoryViewModel;
import eu.obvano.motveu.viewmodel.ChannelListViewModel;
import eu.obvano.motveu.viewmodel.ChannelListViewModelFactory;

import java.util.Collections;
import java.util.List;

import pk.beesports.beesports.R;

/**
 * Lists the channels of the "channel_type" argument ("channel" or "radio"), filtered by a row of
 * categories and by name, each with the event airing on it now. A tap plays the channel live.
 */
public class ChannelsFragment extends Fragment {

    /**
     * The adapter is package-private so code in this package can reach the list.
     */
    PresenterListAdapter<Channel> adapter;
    private ChannelPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter is created first because the adapter renders through it and the events
        // observer updates it later.
        presenter = createPresenter();
        adapter = new PresenterListAdapter<>(presenter);
        adapter.setOnItemClickListener(channel -> playChannel(this, channel.getId()));

        View view = inflater.inflate(R.layout.fragment_channels, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view_channels);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext(), RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(ListDividerFactory.create(inflater.getContext()));
        recyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * The presenter of the channel rows.
     */
    ChannelPresenter createPresenter() {
        return new ChannelPresenter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view exists by now, which observeFilters needs for its requireView lookups.
        observeChannels(requireArguments());
    }

    /**
     * Data present in any status is shown, so cached channels appear while a reload runs.
     */
    void observeChannels(Bundle arguments) {
        LoginResponse loginResponse = (LoginResponse) arguments.getSerializable("login_response");
        Profile profile = (Profile) arguments.getSerializable("current_profile");
        Edge edge = (Edge) arguments.getSerializable("selected_edge");

        ChannelListViewModel viewModel = new ViewModelProvider(this, new ChannelListViewModelFactory(loginResponse, profile, edge))
                .get(ChannelListViewModel.class);
        // The type must be set before the channels are observed, since the list depends on it.
        viewModel.setChannelType(arguments.getString("channel_type"));
        viewModel.getChannels().observe(this, resource -> {
            if (resource != null && resource.data != null) {
                adapter.setItems(resource.data);
            }
        });
        // This is called after the observer is attached, so the refreshed list reaches the
        // adapter.
        viewModel.refreshChannelsIfStale();
        viewModel.getEpgEvents().observe(this, resource -> {
            if (resource != null && resource.data != null) {
                // Events are rendered by the presenter rather than held as adapter items, so every
                // row is rebound after new events arrive.
                presenter.setEvents(resource.data);
                adapter.notifyDataSetChanged();
            }
        });
        observeFilters(arguments, viewModel);
    }

    /**
     * "All" (no ids) first, then a tab per category with its id; the tab of the current filter
     * stays selected when the categories arrive again.
     */
    private void observeFilters(Bundle arguments, ChannelListViewModel viewModel) {
        TabLayout categoryTabs = requireView().findViewById(R.id.tab_layout_categories);
        EditText searchView = requireView().findViewById(R.id.edit_text_search);
        // Both filter controls are made visible here.
        categoryTabs.setVisibility(View.VISIBLE);
        searchView.setVisibility(View.VISIBLE);

        new ViewModelProvider(this, BaseFragment.createViewModelFactory(arguments)).get(ChannelCategoryViewModel.class)
                .getCategories().observe(getViewLifecycleOwner(), resource -> {
                    if (resource == null || resource.data == null) return;
                    // On each emission all tabs are rebuilt from the new category list.
                    categoryTabs.removeAllTabs();
                    // Each tab's tag is the id list it filters by. The empty list stands for all
                    // channels.
                    categoryTabs.addTab(categoryTabs.newTab().setText(R.string.label_all).setTag(Collections.<Long>emptyList()));
                    for (ChannelCategory category : resource.data) {
                        List<Long> ids = Collections.singletonList(category.getId());
                        // A tab is passed as selected when its single-id list equals the view
                        // model's current ids. Example: with ids [7], the tab of category 7 is
                        // added selected.
                        categoryTabs.addTab(categoryTabs.newTab().setText(category.getName()).setTag(ids), ids.equals(viewModel.getChannelIds()));
                    }
                });
        categoryTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onTabSelected(TabLayout.Tab tab) {
                // The tag is always a List<Long>, because every tab above is built with one.
                viewModel.setChannelIds((List<Long>) tab.getTag());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including clearing the field, sends the full current text as the new
                // search filter.
                viewModel.setSearchText(s.toString());
            }
        });
    }

    /**
     * Same extras as playing an event: every argument of the screen it is played from, the channel
     * id and now as the timestamp.
     */
    static void playChannel(Fragment from, long channelId) {
        Intent intent = new Intent(from.getContext(), TvPlayerActivity.class);
        intent.setAction(TvPlayerActivity.ACTION_PLAY_EVENT);
        // The fragment's arguments are copied, so the player gets the login, profile and edge
        // extras as well as the channel id.
        intent.putExtras(new Bundle(from.requireArguments()));
        intent.putExtra("channel_id", channelId);
        // Using the current time as the timestamp makes the player start at the live point of the
        // channel.
        intent.putExtra("timestamp", System.currentTimeMillis());
        from.startActivity(intent);
    }
}
