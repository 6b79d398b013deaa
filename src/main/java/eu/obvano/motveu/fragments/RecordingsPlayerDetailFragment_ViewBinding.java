/*
 * Finds each view in the inflated layout by its resource id and assigns it to the matching field
 * of RecordingsPlayerDetailFragment. This binding is what makes those fields usable in the
 * fragment. unbind clears every field and drops the fragment reference, and a second call fails.
 */
package eu.obvano.motveu.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;

import pk.beesports.beesports.R;

public class RecordingsPlayerDetailFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment until unbind. A null value means the bindings were already cleared.
     */
    private RecordingsPlayerDetailFragment target;

    /**
     * findRequiredViewAsType fails if an id is missing from the layout or its view has a different
     * type. The quoted field name is used in that failure message.
     */
    public RecordingsPlayerDetailFragment_ViewBinding(RecordingsPlayerDetailFragment target, View source) {
        this.target = target;
        target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", LinearLayout.class);
        target.poster = Utils.findRequiredViewAsType(source, R.id.image_view_poster, "field 'poster'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.text_view_title, "field 'title'", TextView.class);
        target.subtitle = Utils.findRequiredViewAsType(source, R.id.text_view_subtitle, "field 'subtitle'", TextView.class);
        target.channelLogo = Utils.findRequiredViewAsType(source, R.id.image_view_channel_logo, "field 'channelLogo'", ImageView.class);
        target.dateTime = Utils.findRequiredViewAsType(source, R.id.text_view_date_time, "field 'dateTime'", TextView.class);
        target.ratingIcon = Utils.findRequiredViewAsType(source, R.id.image_view_rating_icon, "field 'ratingIcon'", ImageView.class);
        target.playButton = Utils.findRequiredViewAsType(source, R.id.button_play, "field 'playButton'", MaterialButton.class);
        target.recordButton = Utils.findRequiredViewAsType(source, R.id.button_record, "field 'recordButton'", MaterialButton.class);
        target.deleteButton = Utils.findRequiredViewAsType(source, R.id.button_delete, "field 'deleteButton'", MaterialButton.class);
        target.description = Utils.findRequiredViewAsType(source, R.id.text_view_description, "field 'description'", TextView.class);
    }

    /**
     * Clearing the fields lets the fragment drop its view references. The fragment shown here
     * never calls this, so its fields stay set.
     */
    @Override
    public void unbind() {
        RecordingsPlayerDetailFragment target = this.target;
        // Guards against unbinding twice, since the target is nulled on the first call.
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
    }
}
