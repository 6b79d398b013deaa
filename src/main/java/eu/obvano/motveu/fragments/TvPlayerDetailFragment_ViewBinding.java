/*
 * Connects TvPlayerDetailFragment's view fields to the views in its inflated layout, and sends
 * clicks on the play, record and delete buttons to the fragment's handler methods. Each lookup is
 * required: a missing id or a view of the wrong type throws, and the message names the field.
 * unbind clears every field and click listener, and may run only once.
 */
package eu.obvano.motveu.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;

import eu.obvano.motveu.views.ListRowView;

import pk.beesports.beesports.R;

public class TvPlayerDetailFragment_ViewBinding implements Unbinder {
    private TvPlayerDetailFragment target;
    /**
     * Each button view is kept so unbind can detach its click listener.
     */
    private View viewButtonPlay;
    private View viewButtonRecord;
    private View viewButtonDelete;

    public TvPlayerDetailFragment_ViewBinding(TvPlayerDetailFragment target, View source) {
        this.target = target;
        target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", LinearLayout.class);
        target.poster = Utils.findRequiredViewAsType(source, R.id.image_view_poster, "field 'poster'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.text_view_title, "field 'title'", TextView.class);
        target.subtitle = Utils.findRequiredViewAsType(source, R.id.text_view_subtitle, "field 'subtitle'", TextView.class);
        target.channelLogo = Utils.findRequiredViewAsType(source, R.id.image_view_channel_logo, "field 'channelLogo'", ImageView.class);
        target.dateTime = Utils.findRequiredViewAsType(source, R.id.text_view_date_time, "field 'dateTime'", TextView.class);
        target.ratingIcon = Utils.findRequiredViewAsType(source, R.id.image_view_rating_icon, "field 'ratingIcon'", ImageView.class);
        View view;
        // Looked up as a plain View first, so one reference serves both the cast into playButton
        // and the listener registration.
        view = Utils.findRequiredView(source, R.id.button_play, "field 'playButton' and method 'onPlayClick'");
        target.playButton = Utils.castView(view, R.id.button_play, "field 'playButton'", MaterialButton.class);
        viewButtonPlay = view;
        // A DebouncingOnClickListener ignores further clicks until the main thread has handled the
        // current one, so a fast double tap calls onPlayClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlayClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.button_record, "field 'recordButton' and method 'onRecordClick'");
        target.recordButton = Utils.castView(view, R.id.button_record, "field 'recordButton'", MaterialButton.class);
        viewButtonRecord = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRecordClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.button_delete, "field 'deleteButton' and method 'onDeleteClick'");
        target.deleteButton = Utils.castView(view, R.id.button_delete, "field 'deleteButton'", MaterialButton.class);
        viewButtonDelete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDeleteClick();
            }
        });
        target.description = Utils.findRequiredViewAsType(source, R.id.text_view_description, "field 'description'", TextView.class);
        target.similarEvents = Utils.findRequiredViewAsType(source, R.id.row_view_similar_events, "field 'similarEvents'", ListRowView.class);
    }

    @Override
    public void unbind() {
        TvPlayerDetailFragment target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.contentContainer = null;
        target.poster = null;
        target.title = null;
        target.subtitle = null;
        target.channelLogo = null;
        target.dateTime = null;
        target.ratingIcon = null;
        target.playButton = null;
        target.recordButton = null;
        target.deleteButton = null;
        target.description = null;
        target.similarEvents = null;

        // Removing the listeners means the buttons no longer reach the fragment through the
        // anonymous classes that call its methods.
        viewButtonPlay.setOnClickListener(null);
        viewButtonPlay = null;
        viewButtonRecord.setOnClickListener(null);
        viewButtonRecord = null;
        viewButtonDelete.setOnClickListener(null);
        viewButtonDelete = null;
    }
}
