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

import eu.obvano.motveu.model.Channel;
import eu.obvano.motveu.model.EpgEvent;
import eu.obvano.motveu.model.SearchResult;
import eu.obvano.motveu.model.Vod;
import eu.obvano.motveu.viewmodel.SearchViewModel;
import eu.obvano.motveu.viewmodel.SearchViewModel2;

import pk.beesports.beesports.R;

/**
 * Searches as the query is typed and lists the channels, events and VODs found, one name a line.
 * The query is kept in the activity's SearchViewModel2, so coming back to search shows it again.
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
        SearchViewModel viewModel = new ViewModelProvider(this, BaseFragment.createViewModelFactory(arguments))
                .get(SearchViewModel.class);
        SearchViewModel2 queryViewModel = new ViewModelProvider(requireActivity()).get(SearchViewModel2.class);
        EditText queryView = view.findViewById(R.id.edit_text_search);
        TextView resultsView = view.findViewById(R.id.text_view_results);

        viewModel.getResults().observe(getViewLifecycleOwner(), resource -> {
            if (resource != null && resource.data != null) resultsView.setText(format(resource.data));
        });
        queryView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                queryViewModel.setQuery(s.toString());
                viewModel.search(s.toString());
            }
        });
        // Setting the kept query runs the search again through the watcher.
        if (queryViewModel.getQuery() != null) {
            queryView.setText(queryViewModel.getQuery());
        }
    }

    private static String format(SearchResult result) {
        StringBuilder text = new StringBuilder();
        for (Channel channel : result.getChannels()) text.append(channel.getName()).append('\n');
        for (EpgEvent event : result.getEpgEvents()) text.append(event.getTitle()).append('\n');
        for (Vod vod : result.getVods()) text.append(vod.getName()).append('\n');
        return text.toString().trim();
    }
}
