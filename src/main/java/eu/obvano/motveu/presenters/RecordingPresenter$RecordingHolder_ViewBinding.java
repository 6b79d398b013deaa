/*
 * Wires a RecordingHolder to the row's child views: the constructor finds each view by id, checks
 * its type and stores it in the holder's field, and unbind clears those fields once.
 */
package eu.obvano.motveu.presenters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pk.beesports.beesports.R;

public class RecordingPresenter$RecordingHolder_ViewBinding implements Unbinder {
  private RecordingPresenter.RecordingHolder target;

  public RecordingPresenter$RecordingHolder_ViewBinding(RecordingPresenter.RecordingHolder target,
      View source) {
    this.target = target;
    // findRequiredViewAsType throws if the layout lacks this id or the view has another type, so a
    // layout missing any of these six views fails when the holder is created, not when it is
    // bound.
    target.poster = Utils.findRequiredViewAsType(source, R.id.image_view_poster, "field 'poster'", ImageView.class);
    target.channelLogo = Utils.findRequiredViewAsType(source, R.id.image_view_channel_logo, "field 'channelLogo'", ImageView.class);
    target.dateTime = Utils.findRequiredViewAsType(source, R.id.text_view_date_time, "field 'dateTime'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.text_view_title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.text_view_subtitle, "field 'subtitle'", TextView.class);
    target.follow = Utils.findRequiredViewAsType(source, R.id.progress_bar_follow, "field 'follow'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    RecordingPresenter.RecordingHolder target = this.target;
    // A second unbind is treated as a caller error rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.poster = null;
    target.channelLogo = null;
    target.dateTime = null;
    target.title = null;
    target.subtitle = null;
    target.follow = null;
  }
}
