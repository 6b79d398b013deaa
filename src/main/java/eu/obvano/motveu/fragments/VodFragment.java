/*
 * Each screen builds a fragment-scoped VodCategoryViewModel from its arguments and tells it the
 * category, and null means the top level. Subcategories fill a horizontal row, and VODs fill a
 * three-column grid, each from its own LiveData. Taps go through the static open, which copies the
 * current arguments, so every deeper screen carries what its opener had plus its own id. Opening a
 * category from a category overwrites category_id.
 */
package eu.obvano.motveu.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import eu.obvano.motveu.adapters.PresenterListAdapter;
import eu.obvano.motveu.model.Vod;
import eu.obvano.motveu.model.VodCategory;
import eu.obvano.motveu.presenters.VodCategoryPresenter;
import eu.obvano.motveu.presenters.VodPresenter;
import eu.obvano.motveu.viewmodel.VodCategoryViewModel;

import pk.beesports.beesports.R;

/**
 * Browses VOD: the subcategories and the VODs of the category in "category_id", or the top level
 * without one. A category opens another such screen, a VOD its VodDetailFragment, both pushed on
 * the NavigationFragment that hosts this one.
 */
public class VodFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vod, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = requireArguments();
        VodCategoryViewModel viewModel = new ViewModelProvider(this, BaseFragment.createViewModelFactory(arguments))
                .get(VodCategoryViewModel.class);
        // Bundle.getLong returns 0 for a missing key, so containsKey is what separates the top
        // level (null) from a real category.
        viewModel.setCategoryId(arguments.containsKey("category_id") ? arguments.getLong("category_id") : null);

        PresenterListAdapter<VodCategory> categories = new PresenterListAdapter<>(new VodCategoryPresenter());
        categories.setOnItemClickListener(category -> open(this, new VodFragment(), "category_id", category.getId()));
        RecyclerView categoriesView = view.findViewById(R.id.recycler_view_categories);
        categoriesView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        categoriesView.setAdapter(categories);

        PresenterListAdapter<Vod> vods = new PresenterListAdapter<>(new VodPresenter());
        vods.setOnItemClickListener(vod -> open(this, new VodDetailFragment(), "vods_id", vod.getId()));
        RecyclerView vodsView = view.findViewById(R.id.recycler_view_vods);
        // A grid of three columns.
        vodsView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        vodsView.setAdapter(vods);

        // A resource without data keeps the items already shown.
        viewModel.getCategories().observe(getViewLifecycleOwner(), resource -> {
            if (resource != null && resource.data != null) categories.setItems(resource.data);
        });
        viewModel.getVods().observe(getViewLifecycleOwner(), resource -> {
            if (resource != null && resource.data != null) vods.setItems(resource.data);
        });
    }

    /**
     * Pushes the screen on the NavigationFragment that hosts the one it is opened from, with a
     * copy of that one's arguments and the id under key.
     */
    static void open(Fragment from, Fragment fragment, String key, long id) {
        // Only the new bundle is changed, so the opener keeps its own arguments; opening VOD 9
        // from {category_id: 4} gives {category_id: 4, vods_id: 9}.
        Bundle arguments = new Bundle(from.requireArguments());
        arguments.putLong(key, id);
        fragment.setArguments(arguments);
        ((NavigationFragment) from.requireParentFragment()).pushFragment(fragment);
    }
}
