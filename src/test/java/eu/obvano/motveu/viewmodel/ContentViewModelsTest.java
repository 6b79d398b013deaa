/*
 * Drives the app's view models end to end against an in-process MiddlewareServer and an emptied
 * Realm store, so every test starts from the server's seed data and no local cache. Each test
 * builds view models through the factories from one fixed login and a profile id, starts a load,
 * and reads the answer through await, which pumps the Robolectric main looper until the LiveData
 * leaves LOADING. Several tests edit the server's lists between loads, which tells an answer
 * served from the store apart from one fetched again.
 */
package eu.obvano.motveu.viewmodel;

import static eu.obvano.motveu.data.Resource.ResourceStatus.ERROR;
import static eu.obvano.motveu.data.Resource.ResourceStatus.LOADING;
import static eu.obvano.motveu.data.Resource.ResourceStatus.SUCCESS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import eu.obvano.motveu.data.Resource;
import eu.obvano.motveu.model.Channel;
import eu.obvano.motveu.model.EpgEvent;
import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.model.Recording;
import eu.obvano.motveu.model.RecordingsReport;
import eu.obvano.motveu.model.SearchResult;
import eu.obvano.motveu.model.Vendor;
import eu.obvano.motveu.model.VodCategory;
import eu.obvano.motveu.repository.realm.RealmChannelCategoryRepository;
import eu.obvano.motveu.repository.realm.RealmEpgRatingRepository;
import eu.obvano.motveu.responses.LoginResponse;
import eu.obvano.motveu.utils.MiddlewareException;
import eu.obvano.motveu.utils.Result;
import eu.obvano.motveu.utils.ServiceLocator;

import io.realm.Realm;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import middleware.MiddlewareServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The content jobs of the view models, against the middleware stand-in. The seed's EPG lies on
 * 2025-01-15.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentViewModelsTest {

    /**
     * Gson's fromJson reads the relaxed literals used here (unquoted keys, single quotes) and
     * fills only the named fields of the login, profile and vendor objects.
     */
    private final Gson gson = new Gson();
    private MiddlewareServer server;
    private LoginResponse login;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port; its real URL is read back and published
        // through the system property before any view model is built.
        server = MiddlewareServer.start(0);
        System.setProperty("motveu.server", server.getUrl());
        // ServiceLocator is a process-wide singleton that outlives each test, so its middleware
        // URL is reset here rather than left from an earlier test.
        ServiceLocator.getInstance().setMwUrl(null);
        // Deleting everything in one transaction empties every cached table, so no test is served
        // data stored by the test before it.
        Realm.getDefaultInstance().executeTransaction(Realm::deleteAll);
        // The main profile id is 11, which is why the tests use 11 as the account's main profile
        // and 12 as another profile.
        login = gson.fromJson("{customersToken:'token-anna',customersId:1,mainProfileId:11}", LoginResponse.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Observes the data and idles the main looper until it holds a value that is not LOADING.
     */
    private static <T> T await(LiveData<T> data) throws InterruptedException {
        // An empty observer makes the LiveData active; a mediated or switched LiveData computes
        // nothing while it has no observers.
        data.observeForever(value -> { });
        // Waits at most 1000 rounds of 5 ms, about five seconds, then returns whatever is there,
        // possibly null or still LOADING, so the caller's assertion fails. Values that are not a
        // Resource, such as a Result or a RecordingsReport, end the wait as soon as they are
        // non-null.
        for (int i = 0; i < 1000 && (data.getValue() == null
                || data.getValue() instanceof Resource && ((Resource<?>) data.getValue()).status == LOADING); i++) {
            // Idling runs the tasks posted to the main thread, such as values posted from worker
            // threads; the short sleep gives those workers time to get the server's answer.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return data.getValue();
    }

    private <T extends ViewModel> T create(Class<T> type, long profileId) {
        // The profile carries only its id, and the vendor only enables recommendations, so any
        // view model that needs recommendations finds them switched on.
        Profile profile = gson.fromJson("{id:" + profileId + "}", Profile.class);
        Vendor vendor = gson.fromJson("{recommendationEngineEnabled:true}", Vendor.class);
        return new ViewModelFactory(login, profile, null, vendor).create(type);
    }

    private static long time(String time) throws Exception {
        // Parses a wall-clock time in the JVM's default time zone into epoch milliseconds; HH is
        // the 24-hour field.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
    }

    private static int errorCode(Resource<?> resource) {
        // Status is checked first; the cast then throws a ClassCastException if the error is of
        // another type, such as the IOException of a dropped connection.
        assertEquals(ERROR, resource.status);
        return ((MiddlewareException) resource.error).getErrorCode();
    }

    @Test
    public void channelsByTypeCategoryAndName() throws Exception {
        ChannelListViewModel viewModel = new ChannelListViewModelFactory(login, gson.fromJson("{id:11}", Profile.class), null)
                .create(ChannelListViewModel.class);
        // The filters add up on one LiveData: the type leaves 4 channels, the ids 2 and 3 leave 2,
        // and the search text leaves channel 3 first.
        viewModel.setChannelType("channel");
        LiveData<Resource<List<Channel>>> channels = viewModel.getChannels();
        assertEquals(4, await(channels).data.size());
        viewModel.setChannelIds(Arrays.asList(2L, 3L));
        assertEquals(2, await(channels).data.size());
        viewModel.setSearchText("TOON");
        assertEquals(3, await(channels).data.get(0).getId());
        viewModel.setChannelType("radio");
        // Switching to radio is followed by a forced reload, after which channel 5 comes first.
        viewModel.reloadChannels();
        assertEquals(5, await(channels).data.get(0).getId());
    }

    @Test
    public void freshChannelsAreServedFromTheStoreUntilForced() throws Exception {
        ChannelListViewModel viewModel = new ChannelListViewModelFactory(login, gson.fromJson("{id:11}", Profile.class), null)
                .create(ChannelListViewModel.class);
        LiveData<Resource<List<Channel>>> channels = viewModel.getChannels();
        // With no type filter all five seeded channels come back, the four of type channel plus
        // radio channel 5.
        assertEquals(5, await(channels).data.size());
        // The server's list is changed directly, so only a fresh fetch can see 4 channels;
        // refreshChannelsIfStale still gives 5 because the stored copy is new, and reloadChannels
        // gives 4.
        server.list("channels").remove(0);
        viewModel.refreshChannelsIfStale();
        assertEquals(5, await(channels).data.size());
        viewModel.reloadChannels();
        assertEquals(4, await(channels).data.size());
    }

    @Test
    public void channelCategories() throws Exception {
        ChannelCategoryViewModel viewModel = create(ChannelCategoryViewModel.class, 11);
        assertEquals(3, await(viewModel.getCategories()).data.size());
        // A successful load stamps a last-updated time in the Realm store.
        assertNotNull(new RealmChannelCategoryRepository(Realm.getDefaultInstance()).getLastUpdated());
        viewModel.refreshCategories();
        assertEquals(1, await(viewModel.getCategories()).data.get(0).getId());
    }

    @Test
    public void nowPlayingEventAndStream() throws Exception {
        ChannelViewModel viewModel = create(ChannelViewModel.class, 11);
        viewModel.setChannelId(1);
        assertEquals(1, await(viewModel.getChannelLiveData()).data.getId());
        LiveData<Resource<EpgEvent>> event = viewModel.getEpgEventLiveData();
        // The time falls inside event 102, so that event is the one loaded and then remembered by
        // getEventId.
        viewModel.loadEpgEvent(time("2025-01-15 07:15:00"));
        assertEquals(102, await(event).data.getId());
        assertEquals(102, viewModel.getEventId());

        // The stream URL ends in the channel id and event id, here 1 and 102.
        assertTrue(await(viewModel.loadStream(1, 102)).data.getUrl().endsWith("channels/1/102.mpd"));
        assertTrue(viewModel.getStream().getUrl().endsWith("channels/1/102.mpd"));
    }

    @Test
    public void lockedChannelAndVodPlaceholders() throws Exception {
        ChannelViewModel channel = create(ChannelViewModel.class, 11);
        // Channel 4 is locked for profile 11: it has lock placeholders and its stream fails with
        // server error code 1001, while channel 1 gives SUCCESS with null data.
        channel.setChannelId(4);
        assertNotNull(await(channel.getLockedAssets()).data);
        assertEquals(1001, errorCode(await(channel.loadStream(4, 0))));
        channel.setChannelId(1);
        Resource<?> unlocked = await(channel.getLockedAssets());
        assertEquals(SUCCESS, unlocked.status);
        assertNull(unlocked.data);

        VodStreamViewModel vod = create(VodStreamViewModel.class, 11);
        vod.setVodId(203);
        assertNotNull(await(vod.getLockedAssets()).data);
        assertEquals(1001, await(vod.loadStream(203)).status);
    }

    @Test
    public void epgDayAndEventDetailWithRating() throws Exception {
        EpgViewModel epg = create(EpgViewModel.class, 11);
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time("2025-01-15 12:00:00"));
        // Noon of the day is set; the store starts empty, so isRecentlyUpdated is false until
        // refreshEpg succeeds.
        epg.setDay(day);
        assertFalse(epg.isRecentlyUpdated());
        assertEquals(Boolean.TRUE, await(epg.refreshEpg()).data);
        assertTrue(epg.isRecentlyUpdated());
        // Refreshed again and cleared before the answers: the earlier refresh saves nothing either.
        LiveData<Result<Boolean>> earlier = epg.refreshEpg();
        epg.refreshEpg();
        // onCleared is reachable here because the test shares the view models' package.
        epg.onCleared();

        ChannelEpgViewModel epgDay = create(ChannelEpgViewModel.class, 11);
        epgDay.setChannel(1);
        // The event is selected before the day's events load; getEventIndex then gives 102 its
        // position 1 in that list.
        epgDay.selectEvent(101);
        List<EpgEvent> events = await(epgDay.getEpgEvents()).data;
        assertEquals(Arrays.asList(101L, 102L), Arrays.asList(events.get(0).getId(), events.get(1).getId()));
        assertEquals(1, epgDay.getEventIndex(102));
        // The next day's list starts with event 106.
        epgDay.goNextDay();
        assertEquals(106, await(epgDay.getEpgEvents()).data.get(0).getId());

        // Seeds the ratings so getRating can turn the event's rating into the r12 icon; the save
        // callback is ignored.
        new RealmEpgRatingRepository(Realm.getDefaultInstance()).saveEpgRatings(Arrays.asList("r0", "r12"), saved -> { });
        EpgDetailViewModel detail = create(EpgDetailViewModel.class, 11);
        detail.setChannelId(2);
        detail.setEventId(103);
        EpgEvent event = await(detail.getEvent()).data;
        assertEquals("Football Classics", event.getTitle());
        assertEquals("r12", detail.getRating(event.getRating()).getIcon());
        // What else runs at the time: one event on each other channel.
        assertEquals(3, await(detail.getRecommendations()).data.size());
        // Checked only after the later awaits have given the network time, so a null value means
        // the cleared refresh never set one.
        assertNull(earlier.getValue());
    }

    @Test
    public void addAndDeleteRecording() throws Exception {
        EpgDetailViewModel detail = create(EpgDetailViewModel.class, 11);
        detail.setChannelId(1);
        detail.setEventId(102);
        assertFalse(detail.isRecording());
        // The new recording points at event 102; the second delete finds nothing and fails with
        // server error code 120.
        assertEquals(102, await(detail.addRecording()).data.getEpgId());
        assertTrue(detail.isRecording());
        assertEquals(SUCCESS, await(detail.deleteRecording()).status);
        assertFalse(detail.isRecording());
        assertEquals(120, errorCode(await(detail.deleteRecording())));
    }

    @Test
    public void recordingsAndReportOfMainAndOtherProfile() throws Exception {
        RecordingsViewModel main = create(RecordingsViewModel.class, 11);
        LiveData<RecordingsReport> report = main.getReport();
        assertEquals(2, await(main.getRecordings()).data.size());
        // The report is filled by the same load as the list: 600 total, 510 remaining, and
        // progress (600 − 510) / 600 = 0.15.
        assertEquals(600, report.getValue().getTotal());
        assertEquals(510, report.getValue().getRemaining());
        assertEquals(0.15f, report.getValue().getProgress(), 0.001f);

        RecordingsViewModel kids = create(RecordingsViewModel.class, 12);
        List<Recording> recordings = await(kids.getRecordings()).data;
        assertEquals(1, recordings.size());
        assertEquals(302, recordings.get(0).getId());
        // Drops the second entry of the server's recordings; after the forced reload profile 12
        // has none left.
        server.list("recordings").remove(1);
        kids.reloadRecordings();
        assertEquals(0, await(kids.getRecordings()).data.size());
    }

    /**
     * Gives the profile a recording 303 of the programme of recording 301.
     */
    private void recordSameAs301(long profileId) {
        // deepCopy keeps the edits of id and profile off recording 301 itself.
        JsonObject copy = server.find("recordings", "id", 301).deepCopy();
        copy.addProperty("id", 303);
        copy.addProperty("profilesId", profileId);
        server.list("recordings").add(copy);
    }

    @Test
    public void mainProfileStreamsAndDeletesEveryRecordingOfTheAccountItsOwnFirst() throws Exception {
        // Recording 301 now belongs to profile 12 and profile 11 gets copy 303 of the same
        // programme; the recordings are loaded first so the stream and delete calls find them in
        // the store.
        server.find("recordings", "id", 301).addProperty("profilesId", 12);
        recordSameAs301(11);
        await(create(RecordingsViewModel.class, 11).getRecordings());
        RecordingStreamViewModel main = create(RecordingStreamViewModel.class, 11);
        assertTrue(await(main.loadStreamFor(302)).data.getUrl().endsWith("recordings/302.mpd"));
        // Asking for 301's programme gives profile 11 the stream of its own recording 303.
        assertTrue(await(main.loadStreamFor(301)).data.getUrl().endsWith("recordings/303.mpd"));
        RecordingViewModel recording = create(RecordingViewModel.class, 11);
        assertEquals(SUCCESS, await(recording.deleteRecording(101)).status);
        assertNull(server.find("recordings", "id", 303));
        assertEquals(SUCCESS, await(recording.deleteRecording(104)).status);
        // The seed plus 303 made three entries; the deletions by programme 101 and 104 leave one.
        assertEquals(1, server.list("recordings").size());
    }

    @Test
    public void deletingARecordingKeepsTheOtherProfilesRecordingOfTheProgramme() throws Exception {
        // Here profile 12 owns the copy 303, so the main profile sees three recordings.
        recordSameAs301(12);
        RecordingsViewModel main = create(RecordingsViewModel.class, 11);
        LiveData<RecordingsReport> report = main.getReport();
        assertEquals(3, await(main.getRecordings()).data.size());
        assertEquals(SUCCESS, await(create(RecordingViewModel.class, 11).deleteRecording(101)).status);
        List<Recording> left = await(main.getRecordings()).data;
        // Deleting programme 101 removes 301 only; the other profile's 303 stays, and the
        // remaining figure is still 510.
        assertEquals(Arrays.asList(302L, 303L), Arrays.asList(left.get(0).getId(), left.get(1).getId()));
        assertEquals(510, report.getValue().getRemaining());
    }

    @Test
    public void recordingAndVodStreams() throws Exception {
        // Loads the recordings into the store first so recording 301 can be read by id.
        await(create(RecordingsViewModel.class, 11).getRecordings());
        RecordingViewModel recording = create(RecordingViewModel.class, 11);
        recording.setRecordingId(301);
        // getRecording holds a plain Recording, so await returns as soon as it is non-null.
        assertEquals(101, await(recording.getRecording()).getEpgId());
        assertEquals(SUCCESS, await(recording.loadStream(301)).status);
        Result<?> stream = await(create(RecordingStreamViewModel.class, 11).loadStreamFor(301));
        assertNotNull(stream.data);

        Result<?> vod = await(create(VodStreamViewModel.class, 11).loadStream(202));
        assertEquals(1, vod.status);
    }

    @Test
    public void vodCategoriesAndVods() throws Exception {
        VodCategoryViewModel top = create(VodCategoryViewModel.class, 11);
        List<VodCategory> categories = await(top.getCategories()).data;
        assertEquals("Movies", categories.get(0).getName());
        // The top level holds two categories, Movies first.
        assertEquals(2, top.getCategoryCount());

        VodCategoryViewModel movies = create(VodCategoryViewModel.class, 11);
        // With a category id set, getCategories gives its subcategories and getCategory the
        // category itself.
        movies.setCategoryId(1L);
        assertEquals("Comedy", await(movies.getCategories()).data.get(0).getName());
        assertEquals("Movies", movies.getCategory().getName());
        await(movies.getVods());
        assertEquals(202, movies.getVod(0).getId());
        // An index past the end of the loaded list gives null rather than an exception.
        assertNull(movies.getVod(1));
        movies.reloadVods();
        assertEquals(1, await(movies.getVods()).data.size());
    }

    @Test
    public void vodDetailAndRecommendations() throws Exception {
        VodViewModel viewModel = create(VodViewModel.class, 11);
        viewModel.setVodId(201);
        assertEquals("The Long Lunch", await(viewModel.getVod()).data.getName());
        // The same LiveData is awaited twice; the second read returns at once with the already
        // loaded VOD.
        assertEquals(2, await(viewModel.getVod()).data.getActors().size());
        assertEquals(202, await(viewModel.getRecommendations()).data.get(0).getId());
    }

    @Test
    public void homeRowsAndAdverts() throws Exception {
        HomepageViewModel viewModel = create(HomepageViewModel.class, 11);
        assertEquals(3, await(viewModel.getHomepageRows()).data.size());
        // Row 2 is requested on its own, apart from the list of rows.
        assertNotNull(await(viewModel.getHomepageRow(2)).data);
        assertEquals(2, await(viewModel.getAdverts()).data.size());

        AdvertViewModel advert = new AdvertViewModel();
        advert.setAdvertId(402);
        // The advert is read without await, so setAdvertId sets the value at once.
        assertEquals(402, advert.getAdvertLiveData().getValue().getId());
    }

    @Test
    public void searchAndShortQuery() throws Exception {
        SearchViewModel viewModel = create(SearchViewModel.class, 11);
        LiveData<Resource<SearchResult>> results = viewModel.getResults();
        // The two-letter query goes to the server and is awaited.
        viewModel.search("ne");
        Resource<?> found = await(results);
        assertEquals(SUCCESS, found.status);
        viewModel.search("n");
        // The one-letter query is answered at once with a new SUCCESS value, without waiting on
        // the server.
        assertTrue(results.getValue() != found && results.getValue().status == SUCCESS);
    }

    @Test
    public void networkFailureIsAnError() throws Exception {
        // With the server stopped, the request itself fails, so the error is an IOException rather
        // than a MiddlewareException.
        server.stop();
        Resource<?> categories = await(create(ChannelCategoryViewModel.class, 11).getCategories());
        assertEquals(ERROR, categories.status);
        assertTrue(categories.error instanceof IOException);

        // The detail forwards the channel's error.
        EpgDetailViewModel detail = create(EpgDetailViewModel.class, 11);
        detail.setChannelId(1);
        detail.setEventId(102);
        assertEquals(ERROR, await(detail.getEvent()).status);
    }
}
