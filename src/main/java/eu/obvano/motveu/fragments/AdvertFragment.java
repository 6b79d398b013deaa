/*
 * Inflates an advert layout and fills its title and image from AdvertViewModel, keyed by the
 * "advert_id" argument. The view only reacts to the view model's LiveData, on the view lifecycle,
 * so updates stop when the view is destroyed.
 */
package eu.obvano.motveu.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;

import eu.obvano.motveu.viewmodel.AdvertViewModel;

import pk.beesports.beesports.R;

/**
 * One home advert, the one in "advert_id", as the home section stored it.
 */
public class AdvertFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_advert, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView imageView = view.findViewById(R.id.image_view_poster);
        TextView titleView = view.findViewById(R.id.text_view_title);
        AdvertViewModel viewModel = new ViewModelProvider(this).get(AdvertViewModel.class);
        // When the argument is missing, Bundle.getLong returns 0 and that id is used.
        viewModel.setAdvertId(requireArguments().getLong("advert_id"));
        viewModel.getAdvertLiveData().observe(getViewLifecycleOwner(), advert -> {
            // Null means no stored advert yet, so the view stays empty until one arrives.
            if (advert == null) return;
            titleView.setText(advert.getTitle());
            // Glide loads the image URL into the poster and ties the request to that view.
            Glide.with(imageView).load(advert.getImageUrl()).into(imageView);
        });
    }
}
