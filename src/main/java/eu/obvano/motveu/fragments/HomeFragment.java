/*
 * Builds the home screen in two containers from HomepageViewModel. The advert titles become
 * tappable text views. The home rows become titled horizontal lists, each filled by a separate
 * request for its type. Taps route by item type to the player, a VOD detail or a recording detail,
 * or for adverts to AdvertFragment, all through VodFragment.open or ChannelsFragment.playChannel.
 */
package eu.obvano.motveu.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import eu.obvano.motveu.adapters.PresenterListAdapter;
import eu.obvano.motveu.model.AdvertHomepage;
import eu.obvano.motveu.model.HomepageRow;
import eu.obvano.motveu.model.Recommendation;
import eu.obvano.motveu.presenters.RecommendationPresenter;
import eu.obvano.motveu.viewmodel.HomepageViewModel;
import eu.obvano.motveu.views.ListRowView;

import pk.beesports.beesports.R;

/**
 * The home section: the vendor's adverts, each opening its AdvertFragment on the hosting
 * NavigationFragment, above the home rows, each loaded by its type. A card plays its channel or
 * opens its VOD or recording there, as the TV, VOD and recordings sections do.
 */
public class HomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = requireArguments();
        HomepageViewModel viewModel = new ViewModelProvider(this, BaseFragment.createViewModelFactory(arguments))
                .get(HomepageViewModel.class);
        LinearLayout advertsView = view.findViewById(R.id.adverts_container);
        LinearLayout rowsView = view.findViewById(R.id.rows_container);

        viewModel.getAdverts().observe(getViewLifecycleOwner(), resource -> {
            if (resource == null || resource.data == null) return;
            // Each emission rebuilds the adverts from scratch, so no stale views are left.
            advertsView.removeAllViews();
            for (AdvertHomepage advert : resource.data) {
                TextView advertView = new TextView(getContext());
                advertView.setText(advert.getTitle());
                advertView.setOnClickListener(v -> openAdvert(advert.getId()));
                advertsView.addView(advertView);
            }
        });
        viewModel.getHomepageRows().observe(getViewLifecycleOwner(), resource -> {
            if (resource == null || resource.data == null) return;
            rowsView.removeAllViews();
            // Each row gets its own adapter and view, and each emission of the row list starts the
            // row requests again.
            for (HomepageRow row : resource.data) {
                ListRowView rowView = new ListRowView(getContext());
                rowView.getTitle().setText(row.getTitle());
                PresenterListAdapter<Recommendation> adapter = new PresenterListAdapter<>(new RecommendationPresenter());
                adapter.setOnItemClickListener(this::open);
                RecyclerView recyclerView = rowView.getRecyclerView();
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                recyclerView.setAdapter(adapter);
                rowsView.addView(rowView);
                // The row list gives only titles and types; the items of each row come from this
                // separate request by its type.
                viewModel.getHomepageRow(row.getType()).observe(getViewLifecycleOwner(), rowResource -> {
                    if (rowResource != null && rowResource.data != null) adapter.setItems(rowResource.data.getItems());
                });
            }
        });
    }

    private void openAdvert(long advertId) {
        // The advert id goes to AdvertFragment under "advert_id", the key it reads.
        VodFragment.open(this, new AdvertFragment(), "advert_id", advertId);
    }

    /**
     * Types other than "tv", "vod" and "recording" are ignored.
     */
    private void open(Recommendation item) {
        // Type checks ignore case, so "TV" and "tv" both play a channel.
        if ("tv".equalsIgnoreCase(item.getType())) {
            // For channels the item's channel id is played, not the item's own id.
            ChannelsFragment.playChannel(this, item.getChannelId());
        } else if ("vod".equalsIgnoreCase(item.getType())) {
            VodFragment.open(this, new VodDetailFragment(), "vods_id", item.getId());
        } else if ("recording".equalsIgnoreCase(item.getType())) {
            VodFragment.open(this, new RecordingDetailFragment(), "recording_id", item.getId());
        }
    }
}
