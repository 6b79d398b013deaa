/*
 * A Glide request listener that makes a view target appear by fading its alpha from 0 to 1 when
 * the image arrives.
 */
package eu.obvano.motveu.utils;

import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;

/**
 * Fades a view target in when its image is ready. Callers hide the view before the load starts,
 * so a failed load leaves it hidden. It keeps no state, so one instance can serve several loads.
 */
public class CrossFadeTransition<T> implements RequestListener<T> {

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<T> target, boolean isFirstResource) {
        // Returning false lets Glide handle the failure, including any error drawable set on the
        // request.
        return false;
    }

    @Override
    public boolean onResourceReady(T resource, Object model, Target<T> target, DataSource dataSource, boolean isFirstResource) {
        // Targets that are not views get no animation.
        if (target instanceof ViewTarget) {
            View view = ((ViewTarget<?, ?>) target).getView();
            // Alpha is set to 0 before the view is shown, so it does not flash fully opaque for a
            // frame.
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
            // The duration is the platform's short animation time.
            view.animate().alpha(1f).setDuration(view.getResources().getInteger(android.R.integer.config_shortAnimTime));
        }
        // false lets Glide put the resource into the target.
        return false;
    }
}
