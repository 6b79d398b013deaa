package eu.obvano.motveu.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.b.b_2;
import butterknife.b.d_2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;

import eu.obvano.motveu.views.ListRowView;

import pk.beesports.beesports.R;

public class VodDetailFragment_ViewBinding implements Unbinder {
    public VodDetailFragment_ViewBinding(VodDetailFragment target, View view) {
        // This field is bound by a different call from the rest, and it is the only one
        // onViewCreated null-checks before use.
        target.dragToHideIndicatorView = d_2.b(view, R.id.drag_to_hide_indicator_view, "field 'dragToHideIndicatorView'", LinearLayout.class);
        target.contentContainer = d_2.c(view, R.id.content_container, "field 'contentContainer'", LinearLayout.class);
        target.posterContainer = d_2.c(view, R.id.poster_container, "field 'posterContainer'", FrameLayout.class);
        target.poster = d_2.c(view, R.id.image_view_poster, "field 'poster'", ImageView.class);
        target.lockedLock = d_2.c(view, R.id.image_view_locked_lock, "field 'lockedLock'", ImageView.class);
        target.nowPlaying = d_2.c(view, R.id.text_view_now_playing, "field 'nowPlaying'", TextView.class);
        target.title = d_2.c(view, R.id.text_view_title, "field 'title'", TextView.class);
        target.ratingIcon = d_2.c(view, R.id.image_view_rating_icon, "field 'ratingIcon'", ImageView.class);
        target.subtitle = d_2.c(view, R.id.text_view_subtitle, "field 'subtitle'", TextView.class);
        target.minutesLeft = d_2.c(view, R.id.text_view_follow, "field 'minutesLeft'", TextView.class);
        target.progress = d_2.c(view, R.id.progress_bar_follow, "field 'progress'", ProgressBar.class);
        // The play button view is looked up once, then used both for the field and for the click
        // listener.
        View view2 = d_2.a(view, R.id.button_play, "field 'playButton' and method 'onPlayClick'");
        target.playButton = d_2.a(view2, R.id.button_play, "field 'playButton'", MaterialButton.class);
        // Clicks are forwarded to onPlayClick, the method marked @OnClick(R.id.button_play).
        view2.setOnClickListener(new b_2() {
            @Override
            public void a(View v) {
                target.onPlayClick();
            }
        });
        target.genresHeader = d_2.c(view, R.id.genres_header, "field 'genresHeader'", TextView.class);
        target.genres = d_2.c(view, R.id.genres_chip_group, "field 'genres'", ChipGroup.class);
        target.directorsHeader = d_2.c(view, R.id.directors_header, "field 'directorsHeader'", TextView.class);
        target.directors = d_2.c(view, R.id.directors_chip_group, "field 'directors'", ChipGroup.class);
        target.actorsHeader = d_2.c(view, R.id.actors_header, "field 'actorsHeader'", TextView.class);
        target.actors = d_2.c(view, R.id.actors_chip_group, "field 'actors'", ChipGroup.class);
        target.description = d_2.c(view, R.id.text_view_description, "field 'description'", TextView.class);
        target.similarVods = d_2.c(view, R.id.row_view_similar_vods, "field 'similarVods'", ListRowView.class);
    }
}
