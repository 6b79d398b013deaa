/*
 * Each test starts a fresh middleware server, points the app at it through a system property,
 * empties the Realm store and hosts one screen in a bare AppCompatActivity whose content view is a
 * TabLayout carrying the tab_layout id. Screens are attached with open, directly or as the root of
 * a NavigationFragment, so that detail screens can push onto its navigation_container. Replies
 * reach the views only after the main looper runs, so checks go through await, which idles and
 * polls. click and confirm drive the UI, started pops the next started intent, and runNow rewrites
 * seed events on the server so they run now.
 */
package eu.obvano.motveu.fragments;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import eu.obvano.motveu.activities.RecordingsPlayerActivity;
import eu.obvano.motveu.activities.TvPlayerActivity;
import eu.obvano.motveu.activities.VodPlayerActivity;
import eu.obvano.motveu.model.Portal;
import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.model.Vendor;
import eu.obvano.motveu.responses.LoginResponse;
import eu.obvano.motveu.utils.MiddlewareErrorMapper;
import eu.obvano.motveu.views.ListRowView;
import eu.obvano.motveu.utils.ServiceLocator;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.BooleanSupplier;

import middleware.MiddlewareServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import pk.beesports.beesports.R;

/**
 * The screens of the first commit, hosted in an activity against the middleware stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Parses the inline JSON snippets into the model objects passed as arguments; the snippets use
     * unquoted keys and single quotes, which Gson's lenient fromJson(String) accepts.
     */
    private final Gson gson = new Gson();
    private MiddlewareServer server;
    private AppCompatActivity activity;
    private TabLayout tabs;

    @Before
    public void setUp() throws Exception {
        // A server per test means every test starts from the seed data, whatever the tests before
        // it changed.
        server = MiddlewareServer.start(0);
        System.setProperty("motveu.server", server.getUrl());
        // ServiceLocator is a singleton that outlives a test, so its middleware URL is reset here
        // so that a value set by an earlier test does not carry over.
        ServiceLocator.getInstance().setMwUrl(null);
        // Realm writes must run in a transaction; clearing the store makes screens fetch from the
        // server instead of showing rows stored by an earlier test.
        Realm.getDefaultInstance().executeTransaction(Realm::deleteAll);
        // setup() takes the activity through create, start and resume, so fragments can be
        // committed to it straight away.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        tabs = new TabLayout(activity);
        // Tab assertions read this view, so it must carry the id that the screens look up.
        tabs.setId(R.id.tab_layout);
        activity.setContentView(tabs);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Every screen gets the same login response, main profile 11 and a vendor parsed from the
     * given JSON; key and id add the one long argument a screen needs, and tests without one pass
     * the key "none" and 0.
     */
    private Bundle args(String vendor, String key, long id) {
        Bundle args = new Bundle();
        args.putSerializable("login_response", gson.fromJson("{customersToken:'token-anna',customersId:1,mainProfileId:11}", LoginResponse.class));
        args.putSerializable("current_profile", gson.fromJson("{id:11}", Profile.class));
        args.putSerializable("vendor", gson.fromJson(vendor, Vendor.class));
        args.putLong(key, id);
        return args;
    }

    /**
     * Arguments are set before the fragment is attached; the inner fragment is returned even when
     * a NavigationFragment hosts it, so tests can reach its views.
     */
    private <T extends Fragment> T open(T fragment, Bundle args, boolean navigation) {
        fragment.setArguments(args);
        Fragment host = fragment;
        if (navigation) {
            host = new NavigationFragment();
            ((NavigationFragment) host).setRootFragment(fragment);
        }
        // commitNow attaches at once, and the idle that follows runs the work the new views post
        // to the looper.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
        idle();
        return fragment;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 1000 times with a 5 ms sleep, about five seconds plus idle time, then asserts
     * once more so that a timeout fails the test.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /**
     * Nothing lays out a RecyclerView on its own here, so the list is measured and laid out at
     * 1080×1920 first; without that, findViewHolderForAdapterPosition returns null, and it still
     * does for positions outside that area.
     */
    private static RecyclerView.ViewHolder item(RecyclerView list, int position) {
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * The view of the selected tab's page, once the pager has made it: that waits for a layout.
     */
    private static View page(TvFragment tv) throws InterruptedException {
        // getCurrentFragment is null until the pager has created the page, and its view is null
        // until the fragment has made it.
        await(() -> tv.getCurrentFragment() != null && tv.getCurrentFragment().getView() != null);
        return tv.getCurrentFragment().requireView();
    }

    private static void click(android.view.View view) {
        view.performClick();
        idle();
    }

    /**
     * Confirms the dialog that the last click opened.
     */
    private static void confirm() {
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * getNextStartedActivity consumes the intent, so each call checks the next activity started;
     * the class is compared by its component's name.
     */
    private Intent started(Class<?> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Passes once the newest toast shows exactly this text; an earlier toast with other text keeps
     * it waiting.
     */
    private static void toast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Moves seed events to run now, as today's EPG.
     */
    private void runNow(long... ids) {
        // Edits the objects that find returns; each event gets start = now − 1800000 ms and end =
        // now + 1800000 ms, so it has run for half an hour and runs for half an hour more.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        for (long id : ids) {
            JsonObject event = server.find("epgEvents", "id", id);
            event.addProperty("start", format.format(new Date(now - 1800000)));
            event.addProperty("end", format.format(new Date(now + 1800000)));
        }
    }

    @Test
    public void tvTabsListChannelsRadiosAndTimelineAndATapPlaysTheChannel() throws Exception {
        Bundle args = args("{}", "none", 0);
        // Radio turned on makes three tabs; with it off the screen has two.
        args.putSerializable("portal", gson.fromJson("{sections:{radio:true}}", Portal.class));
        TvFragment tv = open(new TvFragment(), args, false);
        assertEquals(3, tabs.getTabCount());
        // Expected rows per tab, in the order of titles.
        int[] counts = {4, 1, 4};
        String[] titles = {"Channels", "Radios", "Timeline"};
        for (int i = 0; i < 3; i++) {
            // Selecting the tab switches the pager; the idle lets that switch run before page()
            // waits for the new page.
            tabs.getTabAt(i).select();
            idle();
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            RecyclerView list = page(tv).findViewById(R.id.recycler_view_channels);
            // A copy of counts[i] in a local, since the lambda can only read effectively final
            // variables.
            int expected = counts[i];
            await(() -> count(list) == expected);
            click(item(list, 0).itemView);
            // The first row of the Radios tab is channel 5; the Channels and Timeline tabs both
            // start with channel 1.
            assertEquals(i == 1 ? 5 : 1, started(TvPlayerActivity.class).getLongExtra("channel_id", 0));
        }
    }

    @Test
    public void channelsTabFiltersByCategoryAndNameAndShowsTheEventOnNow() throws Exception {
        // Event 103 running now gives its channel a now-playing line.
        runNow(103);
        // With this fourth category and the leading "All" tab, the bar must show five tabs.
        server.list("channelCategories").add(gson.fromJson("{id:4,order:4,name:'Music'}", JsonObject.class));
        Bundle args = args("{}", "none", 0);
        args.putSerializable("portal", gson.fromJson("{sections:{radio:false}}", Portal.class));
        View view = page(open(new TvFragment(), args, false));
        RecyclerView list = view.findViewById(R.id.recycler_view_channels);
        TabLayout categories = view.findViewById(R.id.tab_layout_categories);
        await(() -> count(list) == 4 && categories.getTabCount() == 5);
        assertEquals("All", categories.getTabAt(0).getText().toString());

        // Tab 2 is a category that holds one channel, the one whose event 103 runs now.
        categories.getTabAt(2).select();
        await(() -> count(list) == 1 && ((TextView) item(list, 0).itemView.findViewById(R.id.text_view_now)).getText().toString().equals("Football Classics"));
        assertEquals("Sport One", ((TextView) item(list, 0).itemView.findViewById(R.id.text_view_title)).getText().toString());
        assertEquals(VISIBLE, item(list, 0).itemView.findViewById(R.id.text_view_now).getVisibility());

        // Tab 4 is the category added above, which no channel belongs to, so the list empties.
        categories.getTabAt(4).select();
        await(() -> count(list) == 0);
        categories.getTabAt(0).select();
        ((EditText) view.findViewById(R.id.edit_text_search)).setText("news");
        await(() -> count(list) == 1);
        assertEquals("News 24", ((TextView) item(list, 0).itemView.findViewById(R.id.text_view_title)).getText().toString());
        // No event runs on this channel, so the now line is hidden rather than left empty.
        assertEquals(GONE, item(list, 0).itemView.findViewById(R.id.text_view_now).getVisibility());
    }

    @Test
    public void timelineShowsTwoChannelsProgrammesAndATapOpensTheDetail() throws Exception {
        // Events 101 and 103 must run now to appear in the timeline's current window.
        runNow(101, 103);
        Bundle args = args("{}", "none", 0);
        args.putSerializable("portal", gson.fromJson("{sections:{radio:false}}", Portal.class));
        // Opened inside a NavigationFragment, so that tapping a programme can push the event
        // detail.
        TvFragment tv = open(new TvFragment(), args, true);
        // With radio off the tabs are Channels and Timeline, so index 1 is the timeline.
        tabs.getTabAt(1).select();
        idle();
        RecyclerView list = page(tv).findViewById(R.id.recycler_view_channels);
        // Programme views are filled in after the rows, so the wait covers both the row count and
        // a programme in row 1.
        await(() -> count(list) == 4 && ((ViewGroup) item(list, 1).itemView.findViewById(R.id.layout_programmes)).getChildCount() == 1);
        TextView news = (TextView) ((ViewGroup) item(list, 0).itemView.findViewById(R.id.layout_programmes)).getChildAt(0);
        // Programme texts begin with a time, so only their ending is compared.
        assertTrue(news.getText().toString().endsWith(" Morning News"));
        TextView sport = (TextView) ((ViewGroup) item(list, 1).itemView.findViewById(R.id.layout_programmes)).getChildAt(0);
        assertTrue(sport.getText().toString().endsWith(" Football Classics"));
        click(news);
        // The detail replaces the TV screen in the parent NavigationFragment's container.
        EventDetailFragment detail = (EventDetailFragment) tv.getParentFragment().getChildFragmentManager()
                .findFragmentById(R.id.navigation_container);
        await(() -> detail.title.getText().toString().equals("Morning News"));
    }

    @Test
    public void eventDetailRecordsDeletesPlaysAndOpensASimilarEvent() throws Exception {
        runNow(102, 103);
        // The engine flag turns on the similar-events row, which is checked at the end.
        Bundle args = args("{recommendationEngineEnabled:true}", "event_id", 102);
        args.putLong("channel_id", 1);
        EventDetailFragment detail = open(new EventDetailFragment(), args, true);
        await(() -> detail.title.getText().toString().equals("Weather and Traffic"));
        assertEquals(GONE, detail.nowPlaying.getVisibility());
        // The event has no recording yet, so only the record button shows.
        assertEquals(VISIBLE, detail.recordButton.getVisibility());
        assertEquals(GONE, detail.deleteButton.getVisibility());

        // Record and delete each ask in a dialog first; the buttons swap only after the server
        // answers, hence the wait for the toast.
        click(detail.recordButton);
        confirm();
        toast(activity.getString(R.string.message_recording_set));
        assertEquals(GONE, detail.recordButton.getVisibility());
        click(detail.deleteButton);
        confirm();
        toast(activity.getString(R.string.message_recording_deleted));
        assertEquals(VISIBLE, detail.recordButton.getVisibility());
        assertEquals(GONE, detail.deleteButton.getVisibility());

        click(detail.playButton);
        // Play starts the TV player on the channel passed in the arguments.
        assertEquals(1, started(TvPlayerActivity.class).getLongExtra("channel_id", 0));

        RecyclerView similar = detail.similarEvents.getRecyclerView();
        await(() -> count(similar) == 1);
        click(item(similar, 0).itemView);
        // The similar event opens a new detail in the same navigation container, which takes the
        // detail's place.
        EventDetailFragment next = (EventDetailFragment) detail.getParentFragment().getChildFragmentManager()
                .findFragmentById(R.id.navigation_container);
        await(() -> next.title.getText().toString().equals("Football Classics"));
    }

    @Test
    public void eventDetailLoadsTheRecordingsWhenNoneAreStored() throws Exception {
        runNow(101);
        // Realm was emptied in setUp while the server holds a recording of event 101, so the
        // delete button can only appear once the detail has fetched the recordings.
        Bundle args = args("{}", "event_id", 101);
        args.putLong("channel_id", 1);
        EventDetailFragment detail = open(new EventDetailFragment(), args, false);
        await(() -> detail.title.getText().toString().equals("Morning News") && detail.deleteButton.getVisibility() == VISIBLE);
        assertEquals(GONE, detail.recordButton.getVisibility());
    }

    @Test
    public void recordingsOpenADetailThatPlaysAndDeletesAndRefreshReloads() throws Exception {
        RecordingsFragment recordings = open(new RecordingsFragment(), args("{}", "none", 0), false);
        // The report row, then the ready row with both recordings of the account.
        await(() -> count(recordings.recyclerView) == 2);
        ListRowView report = (ListRowView) item(recordings.recyclerView, 0).itemView;
        // The report row's first card shows the recording's progress as a percentage.
        assertEquals("15%", ((TextView) item(report.getRecyclerView(), 0).itemView.findViewById(R.id.text_view_progress)).getText().toString());
        ListRowView ready = (ListRowView) item(recordings.recyclerView, 1).itemView;
        assertEquals(activity.getString(R.string.label_ready), ready.getTitle().getText().toString());
        assertEquals(2, count(ready.getRecyclerView()));

        // Newest first: 302, then 301.
        click(item(ready.getRecyclerView(), 1).itemView);
        // This detail is added to the activity's own fragment manager under a tag, not pushed into
        // a navigation container.
        RecordingDetailFragment detail = (RecordingDetailFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(RecordingDetailFragment.TAG);
        assertEquals("Morning News", detail.title.getText().toString());
        assertEquals(GONE, detail.nowPlaying.getVisibility());
        click(detail.playButton);
        // Position 1 is the older recording, 301.
        assertEquals(301, started(RecordingsPlayerActivity.class).getLongExtra("recording_id", 0));

        click(detail.deleteButton);
        confirm();
        toast(activity.getString(R.string.message_recording_deleted));
        // A successful delete closes the detail, which removes its tag from the manager.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(RecordingDetailFragment.TAG) == null);

        // SwipeRefreshLayout has no public getter for its listener, so the field is read by
        // reflection and called as a pull would call it; afterwards one recording is left in the
        // ready row.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(recordings.swipeRefreshLayout, "mListener").onRefresh();
        await(() -> count(ready.getRecyclerView()) == 1);
        // Removes the account's last recording on the server, so the next refresh finds none.
        server.list("recordings").remove(0);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(recordings.swipeRefreshLayout, "mListener").onRefresh();
        await(() -> recordings.noRecordings.getVisibility() == VISIBLE);
        // The report row stays, so one row remains while noRecordings shows.
        assertEquals(1, count(recordings.recyclerView));
    }

    @Test
    public void vodDetailShowsTheVodPlaysItAndOpensASimilarVod() throws Exception {
        VodDetailFragment detail = open(new VodDetailFragment(), args("{recommendationEngineEnabled:true}", "vods_id", 201), true);
        // Waits for the VOD loaded from the server before checking the parts that depend on it.
        await(() -> detail.title.getText().toString().equals("The Long Lunch"));
        assertEquals(GONE, detail.nowPlaying.getVisibility());
        // The seed VOD lists two actors, each a child view.
        assertEquals(2, detail.actors.getChildCount());
        assertEquals(GONE, detail.lockedLock.getVisibility());
        click(detail.playButton);
        // The player gets the VOD id under the same key the detail was opened with.
        assertEquals(201, started(VodPlayerActivity.class).getLongExtra("vods_id", 0));

        RecyclerView similar = detail.similarVods.getRecyclerView();
        await(() -> count(similar) == 1);
        click(item(similar, 0).itemView);
        VodDetailFragment next = (VodDetailFragment) detail.getParentFragment().getChildFragmentManager()
                .findFragmentById(R.id.navigation_container);
        await(() -> next.title.getText().toString().equals("Cold Harbour"));
    }

    @Test
    public void engineOffHidesSimilarRowsAFailedRecordingToastsAndPortalUrlsOpenTheWeb() throws Exception {
        // Event 104 must run now on channel 3 for the detail below.
        runNow(104);
        // Without the Kids' recording of the event, which the main profile's detail would show.
        server.list("recordings").remove(1);
        Bundle args = args("{}", "event_id", 104);
        args.putLong("channel_id", 3);
        EventDetailFragment event = open(new EventDetailFragment(), args, false);
        await(() -> event.title.getText().toString().equals("Little Fox"));
        assertEquals(GONE, event.similarEvents.getVisibility());
        // The channel has no recording space.
        click(event.recordButton);
        confirm();
        // The expected toast is the text MiddlewareErrorMapper gives for code 121, and the record
        // button stays because the recording was not made.
        toast(activity.getString(MiddlewareErrorMapper.getMessageRes(121)));
        assertEquals(VISIBLE, event.recordButton.getVisibility());

        // A second screen in the same activity, added over the first one in android.R.id.content.
        VodDetailFragment vod = open(new VodDetailFragment(), args("{}", "vods_id", 203), false);
        await(() -> vod.title.getText().toString().equals("Deep Night"));
        // Without the engine flag the similar row is hidden; VOD 203 is locked and has no actors,
        // so its lock shows and the actors header does not.
        assertEquals(GONE, vod.similarVods.getVisibility());
        assertEquals(VISIBLE, vod.lockedLock.getVisibility());
        assertEquals(GONE, vod.actorsHeader.getVisibility());

        args = args("{}", "none", 0);
        // With a live-section URL, the first tab's page is a WebView that loads that URL, and
        // radio off leaves two tabs.
        args.putSerializable("portal", gson.fromJson("{sections:{radio:false},liveSectionUrl:'http://localhost/live'}", Portal.class));
        TvFragment tv = open(new TvFragment(), args, false);
        assertEquals(2, tabs.getTabCount());
        assertEquals("http://localhost/live", shadowOf((WebView) page(tv)).getLastLoadedUrl());
    }

    @Test
    public void emptyAndFailedRecordingsShowNoRows() throws Exception {
        // Index 1 is removed before index 0, so that the first removal does not move the other
        // item.
        server.list("recordings").remove(1);
        server.list("recordings").remove(0);
        RecordingsFragment recordings = open(new RecordingsFragment(), args("{}", "none", 0), false);
        await(() -> recordings.noRecordings.getVisibility() == VISIBLE);
        // Only the report row is left, next to the visible noRecordings view.
        assertEquals(1, count(recordings.recyclerView));
        // Stopping the server makes the refresh fail; the spinner is turned on first, so seeing it
        // stop shows that the failure was handled and ended the refresh.
        server.stop();
        recordings.swipeRefreshLayout.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(recordings.swipeRefreshLayout, "mListener").onRefresh();
        await(() -> !recordings.swipeRefreshLayout.isRefreshing());
        assertEquals(GONE, recordings.noRecordings.getVisibility());
    }
}
