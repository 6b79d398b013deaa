/*
 * Connects the recording detail fragment to its inflated layout. It stores each view in the
 * fragment's fields and forwards debounced clicks on play and delete to onPlayClick and
 * onDeleteClick. Every lookup is required except drag_to_hide_indicator_view, which leaves its
 * field null when the layout lacks it. unbind nulls all fifteen fields and removes both click
 * listeners, and a second call throws IllegalStateException.
 */
package eu.obvano.motveu.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;

import pk.beesports.beesports.R;

public class RecordingDetailFragment_ViewBinding implements Unbinder {
  private RecordingDetailFragment target;
  private View viewButtonPlay;
  private View viewButtonDelete;

  public RecordingDetailFragment_ViewBinding(final RecordingDetailFragment target, View source) {
    this.target = target;
    // An optional lookup returns null for a missing id, but still throws if the view exists with a
    // type other than LinearLayout.
    target.dragToHideIndicatorView = Utils.findOptionalViewAsType(source, R.id.drag_to_hide_indicator_view, "field 'dragToHideIndicatorView'", LinearLayout.class);
    target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", LinearLayout.class);
    target.poster = Utils.findRequiredViewAsType(source, R.id.image_view_poster, "field 'poster'", ImageView.class);
    target.nowPlaying = Utils.findRequiredViewAsType(source, R.id.text_view_now_playing, "field 'nowPlaying'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.text_view_title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.text_view_subtitle, "field 'subtitle'", TextView.class);
    target.channelLogo = Utils.findRequiredViewAsType(source, R.id.image_view_channel_logo, "field 'channelLogo'", ImageView.class);
    target.dateTime = Utils.findRequiredViewAsType(source, R.id.text_view_date_time, "field 'dateTime'", TextView.class);
    target.ratingIcon = Utils.findRequiredViewAsType(source, R.id.image_view_rating_icon, "field 'ratingIcon'", ImageView.class);
    target.minutesLeft = Utils.findRequiredViewAsType(source, R.id.text_view_follow, "field 'minutesLeft'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress_bar_follow, "field 'progress'", ProgressBar.class);
    View view;
    // One lookup supplies both the playButton field and the onPlayClick listener.
    view = Utils.findRequiredView(source, R.id.button_play, "field 'playButton' and method 'onPlayClick'");
    target.playButton = Utils.castView(view, R.id.button_play, "field 'playButton'", MaterialButton.class);
    viewButtonPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayClick();
      }
    });
    // The record button is bound as a field only and gets no click listener.
    target.recordButton = Utils.findRequiredViewAsType(source, R.id.button_record, "field 'recordButton'", MaterialButton.class);
    // Delete follows the same pattern as play: a single lookup provides both the field and the
    // listener.
    view = Utils.findRequiredView(source, R.id.button_delete, "field 'deleteButton' and method 'onDeleteClick'");
    target.deleteButton = Utils.castView(view, R.id.button_delete, "field 'deleteButton'", MaterialButton.class);
    viewButtonDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeleteClick();
      }
    });
    target.description = Utils.findRequiredViewAsType(source, R.id.text_view_description, "field 'description'", TextView.class);
  }

  @Override
  public void unbind() {
    RecordingDetailFragment target = this.target;
    // A repeated unbind would otherwise fail below on the nulled view fields, so it is rejected
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dragToHideIndicatorView = null;
    target.contentContainer = null;
    target.poster = null;
    target.nowPlaying = null;
    target.title = null;
    target.subtitle = null;
    target.channelLogo = null;
    target.dateTime = null;
    target.ratingIcon = null;
    target.minutesLeft = null;
    target.progress = null;
    target.playButton = null;
    target.recordButton = null;
    target.deleteButton = null;
    target.description = null;

    // Detaching the listeners keeps the views from holding anonymous listeners that reference the
    // fragment.
    viewButtonPlay.setOnClickListener(null);
    viewButtonPlay = null;
    viewButtonDelete.setOnClickListener(null);
    viewButtonDelete = null;
  }
}
