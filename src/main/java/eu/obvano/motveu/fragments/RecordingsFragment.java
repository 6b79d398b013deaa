/*
 * Lists the user's recordings in a vertical RecyclerView as up to three rows. The report row is
 * always present; a "ready" row holds playable recordings and a "scheduled" row holds the rest,
 * and each of those two appears only when its adapter has items. onActivityCreated creates the
 * view model, then the row adapters, then starts observing. That order matters because the
 * observers write into the adapters. Swipe-to-refresh asks the view model to reload. Tapping a
 * recording adds a RecordingDetailFragment over the content, with the same arguments plus
 * recording_id, on the back stack.
 */
package eu.obvano.motveu.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import eu.obvano.motveu.adapters.PresenterListAdapter;
import eu.obvano.motveu.viewmodel.RecordingsViewModel;
import eu.obvano.motveu.viewmodel.ViewModelFactory;
import eu.obvano.motveu.model.Edge;
import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.model.Recording;
import eu.obvano.motveu.model.RecordingsReport;
import eu.obvano.motveu.model.Vendor;
import eu.obvano.motveu.model.ui.ListRow;
import eu.obvano.motveu.presenters.ListRowPresenter;
import eu.obvano.motveu.presenters.RecordingPresenter;
import eu.obvano.motveu.presenters.RecordingsReportPresenter;
import eu.obvano.motveu.responses.LoginResponse;
import eu.obvano.motveu.utils.ListDividerFactory;
import eu.obvano.motveu.utils.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pk.beesports.beesports.R;

public class RecordingsFragment extends Fragment {

    private RecordingsViewModel viewModel;
    private PresenterListAdapter<ListRow> recyclerAdapter;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.text_view_no_recordings)
    TextView noRecordings;

    /**
     * The rows and their adapters are built in setupRecyclerView and stay null until then.
     */
    private ListRow<RecordingsReport> reportRow;
    private PresenterListAdapter<RecordingsReport> reportAdapter;

    private ListRow<Recording> readyRow;
    private PresenterListAdapter<Recording> readyAdapter;

    private ListRow<Recording> scheduledRow;
    private PresenterListAdapter<Recording> scheduledAdapter;

    private void observeViewModel() {
        viewModel.getReport().observe(this, report -> {
            if (report == null) return;
            // Each report replaces the row's contents with a single item. Null reports are
            // ignored.
            reportAdapter.setItems(Collections.singletonList(report));
        });
        viewModel.getRecordings().observe(this, recordings -> {
            if (recordings == null) return;
            switch (recordings.status) {
                // With no break here, ERROR runs on into the LOADING steps. After the spinner
                // stops, both lists are cleared and the empty message is hidden, exactly as during
                // loading.
                case ERROR:
                    swipeRefreshLayout.setRefreshing(false);
                case LOADING:
                    readyAdapter.setItems(Collections.<Recording>emptyList());
                    scheduledAdapter.setItems(Collections.<Recording>emptyList());
                    noRecordings.setVisibility(View.GONE);
                    break;
                case SUCCESS:
                    swipeRefreshLayout.setRefreshing(false);
                    // A SUCCESS with null data leaves both adapters as they were, but the empty
                    // message is still shown below.
                    if (recordings.data != null) {
                        List<Recording> readyRecordings = new ArrayList<>();
                        List<Recording> scheduledRecordings = new ArrayList<>();
                        // Splits the recordings by isPlayable and keeps their order. For example,
                        // three recordings with one playable give one ready item and two scheduled
                        // items.
                        for (Recording recording : recordings.data) {
                            if (recording.isPlayable()) {
                                readyRecordings.add(recording);
                            } else {
                                scheduledRecordings.add(recording);
                            }
                        }
                        readyAdapter.setItems(readyRecordings);
                        scheduledAdapter.setItems(scheduledRecordings);
                    }
                    boolean hasRecordings = recordings.data != null && !recordings.data.isEmpty();
                    noRecordings.setVisibility(hasRecordings ? View.GONE : View.VISIBLE);
            }
            // Runs after every non-null update, so the ready and scheduled rows appear or vanish
            // as their adapters fill or empty.
            updateRows();
        });
    }

    private void setupRecyclerView() {
        // The outer adapter renders whole rows, and each row carries its own inner adapter.
        recyclerAdapter = new PresenterListAdapter<>(new ListRowPresenter());
        recyclerView.setAdapter(recyclerAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        int space = getResources().getDimensionPixelSize(R.dimen.inter_row_spacing);
        recyclerView.addItemDecoration(new SpacingItemDecoration(space));
        recyclerView.addItemDecoration(ListDividerFactory.create(getContext()));

        // A single presenter instance is shared by the ready and scheduled adapters.
        RecordingPresenter recordingPresenter = new RecordingPresenter();

        reportAdapter = new PresenterListAdapter<>(new RecordingsReportPresenter());
        reportRow = new ListRow<>(1, reportAdapter);

        readyAdapter = new PresenterListAdapter<>(recordingPresenter);
        readyAdapter.setOnItemClickListener(recording -> openRecordingDetail(recording));
        readyRow = new ListRow<>(2, getString(R.string.label_ready), readyAdapter);

        scheduledAdapter = new PresenterListAdapter<>(recordingPresenter);
        scheduledAdapter.setOnItemClickListener(recording -> openRecordingDetail(recording));
        scheduledRow = new ListRow<>(3, getString(R.string.label_scheduled), scheduledAdapter);

        // At this point both recording adapters are empty, so only the report row is shown.
        updateRows();
    }

    private void createViewModel() {
        Bundle arguments = getArguments();
        if (arguments == null) throw new IllegalStateException("Arguments Bundle is null.");
        LoginResponse loginResponse = (LoginResponse) arguments.getSerializable("login_response");
        Profile currentProfile = (Profile) arguments.getSerializable("current_profile");
        Edge selectedEdge = (Edge) arguments.getSerializable("selected_edge");
        Vendor vendor = (Vendor) arguments.getSerializable("vendor");
        ViewModelFactory factory = new ViewModelFactory(loginResponse, currentProfile, selectedEdge, vendor);
        viewModel = new ViewModelProvider(this, factory).get(RecordingsViewModel.class);
    }

    private void updateRows() {
        List<ListRow> rows = new ArrayList<>();
        rows.add(reportRow);
        // The row list is rebuilt from scratch each time, with the report row always first.
        if (readyAdapter.getItemCount() > 0) rows.add(readyRow);
        if (scheduledAdapter.getItemCount() > 0) rows.add(scheduledRow);
        recyclerAdapter.setItems(rows);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recordings, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        createViewModel();
        setupRecyclerView();
        observeViewModel();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is a field initialised at construction, so it already exists here, even
        // though its declaration comes later in the file.
        swipeRefreshLayout.setOnRefreshListener(refreshListener);
    }

    /**
     * The lambda reads viewModel only when a refresh fires, not when the fragment is constructed.
     */
    private final SwipeRefreshLayout.OnRefreshListener refreshListener = () -> viewModel.reloadRecordings();

    private void openRecordingDetail(Recording recording) {
        FragmentManager fragmentManager = getFragmentManager();
        // A detached fragment has no manager, and then the tap is ignored.
        if (fragmentManager == null) return;

        // A copy is made so that adding recording_id does not change this fragment's own
        // arguments.
        Bundle arguments = new Bundle(getArguments());
        arguments.putLong("recording_id", recording.getId());

        Fragment fragment = new RecordingDetailFragment();
        fragment.setArguments(arguments);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The same enter and exit animations are used when the transaction is popped.
        transaction.setCustomAnimations(
                R.anim.vod_detail_enter,
                R.anim.vod_detail_exit,
                R.anim.vod_detail_enter,
                R.anim.vod_detail_exit
        );
        // The back-stack entry is what lets the detail screen's popBackStack return here. The
        // fragment is added rather than replaced, so this list stays underneath.
        transaction.addToBackStack(RecordingDetailFragment.TAG);
        // android.R.id.content is the activity's root content container, so the detail screen
        // covers the whole content area.
        transaction.add(android.R.id.content, fragment, RecordingDetailFragment.TAG);
        transaction.commit();
    }
}
