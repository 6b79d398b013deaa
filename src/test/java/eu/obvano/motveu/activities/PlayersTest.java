/*
 * Robolectric tests that start the VOD, recording and TV player activities against a local
 * MiddlewareServer, and check which stream the playback manager plays and from where. Each test
 * builds a player from an intent that carries a login response, profile and vendor. It then polls
 * with await, which idles the main looper between short sleeps until a condition holds. Private
 * state is reached through reflection: the activity's playbackManager field and, in failAndRetry,
 * the ExoPlayer's listeners. setUp resets the server, service URL and Realm before every test.
 */
package eu.obvano.motveu.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import eu.obvano.motveu.fragments.PlayerPinFragment;
import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.model.Recording;
import eu.obvano.motveu.model.Vendor;
import eu.obvano.motveu.player.ExoPlaybackManager;
import eu.obvano.motveu.responses.LoginResponse;
import eu.obvano.motveu.utils.EdgePreferences;
import eu.obvano.motveu.views.PlayerView;
import eu.obvano.motveu.utils.ServiceLocator;

import io.realm.Realm;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import middleware.MiddlewareServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import pk.beesports.beesports.R;

/**
 * The players against the middleware stand-in: each loads its stream into the player.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayersTest {

    /**
     * The date pattern lets records taken from the server's JSON, such as the recording in
     * recordingPlaysFromTheStartWhenChosen, parse into model objects.
     */
    private final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    private MiddlewareServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new server, so edits such as those made by at, or the added VOD 999, do
        // not carry over. Its URL goes into a system property before any activity is built.
        server = MiddlewareServer.start(0);
        System.setProperty("motveu.server", server.getUrl());
        // The ServiceLocator is a shared instance, so its middleware URL is reset to null here as
        // well.
        ServiceLocator.getInstance().setMwUrl(null);
        // Realm's default store outlives a test, so every row is deleted and each player starts
        // from an empty store.
        Realm.getDefaultInstance().executeTransaction(Realm::deleteAll);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Intent intent(Class<?> player, String action) {
        // Gson reads these single-quoted literals leniently. The profile's pin 1234 is the one the
        // locked-VOD test treats as right.
        return new Intent(RuntimeEnvironment.getApplication(), player).setAction(action)
                .putExtra("login_response", gson.fromJson("{customersToken:'token-anna',customersId:1,mainProfileId:11}", LoginResponse.class))
                .putExtra("current_profile", gson.fromJson("{id:11,pin:'1234'}", Profile.class))
                .putExtra("vendor", gson.fromJson("{recommendationEngineEnabled:false}", Vendor.class));
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 1000 rounds of idling with 5 ms sleeps, about 5 s plus idle time. The sleep
        // gives background work such as network calls time to finish, and the final assertion
        // fails the test if the condition never held.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static ExoPlaybackManager manager(Activity player) {
        // Reads the activity's private field by name, so renaming that field breaks every test.
        return ReflectionHelpers.getField(player, "playbackManager");
    }

    /**
     * The address of the stream that plays, or null.
     */
    private static String playing(Activity player) {
        // A manager that has loaded but is not playing counts as null, which lets tests wait for
        // playback with playing(player) != null.
        return manager(player).isPlaying() ? manager(player).getContentId() : null;
    }

    private static PlayerView playerView(Activity player) {
        return player.findViewById(R.id.player_view);
    }

    private static void click(View parent, int id) {
        parent.findViewById(id).performClick();
        // Idling after the click runs any work the click posted to the main looper before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void vodPlaysItsStreamAndResumesAtTheFollowPoint() throws Exception {
        // VOD 202 has a follow point, so the follow view appears before anything plays.
        Activity player = Robolectric.buildActivity(VodPlayerActivity.class,
                intent(VodPlayerActivity.class, VodPlayerActivity.ACTION_PLAY_VOD).putExtra("vods_id", 202L)).setup().get();
        View follow = playerView(player).getFollowView();
        await(() -> follow.getVisibility() == View.VISIBLE);
        assertNull(playing(player));
        click(follow, R.id.button_resume);
        assertTrue(playing(player).endsWith("vods/202.mpd"));
        // Resuming puts playback at least 1200000 ms, 20 minutes, in.
        assertTrue(manager(player).getPosition() >= 1200000);
        assertEquals(View.GONE, playerView(player).getShutterView().getVisibility());
    }

    @Test
    public void vodComesBackFromTheBackgroundWhereItWas() throws Exception {
        ActivityController<VodPlayerActivity> controller = Robolectric.buildActivity(VodPlayerActivity.class,
                intent(VodPlayerActivity.class, VodPlayerActivity.ACTION_PLAY_VOD).putExtra("vods_id", 202L)).setup();
        Activity player = controller.get();
        View follow = playerView(player).getFollowView();
        await(() -> follow.getVisibility() == View.VISIBLE);
        click(follow, R.id.button_resume);
        // A full trip through the background: pause and stop, then restart and resume the same
        // activity instance.
        controller.pause().stop().restart().resume();
        await(() -> playing(player) != null);
        // Coming back must not ask about the follow point again, and must keep the position
        // reached before.
        assertEquals(View.GONE, follow.getVisibility());
        assertTrue(manager(player).getPosition() >= 1200000);
    }

    @Test
    public void aVodOpenedInThePlayerStaysWhenThePlayerIsRecreated() throws Exception {
        ActivityController<VodPlayerActivity> controller = Robolectric.buildActivity(VodPlayerActivity.class,
                intent(VodPlayerActivity.class, VodPlayerActivity.ACTION_PLAY_VOD).putExtra("vods_id", 201L)).setup();
        await(() -> playing(controller.get()) != null);
        // A new intent with VOD 204 replaces VOD 201 in the running player.
        controller.newIntent(intent(VodPlayerActivity.class, VodPlayerActivity.ACTION_PLAY_VOD).putExtra("vods_id", 204L));
        await(() -> playing(controller.get()) != null && playing(controller.get()).endsWith("vods/204.mpd"));
        // Android recreates an activity with the intent that it last set.
        ReflectionHelpers.setField(controller, "intent", controller.get().getIntent());
        // After recreation, the new activity instance must still play 204, not the 201 it was
        // first built with.
        controller.recreate();
        await(() -> playing(controller.get()) != null);
        assertTrue(playing(controller.get()).endsWith("vods/204.mpd"));
    }

    @Test
    public void aStreamThatFailsToPlayIsRetriedFromAnotherEdge() throws Exception {
        Activity player = Robolectric.buildActivity(VodPlayerActivity.class,
                intent(VodPlayerActivity.class, VodPlayerActivity.ACTION_PLAY_VOD).putExtra("vods_id", 201L)).setup().get();
        await(() -> playing(player) != null);
        // The first attempt goes to edge a, and after one failure the retry uses edge b.
        assertTrue(playing(player).endsWith("edge/a/vods/201.mpd"));
        failAndRetry(player);
        assertTrue(playing(player).endsWith("edge/b/vods/201.mpd"));
    }

    @Test
    public void aRetryAfterAPlayerErrorGoesOnFromWherePlaybackWas() throws Exception {
        Activity player = Robolectric.buildActivity(VodPlayerActivity.class,
                intent(VodPlayerActivity.class, VodPlayerActivity.ACTION_PLAY_VOD).putExtra("vods_id", 202L)).setup().get();
        View follow = playerView(player).getFollowView();
        await(() -> follow.getVisibility() == View.VISIBLE);
        click(follow, R.id.button_resume);
        // Advancing the clock 60 s during playback moves the position from 1200000 to at least
        // 1260000 ms. The retry must resume there without showing the follow view again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        failAndRetry(player);
        assertEquals(View.GONE, follow.getVisibility());
        assertTrue(manager(player).getPosition() >= 1260000);
    }

    /**
     * The player reports an error, and the retry 3000 ms later plays again, from the next edge.
     */
    private static void failAndRetry(Activity player) throws InterruptedException {
        // An ExoPlaybackException of type 0 with an IOException cause, built by reflection and
        // delivered to every listener registered on the ExoPlayer, the same way the player reports
        // an error.
        ExoPlaybackException error = ReflectionHelpers.callConstructor(ExoPlaybackException.class,
                ClassParameter.from(int.class, 0), ClassParameter.from(Throwable.class, new IOException()));
        Object exoPlayer = ReflectionHelpers.getField(manager(player), "player");
        for (Player.EventListener listener : ReflectionHelpers.<List<Player.EventListener>>getField(exoPlayer, "listeners")) {
            listener.onPlayerError(error);
        }
        // Advancing 3 s lets the 3000 ms retry timer fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(() -> playing(player) != null);
        // EdgePreferences is a shared instance, so the edge marked as failed is cleared to keep it
        // from steering later tests.
        EdgePreferences.getInstance().getNonPreferredEdgeIds().clear();
    }

    @Test
    public void recordingPlaysFromTheStartWhenChosen() throws Exception {
        // The recording is copied from the server's data into Realm before the player starts,
        // because setUp leaves Realm empty.
        Recording recording = gson.fromJson(server.find("recordings", "id", 301), Recording.class);
        Realm.getDefaultInstance().executeTransaction(realm -> realm.insertOrUpdate(recording));
        Activity player = Robolectric.buildActivity(RecordingsPlayerActivity.class,
                intent(RecordingsPlayerActivity.class, null).putExtra("recording_id", 301L)).setup().get();
        View follow = playerView(player).getFollowView();
        await(() -> follow.getVisibility() == View.VISIBLE);
        click(follow, R.id.button_restart);
        assertTrue(playing(player).endsWith("recordings/301.mpd"));
        // Choosing restart starts near the beginning, under 600000 ms, which is 10 minutes.
        assertTrue(manager(player).getPosition() < 600000);
    }

    @Test
    public void tvPlaysTheEventAtItsTimeAndSwitchesChannel() throws Exception {
        // Parsed in the default time zone with the same pattern the Gson instance uses. The
        // timestamp passed below is 1800000 ms, 30 minutes, after this start.
        long eventStart = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-01-15 06:00:00").getTime();
        ActivityController<TvPlayerActivity> controller = Robolectric.buildActivity(TvPlayerActivity.class,
                intent(TvPlayerActivity.class, TvPlayerActivity.ACTION_PLAY_EVENT).putExtra("channel_id", 1L)
                        .putExtra("timestamp", eventStart + 1800000)).setup();
        TvPlayerActivity player = controller.get();
        await(() -> playing(player) != null);
        // Event 101 on channel 1 plays from at least the requested 30 minutes in.
        assertTrue(playing(player).endsWith("channels/1/101.mpd"));
        assertTrue(manager(player).getPosition() >= 1800000);

        List<Long> broadcastEventIds = new ArrayList<>();
        // Collects the event_id of each ACTION_SET_CHANNEL broadcast; -1 would mark a broadcast
        // without that extra.
        LocalBroadcastManager.getInstance(player).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcastEventIds.add(intent.getLongExtra("event_id", -1));
            }
        }, new IntentFilter(TvPlayerActivity.ACTION_SET_CHANNEL));
        controller.newIntent(intent(TvPlayerActivity.class, TvPlayerActivity.ACTION_SHOW_TV).putExtra("channel_id", 2L)
                .putExtra("timestamp", System.currentTimeMillis()));
        // Showing TV on channel 2 at the current time switches to the channel's own stream, which
        // has no event in its path.
        await(() -> playing(player) != null && playing(player).endsWith("channels/2.mpd"));
        assertEquals(2, player.getSelectedChannel().getId());
        // Exactly one broadcast, carrying event id 0 for the channel stream.
        assertEquals(Collections.singletonList(0L), broadcastEventIds);
    }

    @Test
    @Config(qualifiers = "land")
    public void tvInLandscapeShowsTheEventThatPlaysUnderThePlayer() throws Exception {
        long eventStart = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-01-15 06:00:00").getTime();
        TvPlayerActivity player = Robolectric.buildActivity(TvPlayerActivity.class,
                intent(TvPlayerActivity.class, TvPlayerActivity.ACTION_PLAY_EVENT).putExtra("channel_id", 1L)
                        .putExtra("timestamp", eventStart + 1800000)).setup().get();
        await(() -> playing(player) != null);
        View detail = player.findViewById(R.id.bottom_view);
        // The bottom view fills in asynchronously, so the test waits first for its title view and
        // then for the event title.
        await(() -> detail.findViewById(R.id.text_view_title) != null);
        await(() -> "Morning News".equals(((TextView) detail.findViewById(R.id.text_view_title)).getText().toString()));

        // A drag that shows 40% of the channel panel leaves it open when the finger lifts.
        View channels = player.findViewById(R.id.left_view);
        // The channel panel starts fully off screen to the left, shifted by its own width.
        assertTrue(channels.getWidth() > 0 && channels.getTranslationX() == -channels.getWidth());
        playerView(player).getSwipesHostView().handleScroll(-0.4f * channels.getWidth(), 0);
        // The touch-up after the scroll decides whether the panel opens or closes, and one second
        // of looper time lets it settle at translation 0.
        playerView(player).getSwipesHostView().handleTouchUp(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, channels.getTranslationX(), 0);
    }

    private static long midnight() {
        // Today's local midnight, which the programme list tests use to lay out their events by
        // day.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    @Test
    public void programmeListOffersDeleteForAnEventRecordedBeforeTheStoreHadIt() throws Exception {
        long midnight = midnight();
        // Event 101 is moved to the first minute of today, so it is in the list that opens at
        // midnight.
        at(101, midnight, midnight + 60000);
        TvPlayerActivity player = Robolectric.buildActivity(TvPlayerActivity.class,
                intent(TvPlayerActivity.class, TvPlayerActivity.ACTION_PLAY_EVENT).putExtra("channel_id", 1L)
                        .putExtra("timestamp", midnight)).setup().get();
        RecyclerView events = events(player.findViewById(R.id.portrait_fragment_host));
        await(() -> events.getAdapter().getItemCount() > 0);
        // Tapping a row's header expands it. The server's data has this event recorded while the
        // store started empty, and delete must show instead of record.
        click(row(events, 0), R.id.constraintlayout_header);
        await(() -> row(events, 0).findViewById(R.id.button_del).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(events, 0).findViewById(R.id.button_rec).getVisibility());
    }

    @Test
    public void programmeListGoesToTheNextDayAndBackAndPlaysAnEventFromItsStart() throws Exception {
        long midnight = midnight();
        long minute = 60000;
        // 101 and 102 today, 106 tomorrow; the player plays 102.
        at(101, midnight, midnight + minute);
        at(102, midnight + minute, midnight + 2 * minute);
        at(106, midnight + 1440 * minute, midnight + 1500 * minute);
        // The timestamp is midnight plus 90000 ms, 1.5 minutes, which falls inside event 102, so
        // row 1 is marked as now playing.
        TvPlayerActivity player = Robolectric.buildActivity(TvPlayerActivity.class,
                intent(TvPlayerActivity.class, TvPlayerActivity.ACTION_PLAY_EVENT).putExtra("channel_id", 1L)
                        .putExtra("timestamp", midnight + 90000)).setup().get();
        await(() -> playing(player) != null);
        View programmes = player.findViewById(R.id.portrait_fragment_host);
        RecyclerView events = events(programmes);
        await(() -> events.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, row(events, 1).findViewById(R.id.textview_now_playing).getVisibility());
        click(programmes, R.id.button_next_day);
        await(() -> events.getAdapter().getItemCount() == 1);
        // Going to the next day must enable the way back.
        assertTrue(programmes.findViewById(R.id.button_previous_day).isEnabled());
        click(programmes, R.id.button_previous_day);
        await(() -> events.getAdapter().getItemCount() == 2);

        click(row(events, 0), R.id.constraintlayout_header);
        assertEquals(View.VISIBLE, row(events, 0).findViewById(R.id.constraintlayout_detail).getVisibility());
        // Playing 101 from its expanded row starts it from its beginning, under one minute in.
        click(row(events, 0), R.id.button_play);
        await(() -> playing(player) != null && playing(player).endsWith("channels/1/101.mpd"));
        assertTrue(manager(player).getPosition() < minute);
    }

    private void at(long eventId, long start, long end) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Overwrites the event's start and end in the server's JSON, using the same pattern and
        // default time zone the test parses with.
        server.find("epgEvents", "id", eventId).addProperty("start", format.format(new Date(start)));
        server.find("epgEvents", "id", eventId).addProperty("end", format.format(new Date(end)));
    }

    /**
     * The programme list, once the portrait pager has made its pages: that waits for a layout.
     */
    private static RecyclerView events(View programmes) throws InterruptedException {
        // The pager creates its pages only at layout, so the list is looked up until it exists.
        await(() -> programmes.findViewById(R.id.recycler_view_events) != null);
        return programmes.findViewById(R.id.recycler_view_events);
    }

    private static View row(RecyclerView list, int position) {
        // Forcing measure and layout at 1080 by 1920 binds the visible rows;
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void lockedVodAsksForThePinAndOnlyTheRightPinPlaysIt() throws Exception {
        // VOD 203 is locked, so the player shows the placeholder instead of playing.
        FragmentActivity player = Robolectric.buildActivity(VodPlayerActivity.class,
                intent(VodPlayerActivity.class, VodPlayerActivity.ACTION_PLAY_VOD).putExtra("vods_id", 203L)).setup().get();
        View placeholder = player.findViewById(R.id.locked_channel_placeholder_view);
        await(() -> placeholder.getVisibility() == View.VISIBLE);

        // A wrong PIN first, then the profile's PIN from the intent; only the second may start
        // playback.
        for (String pin : new String[]{"0000", "1234"}) {
            // A tap on the player reaches the placeholder, which asks for the PIN.
            long now = SystemClock.uptimeMillis();
            playerView(player).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            playerView(player).dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
            shadowOf(Looper.getMainLooper()).idle();
            // The keypad is the PIN fragment found by its tag, and each digit key is resolved from
            // its resource name, such as button_1.
            View keypad = player.getSupportFragmentManager().findFragmentByTag(PlayerPinFragment.TAG).requireView();
            for (char digit : pin.toCharArray()) {
                click(keypad, player.getResources().getIdentifier("button_" + digit, "id", player.getPackageName()));
            }
            // After four digits the keypad closes, whether or not the PIN was right.
            assertNull(player.getSupportFragmentManager().findFragmentByTag(PlayerPinFragment.TAG));
            // Waits for either the placeholder to be visible or playback to start.
            await(() -> placeholder.getVisibility() == View.VISIBLE || playing(player) != null);
            assertEquals(pin.equals("1234"), playing(player) != null);
        }
        assertTrue(playing(player).endsWith("vods/203.mpd"));
    }

    @Test
    public void streamErrorShowsItsMessageAndRetries() throws Exception {
        Activity player = Robolectric.buildActivity(VodPlayerActivity.class,
                intent(VodPlayerActivity.class, VodPlayerActivity.ACTION_PLAY_VOD).putExtra("vods_id", 999L)).setup().get();
        View error = playerView(player).getErrorTextView();
        await(() -> error.getVisibility() == View.VISIBLE);
        // VOD 999 is not on the server, so the player shows the generic API error text.
        assertEquals(player.getString(R.string.message_generic_api_error), playerView(player).getErrorTextView().getText().toString());

        // A copy of VOD 201 under id 999 makes the stream exist for the next attempt.
        JsonObject vod = server.find("vods", "id", 201).deepCopy();
        vod.addProperty("id", 999);
        server.list("vods").add(vod);
        // Three seconds of looper time let the retry fire, and this time it plays vods/999.mpd.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(() -> playing(player) != null);
        assertTrue(playing(player).endsWith("vods/999.mpd"));
    }
}
