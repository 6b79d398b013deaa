/*
 * Fills VodDetailFragment's view fields from the inflated root view, and wires the play button to
 * onPlayClick through a debouncing listener. Every lookup except the drag indicator's is required
 * and throws when the id is missing or has the wrong type. The optional drag indicator may stay
 * null. unbind reverses all of this once, nulling each field and detaching the click listener so
 * the view no longer refers to the fragment.
 */
package eu.obvano.motveu.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;

import eu.obvano.motveu.views.ListRowView;

import pk.beesports.beesports.R;

public class VodDetailFragment_ViewBinding implements Unbinder {
    /**
     * Cleared in unbind, and that is how a second unbind is detected.
     */
    private VodDetailFragment target;
    /**
     * Kept so that unbind can remove the click listener from the same view.
     */
    private View viewButtonPlay;

    public VodDetailFragment_ViewBinding(VodDetailFragment target, View view) {
        this.target = target;
        // An optional lookup returns null instead of throwing when the layout has no such id.
        target.dragToHideIndicatorView = Utils.findOptionalViewAsType(view, R.id.drag_to_hide_indicator_view, "field 'dragToHideIndicatorView'", LinearLayout.class);
        target.contentContainer = Utils.findRequiredViewAsType(view, R.id.content_container, "field 'contentContainer'", LinearLayout.class);
        target.posterContainer = Utils.findRequiredViewAsType(view, R.id.poster_container, "field 'posterContainer'", FrameLayout.class);
        target.poster = Utils.findRequiredViewAsType(view, R.id.image_view_poster, "field 'poster'", ImageView.class);
        target.lockedLock = Utils.findRequiredViewAsType(view, R.id.image_view_locked_lock, "field 'lockedLock'", ImageView.class);
        target.nowPlaying = Utils.findRequiredViewAsType(view, R.id.text_view_now_playing, "field 'nowPlaying'", TextView.class);
        target.title = Utils.findRequiredViewAsType(view, R.id.text_view_title, "field 'title'", TextView.class);
        target.ratingIcon = Utils.findRequiredViewAsType(view, R.id.image_view_rating_icon, "field 'ratingIcon'", ImageView.class);
        target.subtitle = Utils.findRequiredViewAsType(view, R.id.text_view_subtitle, "field 'subtitle'", TextView.class);
        target.minutesLeft = Utils.findRequiredViewAsType(view, R.id.text_view_follow, "field 'minutesLeft'", TextView.class);
        target.progress = Utils.findRequiredViewAsType(view, R.id.progress_bar_follow, "field 'progress'", ProgressBar.class);
        // A single lookup serves both the playButton field and the click handler. castView then
        // checks the type.
        View playView = Utils.findRequiredView(view, R.id.button_play, "field 'playButton' and method 'onPlayClick'");
        target.playButton = Utils.castView(playView, R.id.button_play, "field 'playButton'", MaterialButton.class);
        viewButtonPlay = playView;
        // DebouncingOnClickListener drops rapid repeat clicks before calling doClick.
        playView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPlayClick();
            }
        });
        target.genresHeader = Utils.findRequiredViewAsType(view, R.id.genres_header, "field 'genresHeader'", TextView.class);
        target.genres = Utils.findRequiredViewAsType(view, R.id.genres_chip_group, "field 'genres'", ChipGroup.class);
        target.directorsHeader = Utils.findRequiredViewAsType(view, R.id.directors_header, "field 'directorsHeader'", TextView.class);
        target.directors = Utils.findRequiredViewAsType(view, R.id.directors_chip_group, "field 'directors'", ChipGroup.class);
        target.actorsHeader = Utils.findRequiredViewAsType(view, R.id.actors_header, "field 'actorsHeader'", TextView.class);
        target.actors = Utils.findRequiredViewAsType(view, R.id.actors_chip_group, "field 'actors'", ChipGroup.class);
        target.description = Utils.findRequiredViewAsType(view, R.id.text_view_description, "field 'description'", TextView.class);
        target.similarVods = Utils.findRequiredViewAsType(view, R.id.row_view_similar_vods, "field 'similarVods'", ListRowView.class);
    }

    @Override
    public void unbind() {
        VodDetailFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.dragToHideIndicatorView = null;
        target.contentContainer = null;
        target.posterContainer = null;
        target.poster = null;
        target.lockedLock = null;
        target.nowPlaying = null;
        target.title = null;
        target.ratingIcon = null;
        target.subtitle = null;
        target.minutesLeft = null;
        target.progress = null;
        target.playButton = null;
        target.genresHeader = null;
        target.genres = null;
        target.directorsHeader = null;
        target.directors = null;
        target.actorsHeader = null;
        target.actors = null;
        target.description = null;
        target.similarVods = null;

        // The anonymous listener holds the fragment through the captured target. Removing it stops
        // the button from keeping the fragment reachable.
        viewButtonPlay.setOnClickListener(null);
        viewButtonPlay = null;
    }
}
