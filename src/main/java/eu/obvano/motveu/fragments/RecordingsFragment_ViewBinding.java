/*
 * Stores the list fragment's swipe-refresh layout, recycler view and empty-message text from the
 * inflated layout; each lookup is required and throws when the view is missing or has the wrong
 * type. unbind nulls the three fields once.
 */
package eu.obvano.motveu.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pk.beesports.beesports.R;

public class RecordingsFragment_ViewBinding implements Unbinder {
  private RecordingsFragment target;

  public RecordingsFragment_ViewBinding(RecordingsFragment target, View source) {
    this.target = target;
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.noRecordings = Utils.findRequiredViewAsType(source, R.id.text_view_no_recordings, "field 'noRecordings'", TextView.class);
  }

  @Override
  public void unbind() {
    RecordingsFragment target = this.target;
    // A second unbind is rejected with IllegalStateException, because the target has already been
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.noRecordings = null;
  }
}
