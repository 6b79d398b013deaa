/*
 * Links a TvEventPresenter.EventHolder to its header, detail area, texts, rating icon, three
 * action buttons, progress bar and summary text, and routes clicks on the header and on the play,
 * record and delete buttons to the holder's matching methods. The constructor resolves each view
 * by id and type. Unbind clears the holder's fields, detaches the four click listeners and drops
 * its own references, so a second unbind throws.
 */
package eu.obvano.motveu.presenters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pk.beesports.beesports.R;

public class TvEventPresenter$EventHolder_ViewBinding implements Unbinder {
  private TvEventPresenter.EventHolder target;
  /**
   * Kept so unbind can still reach and detach the four clickable views after it has nulled the
   * holder's fields.
   */
  private View viewConstraintlayoutHeader;
  private View viewButtonPlay;
  private View viewButtonRec;
  private View viewButtonDel;

  public TvEventPresenter$EventHolder_ViewBinding(final TvEventPresenter.EventHolder target,
      View source) {
    this.target = target;
    View view;
    // For clickable views the raw View is fetched first and cast separately, because the same View
    // object is both stored in the holder field and given the listener.
    view = Utils.findRequiredView(source, R.id.constraintlayout_header, "field 'headerView' and method 'onHeaderClick'");
    target.headerView = Utils.castView(view, R.id.constraintlayout_header, "field 'headerView'", ConstraintLayout.class);
    viewConstraintlayoutHeader = view;
    // DebouncingOnClickListener drops a repeated click that arrives before its reset runs on the
    // main thread, so a fast double tap produces one onHeaderClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // target is final so the anonymous listener can call into the holder; the listener keeps
        // the holder reachable until unbind removes it.
        target.onHeaderClick();
      }
    });
    target.detailView = Utils.findRequiredViewAsType(source, R.id.constraintlayout_detail, "field 'detailView'", ConstraintLayout.class);
    target.expandCollapseImage = Utils.findRequiredViewAsType(source, R.id.button_expand_collapse, "field 'expandCollapseImage'", AppCompatImageView.class);
    target.eventTitle = Utils.findRequiredViewAsType(source, R.id.textview_program_name, "field 'eventTitle'", AppCompatTextView.class);
    target.eventTime = Utils.findRequiredViewAsType(source, R.id.textview_program_time, "field 'eventTime'", AppCompatTextView.class);
    target.nowPlaying = Utils.findRequiredViewAsType(source, R.id.textview_now_playing, "field 'nowPlaying'", TextView.class);
    target.ratingIcon = Utils.findRequiredViewAsType(source, R.id.imageview_rating, "field 'ratingIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.button_play, "field 'playButton' and method 'onPlayClick'");
    target.playButton = Utils.castView(view, R.id.button_play, "field 'playButton'", AppCompatButton.class);
    viewButtonPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_rec, "field 'recButton' and method 'onRecordClick'");
    target.recButton = Utils.castView(view, R.id.button_rec, "field 'recButton'", AppCompatButton.class);
    viewButtonRec = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRecordClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_del, "field 'delButton' and method 'onDeleteClick'");
    target.delButton = Utils.castView(view, R.id.button_del, "field 'delButton'", AppCompatButton.class);
    viewButtonDel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeleteClick();
      }
    });
    // Required like every other id here; a layout without it fails at construction.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
    target.perex = Utils.findRequiredViewAsType(source, R.id.textview_perex, "field 'perex'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    TvEventPresenter.EventHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerView = null;
    target.detailView = null;
    target.expandCollapseImage = null;
    target.eventTitle = null;
    target.eventTime = null;
    target.nowPlaying = null;
    target.ratingIcon = null;
    target.playButton = null;
    target.recButton = null;
    target.delButton = null;
    target.progressBar = null;
    target.perex = null;

    // Listeners are removed after the fields are nulled, using the references saved at
    // construction.
    viewConstraintlayoutHeader.setOnClickListener(null);
    viewConstraintlayoutHeader = null;
    viewButtonPlay.setOnClickListener(null);
    viewButtonPlay = null;
    viewButtonRec.setOnClickListener(null);
    viewButtonRec = null;
    viewButtonDel.setOnClickListener(null);
    viewButtonDel = null;
  }
}
