/*
 * Keeps a child navigation stack whose root is a VodDetailFragment built from this fragment's own
 * arguments. While the fragment is started, the player's VOD-changed local broadcast writes the
 * new vods_id into those arguments, empties the child back stack and puts a fresh detail into the
 * container. Each detail gets a copy of the arguments, so updating them changes only details
 * created afterwards.
 */
package eu.obvano.motveu.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import eu.obvano.motveu.activities.VodPlayerActivity;

import pk.beesports.beesports.R;

/**
 * The detail of the playing VOD, with similar VODs opening inside it. When the player switches to
 * another VOD, the new VOD's detail replaces everything shown here.
 */
public class VodPlayerDetailFragment extends NavigationFragment {

    public static final String TAG = VodPlayerDetailFragment.class.getSimpleName();

    private final BroadcastReceiver vodChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without a vods_id extra stores 0.
            requireArguments().putLong("vods_id", intent.getLongExtra("vods_id", 0));
            // A null name with POP_BACK_STACK_INCLUSIVE pops every child entry, so no similar VOD
            // opened earlier stays above the new detail.
            getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.navigation_container, createVodDetail())
                    .commit();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRootFragment(createVodDetail());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so a VOD change broadcast while stopped is
        // not seen.
        LocalBroadcastManager.getInstance(requireContext())
                .registerReceiver(vodChangedReceiver, new IntentFilter(VodPlayerActivity.ACTION_VOD_CHANGED));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(vodChangedReceiver);
    }

    private VodDetailFragment createVodDetail() {
        VodDetailFragment fragment = new VodDetailFragment();
        fragment.setArguments(new Bundle(requireArguments()));
        return fragment;
    }
}
