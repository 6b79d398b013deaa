package eu.obvano.motveu.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pk.beesports.beesports.R;

/**
 * Fills the three views that RecordingsFragment's setup and observers read; ButterKnife.bind in
 * onCreateView runs this.
 */
public class RecordingsFragment_ViewBinding implements Unbinder {
  public RecordingsFragment_ViewBinding(RecordingsFragment target, View source) {
    target.swipeRefreshLayout = Utils.c(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.c(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.noRecordings = Utils.c(source, R.id.text_view_no_recordings, "field 'noRecordings'", TextView.class);
  }
}
