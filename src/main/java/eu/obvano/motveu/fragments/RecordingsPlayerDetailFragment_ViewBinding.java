package eu.obvano.motveu.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.b.d_2;

import com.google.android.material.button.MaterialButton;

import pk.beesports.beesports.R;

public class RecordingsPlayerDetailFragment_ViewBinding implements Unbinder {
    public RecordingsPlayerDetailFragment_ViewBinding(RecordingsPlayerDetailFragment target, View source) {
        // The quoted field name only labels the lookup; it must keep matching the field it is
        // assigned to.
        target.contentContainer = d_2.c(source, R.id.content_container, "field 'contentContainer'", LinearLayout.class);
        target.poster = d_2.c(source, R.id.image_view_poster, "field 'poster'", ImageView.class);
        target.title = d_2.c(source, R.id.text_view_title, "field 'title'", TextView.class);
        target.subtitle = d_2.c(source, R.id.text_view_subtitle, "field 'subtitle'", TextView.class);
        target.channelLogo = d_2.c(source, R.id.image_view_channel_logo, "field 'channelLogo'", ImageView.class);
        target.dateTime = d_2.c(source, R.id.text_view_date_time, "field 'dateTime'", TextView.class);
        target.ratingIcon = d_2.c(source, R.id.image_view_rating_icon, "field 'ratingIcon'", ImageView.class);
        target.playButton = d_2.c(source, R.id.button_play, "field 'playButton'", MaterialButton.class);
        target.recordButton = d_2.c(source, R.id.button_record, "field 'recordButton'", MaterialButton.class);
        target.deleteButton = d_2.c(source, R.id.button_delete, "field 'deleteButton'", MaterialButton.class);
        target.description = d_2.c(source, R.id.text_view_description, "field 'description'", TextView.class);
    }
}
