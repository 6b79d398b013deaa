/*
 * Builds one adapter each for channels, events and VODs, wraps them in three fixed ListRows, and
 * shows the rows in a vertical RecyclerView. Each text change is written to the activity-scoped
 * SearchQueryViewModel and then sent to the fragment-scoped SearchViewModel's search. That view
 * model's results LiveData refills the three adapters. After each fill, the list is rebuilt from
 * only the rows that have items, in their fixed order.
 */
package eu.obvano.motveu.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import eu.obvano.motveu.adapters.PresenterListAdapter;
import eu.obvano.motveu.model.Channel;
import eu.obvano.motveu.model.EpgEvent;
import eu.obvano.motveu.model.Vod;
import eu.obvano.motveu.model.ui.ListRow;
import eu.obvano.motveu.presenters.ChannelPresenter;
import eu.obvano.motveu.presenters.ListRowPresenter;
import eu.obvano.motveu.presenters.TvEventPresenter;
import eu.obvano.motveu.presenters.VodPresenter;
import eu.obvano.motveu.viewmodel.SearchViewModel;
import eu.obvano.motveu.viewmodel.SearchQueryViewModel;

import java.util.ArrayList;
import java.util.List;

import pk.beesports.beesports.R;

/**
 * Searches as the query is typed and lists the channels, events and VODs found, a row each, or
 * says that a query of two or more characters found nothing. A channel plays, an event or a VOD
 * opens its screen on the hosting NavigationFragment, as in the TV and VOD sections.
 * The query is kept in the activity's SearchQueryViewModel, so coming back to search shows it again.
 */
public class SearchFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = requireArguments();
        // Scoped to this fragment and built from its arguments, so results belong to this screen
        // while the query lives on in the activity.
        SearchViewModel viewModel = new ViewModelProvider(this, BaseFragment.createViewModelFactory(arguments))
                .get(SearchViewModel.class);
        SearchQueryViewModel queryViewModel = new ViewModelProvider(requireActivity()).get(SearchQueryViewModel.class);
        EditText queryView = view.findViewById(R.id.edit_text_search);
        TextView noResultsView = view.findViewById(R.id.text_view_no_results);

        PresenterListAdapter<Channel> channels = new PresenterListAdapter<>(new ChannelPresenter());
        channels.setOnItemClickListener(channel -> ChannelsFragment.playChannel(this, channel.getId()));
        // The event rows stay collapsed; a tap on the header opens the event.
        TvEventPresenter eventPresenter = new TvEventPresenter(() -> 0, null, null);
        PresenterListAdapter<EpgEvent> events = new PresenterListAdapter<>(eventPresenter);
        eventPresenter.setClickListener(new TvEventPresenter.EventClickListener() {
            @Override
            public void onHeaderClick(int position) {
                // The position indexes the events adapter's current items, so the event is the one
                // showing in that row when it is tapped.
                EpgEvent event = events.getItems().get(position);
                EventDetailFragment.open(SearchFragment.this, event.getChannelId(), event.getId());
            }

            // Play, record and delete have no effect in search results.
            @Override
            public void onPlay(int position) {
            }

            @Override
            public void onRecord(int position) {
            }

            @Override
            public void onDelete(int position) {
            }
        });
        PresenterListAdapter<Vod> vods = new PresenterListAdapter<>(new VodPresenter());
        // open copies this fragment's arguments, adds vods_id, and pushes the detail screen onto
        // the NavigationFragment that is this fragment's parent.
        vods.setOnItemClickListener(vod -> VodFragment.open(this, new VodDetailFragment(), "vods_id", vod.getId()));
        // The array is built once and filtered again on every result, so the rows always appear as
        // channels, events, VODs.
        ListRow[] rows = {new ListRow<>(1, getString(R.string.label_channels), channels),
                new ListRow<>(2, getString(R.string.label_events), events), new ListRow<>(3, getString(R.string.label_vod), vods)};
        PresenterListAdapter<ListRow> rowsAdapter = new PresenterListAdapter<>(new ListRowPresenter());
        RecyclerView resultsView = view.findViewById(R.id.recycler_view);
        resultsView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        resultsView.setAdapter(rowsAdapter);

        viewModel.getResults().observe(getViewLifecycleOwner(), resource -> {
            // A resource without data leaves the rows from the last result on screen.
            if (resource == null || resource.data == null) return;
            channels.setItems(resource.data.getChannels());
            events.setItems(resource.data.getEpgEvents());
            vods.setItems(resource.data.getVods());
            List<ListRow> shown = new ArrayList<>();
            for (ListRow row : rows) {
                // This check reads item counts that were set just above, so the adapters must be
                // filled before filtering; with 0 channels, 3 events and 1 VOD, only the events
                // and VOD rows are shown.
                if (row.getAdapter().getItemCount() > 0) shown.add(row);
            }
            rowsAdapter.setItems(shown);
            // Queries shorter than two characters are not searched and come back empty.
            noResultsView.setVisibility(shown.isEmpty() && queryView.length() >= 2 ? View.VISIBLE : View.GONE);
        });
        // The watcher must be attached before the kept query is set below, otherwise that setText
        // would not start a search.
        queryView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The query is saved before searching, so it is kept even if the search result
                // never arrives.
                queryViewModel.setQuery(s.toString());
                viewModel.search(s.toString());
            }
        });
        // Setting the kept query runs the search again through the watcher.
        if (queryViewModel.getQuery() != null) {
            queryView.setText(queryViewModel.getQuery());
        }
    }
}
