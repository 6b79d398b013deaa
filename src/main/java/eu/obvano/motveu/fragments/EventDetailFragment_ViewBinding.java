/*
 * Connects EventDetailFragment's annotated fields and click handlers to the views of an inflated
 * layout. The constructor looks each id up in the source view and writes the result straight into
 * the fragment's package-private fields. The play, record and delete buttons also get listeners
 * that forward to onPlayClick, onRecordClick and onDeleteClick.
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

import eu.obvano.motveu.views.ListRowView;

import pk.beesports.beesports.R;

public class EventDetailFragment_ViewBinding implements Unbinder {
  public EventDetailFragment_ViewBinding(EventDetailFragment target, View source) {
    // The drag indicator is looked up as optional, so a layout without it leaves the field null
    // instead of failing. Every other lookup is required and throws when the id is missing, with
    // the quoted description in its message.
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
    // Each button is found once, cast to MaterialButton and given a debouncing listener, which
    // ignores rapid repeated clicks before forwarding to the fragment's handler.
    view = Utils.findRequiredView(source, R.id.button_play, "field 'playButton' and method 'onPlayClick'");
    target.playButton = Utils.castView(view, R.id.button_play, "field 'playButton'", MaterialButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_record, "field 'recordButton' and method 'onRecordClick'");
    target.recordButton = Utils.castView(view, R.id.button_record, "field 'recordButton'", MaterialButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRecordClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_delete, "field 'deleteButton' and method 'onDeleteClick'");
    target.deleteButton = Utils.castView(view, R.id.button_delete, "field 'deleteButton'", MaterialButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
    // The description and similar-events row are looked up after the buttons, but they follow the
    // same required-lookup rule.
    target.description = Utils.findRequiredViewAsType(source, R.id.text_view_description, "field 'description'", TextView.class);
    target.similarEvents = Utils.findRequiredViewAsType(source, R.id.row_view_similar_events, "field 'similarEvents'", ListRowView.class);
  }

  /**
   * Leaves the fields and click listeners as they are.
   */
  @Override
  public void unbind() {
  }
}
