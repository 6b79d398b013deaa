/*
 * Checks the Realm-backed stores against the default Realm, which is emptied before each test and
 * seeded with four channels. Every test works on one store: what a save replaces, limited to a
 * type, category or EPG window, the last-update stamps it writes and the order its queries return.
 * LiveData values are read only after observed has attached an observer and idled the main looper,
 * which gives Realm's results time to reach it. Save callbacks are checked to receive true by the
 * time the save call returns.
 */
package eu.obvano.motveu.repository;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.lifecycle.LiveData;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import eu.obvano.motveu.model.AdvertHomepage;
import eu.obvano.motveu.model.Channel;
import eu.obvano.motveu.model.EpgEvent;
import eu.obvano.motveu.model.Recording;
import eu.obvano.motveu.model.Vod;
import eu.obvano.motveu.repository.realm.EpgEventDao;
import eu.obvano.motveu.repository.realm.RealmAdvertHomepageRepository;
import eu.obvano.motveu.repository.realm.RealmChannelRepository;
import eu.obvano.motveu.repository.realm.RealmEpgLastUpdateRepository;
import eu.obvano.motveu.repository.realm.RealmEpgRatingRepository;
import eu.obvano.motveu.repository.realm.RealmRecordingRepository;
import eu.obvano.motveu.repository.realm.RealmVodRepository;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RealmRepositoryTest {
  /**
   * Seed for the ordering checks: the three tv channels are 1 (order 2), 2 (locked, order 1) and 3
   * (order 1), and the radio channel 4 has order 0; channel 3 sits in categories 5 and 7.
   */
  private static final String CHANNELS = "[{id:1,type:'tv',name:'News One',order:2,categoryIds:[5]},"
      + "{id:2,type:'tv',name:'Sport',locked:true,order:1,categoryIds:[15]},"
      + "{id:3,type:'tv',name:'news two',order:1,categoryIds:[5,7]},"
      + "{id:4,type:'radio',name:'Radio',order:0,categoryIds:[7]}]";
  /**
   * The date format matches the start and end strings of the recordings parsed below; unquoted
   * keys and single quotes rely on Gson's lenient parsing.
   */
  private final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
  private Realm realm;
  private RealmChannelRepository channels;
  
  @Before
  public void setUp() {
    // Realm must be initialised with a context before getDefaultInstance.
    Realm.init(RuntimeEnvironment.getApplication());
    realm = Realm.getDefaultInstance();
    realm.executeTransaction(r -> r.deleteAll());
    channels = new RealmChannelRepository(realm);
    // The seed is saved with a null type; its callback is not checked.
    channels.saveChannels(null, parse(CHANNELS, Channel[].class), saved -> { });
  }
  
  @After
  public void tearDown() {
    realm.close();
  }
  
  /**
   * A modifiable copy, since Arrays.asList gives only a fixed-size view of the array.
   */
  private <T> List<T> parse(String json, Class<T[]> type) {
    return new ArrayList<>(Arrays.asList(gson.fromJson(json, type)));
  }
  
  /**
   * observeForever keeps the LiveData active for the rest of the test, and the idle delivers the
   * first value, so getValue is not null merely because nothing was observing.
   */
  private static <T> LiveData<T> observed(LiveData<T> live) {
    live.observeForever(value -> { });
    shadowOf(getMainLooper()).idle();
    return live;
  }
  
  private static List<Long> channelIds(LiveData<List<Channel>> live) {
    return observed(live).getValue().stream().map(Channel::getId).collect(Collectors.toList());
  }
  
  @Test
  public void queryChannelsFiltersByTypeCategoryAndNameAndSortsByLockedTypeOrder() {
    // Unlocked before locked, then by order: 3 (order 1), 1 (order 2), then the locked 2.
    assertEquals(Arrays.asList(3L, 1L, 2L), channelIds(channels.queryChannels("tv", null, null)));
    assertEquals(Arrays.asList(3L, 1L), channelIds(channels.queryChannels(null, Collections.singletonList(5L), null)));
    // Channel 3 is in both categories and appears once, and repeating 5 in the filter gives no
    // duplicates; the radio channel with order 0 leads.
    assertEquals(Arrays.asList(4L, 3L, 1L), channelIds(channels.queryChannels(null, Arrays.asList(5L, 7L, 5L), null)));
    // The name filter ignores case, matching both "News One" and "news two".
    assertEquals(Arrays.asList(3L, 1L), channelIds(channels.queryChannels("tv", null, "NEWS")));
  }
  
  @Test
  public void saveChannelsReplacesOnlyItsTypeStampsAndUpdatesLiveData() {
    LiveData<List<Channel>> all = observed(channels.getChannels());
    LiveData<Channel> radio = observed(channels.getChannelLive(4));
    // A type that was never saved has no stamp, so getLastUpdated gives null.
    assertNull(new RealmChannelRepository(realm).getLastUpdated("film"));
    
    // Saving type tv replaces channels 1, 2 and 3 with 5 and keeps radio 4, so the list becomes 4,
    // 5; it stamps both the type and the null key.
    channels.saveChannels("tv", parse("[{id:5,type:'tv',name:'New',categoryIds:[]}]", Channel[].class), saved -> { });
    assertEquals(Arrays.asList(4L, 5L), all.getValue().stream().map(Channel::getId).collect(Collectors.toList()));
    assertTrue(channels.getLastUpdated("tv") != null && channels.getLastUpdated(null) != null);
    
    // A single-channel save updates the observed channel without another idle.
    channels.saveChannel(gson.fromJson("{id:4,type:'radio',logo:'r2'}", Channel.class));
    assertEquals("r2", radio.getValue().getLogo());
    // An empty radio save deletes channel 4, so its LiveData turns null and only channel 5
    // remains.
    channels.saveChannels("radio", new ArrayList<>(), saved -> { });
    assertNull(radio.getValue());
    assertEquals(Collections.singletonList(5L), channelIds(channels.getChannels()));
  }
  
  @Test
  public void savedEpgEventsAreLinkedToChannelsAndStampTheirWindow() {
    EpgEventDao events = new EpgEventDao(realm);
    RealmEpgLastUpdateRepository lastUpdates = new RealmEpgLastUpdateRepository(realm);
    List<Boolean> saved = new ArrayList<>();
    // The stamp is compared in seconds, so the current time is divided by 1000.
    long now = System.currentTimeMillis()/1000;
    // Event 11 names channel 9, which is not stored; the window is key 7 from 1000 to 2000 for
    // channels 1 and 2.
    events.saveEpgEvents(parse("[{id:10,channelId:1},{id:11,channelId:9}]", EpgEvent[].class), 7, 1000, 2000,
        new Long[]{1L, 2L}, saved::add);
    assertEquals(Collections.singletonList(true), saved);
    assertEquals(1, events.getEpgEvent(10).getChannel().getId());
    // An event whose channel is missing is still stored, with no channel.
    assertNull(events.findEpgEvent(11).getChannel());
    
    assertTrue(lastUpdates.getEpgLastUpdateTimestamp(7, 1000, 2000, new Long[]{1L}) >= now);
    // A stamp covers any window inside 1000–2000 and any subset of its channels, in any order.
    assertTrue(lastUpdates.getEpgLastUpdateTimestamp(7, 1200, 1800, new Long[]{2L, 1L}) >= now);
    // Each mismatch gives 0: a start before 1000, channel 3, a null channel list or key 8.
    assertEquals(0, lastUpdates.getEpgLastUpdateTimestamp(7, 900, 2000, new Long[]{1L}));
    assertEquals(0, lastUpdates.getEpgLastUpdateTimestamp(7, 1000, 2000, new Long[]{3L}));
    assertEquals(0, lastUpdates.getEpgLastUpdateTimestamp(7, 1000, 2000, null));
    assertEquals(0, lastUpdates.getEpgLastUpdateTimestamp(8, 1000, 2000, new Long[]{1L}));
    
    // A save with null channels and a null callback stamps the window for every channel, so both
    // null and channel 3 now match.
    events.saveEpgEvents(new ArrayList<>(), 7, 1000, 2000, null, null);
    assertTrue(lastUpdates.getEpgLastUpdateTimestamp(7, 1000, 2000, null) >= now);
    assertTrue(lastUpdates.getEpgLastUpdateTimestamp(7, 1000, 2000, new Long[]{3L}) >= now);
  }
  
  @Test
  public void recordingStoreSumsDurationsSortsByProfileAndDropsMissing() {
    RealmRecordingRepository recordings = new RealmRecordingRepository(realm);
    // Recording 1 lasts 30 minutes and 2 lasts 10, 40 min = 2400000 ms; recording 3 has no times
    // and adds nothing.
    recordings.saveRecordings(parse("[{id:1,epgId:10,profilesId:1,order:1,start:'2024-01-01 10:00:00',end:'2024-01-01 10:30:00'},"
        + "{id:2,epgId:20,profilesId:1,order:1,start:'2024-01-01 12:00:00',end:'2024-01-01 12:10:00'},"
        + "{id:3,epgId:30,profilesId:2,order:0}]", Recording[].class), saved -> { });
    assertEquals(2400000, recordings.getTotalDuration());
    // Both profile-1 recordings have order 1, and 2, the later one, comes first.
    assertEquals(Arrays.asList(2L, 1L), observed(recordings.getRecordingsLiveByProfile(1)).getValue().stream()
        .map(Recording::getId).collect(Collectors.toList()));
    assertEquals(3, recordings.getRecordingByEpg(30).getId());
    
    recordings.deleteRecordingsByEpg(30);
    assertNull(recordings.getRecordingByEpg(30));
    // A save replaces the whole store, so recording 1 disappears, and 2, saved without times,
    // brings the total to 0.
    recordings.saveRecordings(parse("[{id:2,epgId:20}]", Recording[].class), saved -> { });
    assertNull(recordings.getRecording(1));
    assertEquals(0, recordings.getTotalDuration());
    recordings.saveRecordings(new ArrayList<>(), saved -> { });
    // An empty save leaves no last-update stamp.
    assertNull(recordings.getLastUpdated());
  }
  
  @Test
  public void storesTellTheirCallbackThatTheSaveIsDone() {
    List<Boolean> saved = new ArrayList<>();
    channels.saveChannels("tv", parse("[{id:5,type:'tv',categoryIds:[]}]", Channel[].class), saved::add);
    new RealmRecordingRepository(realm).saveRecordings(parse("[{id:1,epgId:10}]", Recording[].class), saved::add);
    new RealmAdvertHomepageRepository(realm).saveAdverts(parse("[{id:1}]", AdvertHomepage[].class), saved::add);
    new RealmEpgRatingRepository(realm).saveEpgRatings(Collections.singletonList("r0"), saved::add);
    // Each store calls back once with true before its save returns, so the four results come in
    // call order.
    assertEquals(Arrays.asList(true, true, true, true), saved);
  }
  
  @Test
  public void vodStoreReplacesWithinItsCategoryOnly() {
    RealmVodRepository vods = new RealmVodRepository(realm);
    // VODs 1 and 2 are saved into category 4, and VOD 3, saved with a null category, at the top
    // level.
    vods.saveVods(parse("[{id:1,categoryId:4,order:2},{id:2,categoryId:4,order:1}]", Vod[].class), 4L);
    vods.saveVods(parse("[{id:3,order:1}]", Vod[].class), null);
    LiveData<List<Vod>> category = observed(vods.getVodsLive(4L));
    // Within the category the order field sorts: 2 (order 1) before 1 (order 2).
    assertEquals(Arrays.asList(2L, 1L), category.getValue().stream().map(Vod::getId).collect(Collectors.toList()));
    
    // An empty save for category 4 clears that category and its stamp, but VOD 3 and the top-level
    // stamp remain.
    vods.saveVods(new ArrayList<>(), 4L);
    assertTrue(category.getValue().isEmpty());
    assertNull(vods.getLastUpdated(4L));
    assertEquals(3, vods.getVod(3).getId());
    assertTrue(vods.getLastUpdated(null) != null);
  }
}
