/*
 * Keeps a stack of screens in a FrameLayout that it builds itself and gives the id
 * navigation_container. The root screen comes in through setRootFragment and is added only when
 * the container is still empty. pushFragment adds each further screen on top of the one below it
 * and records it on the child back stack. The back-stack listener from onCreate turns backCallback
 * on and off, so the activity's back press pops one screen here while any are pushed and goes
 * elsewhere once only the root is left.
 */
package eu.obvano.motveu.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;

import pk.beesports.beesports.R;

/**
 * Hosts a stack of child screens. The root fragment is set before this fragment is added; each
 * pushed screen goes on the child back stack, and back pops it until only the root is left.
 */
public class NavigationFragment extends Fragment {

    /**
     * Held only as a plain field, so it is null when the framework recreates this fragment; the
     * emptiness check in onViewCreated covers that case.
     */
    private Fragment rootFragment;

    /**
     * Starts disabled because nothing is pushed yet; when it is enabled, each back press pops
     * exactly one back-stack entry.
     */
    private final OnBackPressedCallback backCallback = new OnBackPressedCallback(false) {
        @Override
        public void handleOnBackPressed() {
            getChildFragmentManager().popBackStack();
        }
    };

    public void setRootFragment(Fragment rootFragment) {
        this.rootFragment = rootFragment;
    }

    /**
     * Uses add rather than replace, so the screens below stay in the container; the same
     * enter/exit animation pair plays on push and on pop, and popping the back-stack entry undoes
     * the add.
     */
    public void pushFragment(Fragment fragment) {
        getChildFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.vod_detail_enter, R.anim.vod_detail_exit, R.anim.vod_detail_enter, R.anim.vod_detail_exit)
                .addToBackStack(null)
                .add(R.id.navigation_container, fragment)
                .commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back is taken here only while a pushed screen is on the child back stack.
        getChildFragmentManager().addOnBackStackChangedListener(
                () -> backCallback.setEnabled(getChildFragmentManager().getBackStackEntryCount() > 0));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        // The id lets the child fragment manager find this view as the container named in the add
        // transactions.
        view.setId(R.id.navigation_container);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After a recreation the child fragment manager restores the root itself.
        if (getChildFragmentManager().findFragmentById(R.id.navigation_container) == null && rootFragment != null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.navigation_container, rootFragment)
                    .commit();
        }
        // Tied to the view lifecycle, so the callback is removed when the view is destroyed and
        // added again on the next onViewCreated, without ever being registered twice.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), backCallback);
    }
}
