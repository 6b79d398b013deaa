package eu.obvano.motveu.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.b.b_2;
import butterknife.b.d_2;

import com.google.android.material.button.MaterialButton;

import eu.obvano.motveu.views.ListRowView;

import pk.beesports.beesports.R;

public class TvPlayerDetailFragment_ViewBinding implements Unbinder {

    public TvPlayerDetailFragment_ViewBinding(TvPlayerDetailFragment target, View source) {
        // Runs during ButterKnife.bind in onCreateView, so every field is set before onViewCreated
        // touches contentContainer.
        target.contentContainer = d_2.c(source, R.id.content_container, "field 'contentContainer'", LinearLayout.class);
        target.poster = d_2.c(source, R.id.image_view_poster, "field 'poster'", ImageView.class);
        target.title = d_2.c(source, R.id.text_view_title, "field 'title'", TextView.class);
        target.subtitle = d_2.c(source, R.id.text_view_subtitle, "field 'subtitle'", TextView.class);
        target.channelLogo = d_2.c(source, R.id.image_view_channel_logo, "field 'channelLogo'", ImageView.class);
        target.dateTime = d_2.c(source, R.id.text_view_date_time, "field 'dateTime'", TextView.class);
        target.ratingIcon = d_2.c(source, R.id.image_view_rating_icon, "field 'ratingIcon'", ImageView.class);
        // Each button is looked up once as a View to attach the click handler, and once cast to
        // MaterialButton for the field.
        View view;
        view = d_2.a(source, R.id.button_play, "field 'playButton' and method 'onPlayClick'");
        target.playButton = d_2.a(view, R.id.button_play, "field 'playButton'", MaterialButton.class);
        // Clicks call the package-private @OnClick methods directly, which is why those methods
        // cannot be private.
        view.setOnClickListener(new b_2() {
            @Override
            public void a(View p0) {
                target.onPlayClick();
            }
        });
        view = d_2.a(source, R.id.button_record, "field 'recordButton' and method 'onRecordClick'");
        target.recordButton = d_2.a(view, R.id.button_record, "field 'recordButton'", MaterialButton.class);
        view.setOnClickListener(new b_2() {
            @Override
            public void a(View p0) {
                target.onRecordClick();
            }
        });
        view = d_2.a(source, R.id.button_delete, "field 'deleteButton' and method 'onDeleteClick'");
        target.deleteButton = d_2.a(view, R.id.button_delete, "field 'deleteButton'", MaterialButton.class);
        view.setOnClickListener(new b_2() {
            @Override
            public void a(View p0) {
                target.onDeleteClick();
            }
        });
        target.description = d_2.c(source, R.id.text_view_description, "field 'description'", TextView.class);
        target.similarEvents = d_2.c(source, R.id.row_view_similar_events, "field 'similarEvents'", ListRowView.class);
    }
}
