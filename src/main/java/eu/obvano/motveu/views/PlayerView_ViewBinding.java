/*
 * Connects PlayerView to its inflated layout. The constructor finds each of the fourteen child
 * views by id inside source, checks its type and stores it in the matching BindView field, and
 * unbind sets all of them back to null. The fields have no access modifier, which lets this class
 * in the same package assign them.
 */
package eu.obvano.motveu.views;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.SubtitleView;

import pk.beesports.beesports.R;

public class PlayerView_ViewBinding implements Unbinder
{
    private PlayerView target;

    public PlayerView_ViewBinding(PlayerView target, View source)
    {
        this.target = target;
        // Each lookup throws if the id is missing from source or the view has another type; the
        // quoted text names the field in that message.
        target.aspectRatioLayout = Utils.findRequiredViewAsType(source, R.id.aspect_ratio_layout, "field 'aspectRatioLayout'", AspectRatioFrameLayout.class);
        target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surface_view, "field 'surfaceView'", SurfaceView.class);
        target.backgroundView = Utils.findRequiredViewAsType(source, R.id.background_view, "field 'backgroundView'", PlayerBackgroundView.class);
        target.watermark = Utils.findRequiredViewAsType(source, R.id.image_view_watermark, "field 'watermark'", ImageView.class);
        target.subtitleView = Utils.findRequiredViewAsType(source, R.id.subtitle_view, "field 'subtitleView'", SubtitleView.class);
        // shutterView is declared as a plain View, so findRequiredView needs no type to check.
        target.shutterView = Utils.findRequiredView(source, R.id.shutter_view, "field 'shutterView'");
        target.outageImageView = Utils.findRequiredViewAsType(source, R.id.image_view_outage, "field 'outageImageView'", ImageView.class);
        target.lockedAssetPlaceholderView = Utils.findRequiredViewAsType(source, R.id.locked_channel_placeholder_view, "field 'lockedAssetPlaceholderView'", LockedAssetPlaceholderView.class);
        target.errorTextView = Utils.findRequiredViewAsType(source, R.id.text_view_error, "field 'errorTextView'", TextView.class);
        target.controlsView = Utils.findRequiredViewAsType(source, R.id.controls_view, "field 'controlsView'", PlayerControlsView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.completedView = Utils.findRequiredViewAsType(source, R.id.completed_view, "field 'completedView'", PlayerCompletedView.class);
        target.followView = Utils.findRequiredViewAsType(source, R.id.follow_view, "field 'followView'", PlayerFollowView.class);
        target.swipesHostView = Utils.findRequiredViewAsType(source, R.id.swipes_host_view, "field 'swipesHostView'", PlayerSwipesHostView.class);
    }

    @Override
    public void unbind()
    {
        PlayerView target = this.target;
        // A second unbind throws, because the first call has already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping these references leaves the view no longer holding its children through the
        // bound fields.
        target.aspectRatioLayout = null;
        target.surfaceView = null;
        target.backgroundView = null;
        target.watermark = null;
        target.subtitleView = null;
        target.shutterView = null;
        target.outageImageView = null;
        target.lockedAssetPlaceholderView = null;
        target.errorTextView = null;
        target.controlsView = null;
        target.progressBar = null;
        target.completedView = null;
        target.followView = null;
        target.swipesHostView = null;
    }
}
