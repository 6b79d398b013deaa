package eu.obvano.motveu.views;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.b.d_2;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.SubtitleView;

import pk.beesports.beesports.R;

public class PlayerView_ViewBinding implements Unbinder
{
    /**
     * Each field is looked up by id in the inflated player_view layout and must match the type of
     * that view. shutterView is kept as a plain View. This runs from ButterKnife.bind in
     * initialize, right after inflate, so every field is set before the gesture detector exists.
     */
    public PlayerView_ViewBinding(PlayerView target, View source)
    {
        target.aspectRatioLayout = d_2.c(source, R.id.aspect_ratio_layout, "field 'aspectRatioLayout'", AspectRatioFrameLayout.class);
        target.surfaceView = d_2.c(source, R.id.surface_view, "field 'surfaceView'", SurfaceView.class);
        target.backgroundView = d_2.c(source, R.id.background_view, "field 'backgroundView'", PlayerBackgroundView.class);
        target.watermark = d_2.c(source, R.id.image_view_watermark, "field 'watermark'", ImageView.class);
        target.subtitleView = d_2.c(source, R.id.subtitle_view, "field 'subtitleView'", SubtitleView.class);
        target.shutterView = d_2.a(source, R.id.shutter_view, "field 'shutterView'");
        target.outageImageView = d_2.c(source, R.id.image_view_outage, "field 'outageImageView'", ImageView.class);
        target.lockedAssetPlaceholderView = d_2.c(source, R.id.locked_channel_placeholder_view, "field 'lockedAssetPlaceholderView'", LockedAssetPlaceholderView.class);
        target.errorTextView = d_2.c(source, R.id.text_view_error, "field 'errorTextView'", TextView.class);
        target.controlsView = d_2.c(source, R.id.controls_view, "field 'controlsView'", PlayerControlsView.class);
        target.progressBar = d_2.c(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.completedView = d_2.c(source, R.id.completed_view, "field 'completedView'", PlayerCompletedView.class);
        target.followView = d_2.c(source, R.id.follow_view, "field 'followView'", PlayerFollowView.class);
        target.swipesHostView = d_2.c(source, R.id.swipes_host_view, "field 'swipesHostView'", PlayerSwipesHostView.class);
    }
}
