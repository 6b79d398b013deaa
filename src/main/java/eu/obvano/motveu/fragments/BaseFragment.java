/*
 * Offers a deferral flag and hook to fragments that animate in, plus a helper that builds the
 * session ViewModelFactory from fragment arguments. onCreateAnimation sets the flag when a custom
 * enter animation is loaded. The flag is cleared and the hook called from the animation listener's
 * end callback. Subclasses check shouldDeferUpdates before binding and catch up in
 * onDeferredUpdatesAllowed.
 */
package eu.obvano.motveu.fragments;

import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;

import eu.obvano.motveu.model.Edge;
import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.model.Vendor;
import eu.obvano.motveu.responses.LoginResponse;
import eu.obvano.motveu.viewmodel.ViewModelFactory;

/**
 * Defers view updates while the fragment's enter animation runs, so that binding new data does
 * not stutter the animation. Subclasses note what arrived while shouldDeferUpdates() is true and
 * apply it in onDeferredUpdatesAllowed(), which runs once when the animation ends.
 */
public class BaseFragment extends Fragment {

    /**
     * This is true only from the start of a custom enter animation until its end.
     */
    private boolean deferUpdates;

    /**
     * The view model factory for the session the arguments carry: login, profile, edge and vendor.
     */
    public static ViewModelFactory createViewModelFactory(Bundle arguments) {
        // The keys read here must match the ones the screens put in their arguments; a missing key
        // gives null for that part.
        return new ViewModelFactory(
                (LoginResponse) arguments.getSerializable("login_response"),
                (Profile) arguments.getSerializable("current_profile"),
                (Edge) arguments.getSerializable("selected_edge"),
                (Vendor) arguments.getSerializable("vendor"));
    }

    protected boolean shouldDeferUpdates() {
        return deferUpdates;
    }

    /**
     * By default nothing happens, so a subclass that never defers needs no override.
     */
    protected void onDeferredUpdatesAllowed() {
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Only an entering fragment with a custom animation defers; any other shows data at once.
        if (!enter || nextAnim == 0) {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
        Animation animation = AnimationUtils.loadAnimation(getContext(), nextAnim);
        // The flag is set before the animation is returned, so data that arrives while it runs is
        // already deferred.
        deferUpdates = true;
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The flag is cleared before the hook runs, so a subclass that checks
                // shouldDeferUpdates inside it is allowed to bind.
                deferUpdates = false;
                onDeferredUpdatesAllowed();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return animation;
    }
}
