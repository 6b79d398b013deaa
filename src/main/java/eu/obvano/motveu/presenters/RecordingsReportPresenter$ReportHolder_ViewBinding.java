/*
 * Connects a ReportHolder to its circular progress view and three text views by id, checking each
 * view's type, and clears the four fields again on unbind.
 */
package eu.obvano.motveu.presenters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import eu.obvano.motveu.views.CircleProgressView;

import pk.beesports.beesports.R;

public class RecordingsReportPresenter$ReportHolder_ViewBinding implements Unbinder {
  private RecordingsReportPresenter.ReportHolder target;

  public RecordingsReportPresenter$ReportHolder_ViewBinding(
      RecordingsReportPresenter.ReportHolder target, View source) {
    this.target = target;
    // Each lookup throws when the id is absent or its view has another type, so layout mismatches
    // surface as soon as the holder is built.
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progress_view, "field 'progressView'", CircleProgressView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.text_view_progress, "field 'progress'", TextView.class);
    target.timeRemaining = Utils.findRequiredViewAsType(source, R.id.text_view_time_remaining, "field 'timeRemaining'", TextView.class);
    target.timeTotal = Utils.findRequiredViewAsType(source, R.id.text_view_time_total, "field 'timeTotal'", TextView.class);
  }

  @Override
  public void unbind() {
    RecordingsReportPresenter.ReportHolder target = this.target;
    // Calling unbind twice throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressView = null;
    target.progress = null;
    target.timeRemaining = null;
    target.timeTotal = null;
  }
}
