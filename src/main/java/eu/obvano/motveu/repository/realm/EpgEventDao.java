/*
 * Reads and writes EPG events in Realm for EpgEventRepository. Single reads return detached copies
 * or null. Observed reads run async queries wrapped in RealmLiveResults, and single-event results
 * are mapped to a copy of the first match. Saves run in an async transaction that inserts the
 * events and links each one to its stored Channel. For a day's EPG, the same transaction also
 * writes an EpgLastUpdate keyed by customer, window and channels.
 */
package eu.obvano.motveu.repository.realm;

import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import eu.obvano.motveu.model.Channel;
import eu.obvano.motveu.model.EpgEvent;
import eu.obvano.motveu.model.EpgLastUpdate;
import eu.obvano.motveu.repository.EpgEventRepository;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.Date;
import java.util.List;

public class EpgEventDao extends RealmRepository implements EpgEventRepository {
  public EpgEventDao(Realm realm) {
    super(realm);
  }
  
  @Override
  public EpgEvent getEpgEvent(long eventId) {
    RealmQuery<EpgEvent> query = getRealm().where(EpgEvent.class);
    query.equalTo("id", eventId);
    EpgEvent result = query.findFirst();
    // Returns null when no event has this id.
    return result != null ? getRealm().copyFromRealm(result) : null;
  }
  
  @Override
  public EpgEvent findEpgEvent(long eventId) {
    return getEpgEvent(eventId);
  }
  
  @Override
  public LiveData<EpgEvent> observeEpgEvent(final long epgId) {
    RealmQuery<EpgEvent> query = getRealm().where(EpgEvent.class);
    query.equalTo("id", epgId);
    // Emits null while no event has this id, and a fresh copy each time the results change.
    return first(query);
  }
  
  @Override
  public EpgEvent getEpgEventAt(long channelId, Date timestamp) {
    // Returns a copy of the event running at timestamp on the channel, or null in a gap.
    EpgEvent result = queryAt(channelId, timestamp).findFirst();
    return result != null ? getRealm().copyFromRealm(result) : null;
  }
  
  @Override
  public LiveData<EpgEvent> observeEpgEventAt(long channelId, Date timestamp) {
    return first(queryAt(channelId, timestamp));
  }
  
  @Override
  public LiveData<List<EpgEvent>> observeEpgEvents(Long[] channelsId, Date start, Date end) {
    RealmQuery<EpgEvent> query = getRealm().where(EpgEvent.class);
    // A null or empty channelsId adds no channel condition.
    if (channelsId != null && channelsId.length>0) {
      query.in("channelId", channelsId);
    }
    // Events overlapping the window, also those running across its start or end.
    query.lessThanOrEqualTo("start", end);
    // The end must be strictly after the window start, so an event ending exactly at the start is
    // left out. An event starting exactly at the window end is kept.
    query.greaterThan("end", start);
    query.sort("start");
    // findAllAsync gives managed Realm objects, not copies, and they update as events are saved.
    return new RealmLiveResults<>(query.findAllAsync());
  }
  
  @Override
  public LiveData<List<EpgEvent>> getAllEpgEvents() {
    // Every stored event on every channel, in start order.
    RealmQuery<EpgEvent> query = getRealm().where(EpgEvent.class);
    query.sort("start");
    return new RealmLiveResults<>(query.findAllAsync());
  }
  
  @Override
  public void saveEpgEvents(List<EpgEvent> epgEvents, long customerId, long from, long to, Long[] channelsId, Callback<Boolean> callback) {
    // The success callback runs only when the transaction commits, so a failed save never calls
    // back.
    getRealm().executeTransactionAsync(realm -> {
      // The events go in before the update row, in the same transaction, so a window is never
      // marked updated without its events.
      insertLinked(realm, epgEvents);
      
      // The key RealmEpgLastUpdateRepository reads: channels as "|1|2|", or null for all channels;
      // the timestamp in seconds.
      String channels = channelsId != null ? "|" + TextUtils.join("|", channelsId) + "|" : null;
      // The timestamp is whole seconds, truncated, e.g. 123,456 ms becomes 123.
      realm.insertOrUpdate(new EpgLastUpdate(customerId, from, to, channels, new Date().getTime() / DateUtils.SECOND_IN_MILLIS));
    }, () -> {
      // A null callback is allowed.
      if (callback != null) {
        callback.onResult(true);
      }
    });
  }
  
  /**
   * Saves events found outside a day's EPG, such as search results; no window counts as updated.
   */
  public void saveEpgEvents(List<EpgEvent> epgEvents) {
    // There is no callback, so the caller is not told when the write is done.
    getRealm().executeTransactionAsync(realm -> insertLinked(realm, epgEvents));
  }
  
  /**
   * The written events are linked to their stored channel, as the channel saves do.
   */
  private static void insertLinked(Realm realm, List<EpgEvent> epgEvents) {
    realm.insertOrUpdate(epgEvents);
    // An empty list has nothing to link.
    if (!epgEvents.isEmpty()) {
      Long[] epgEventsId = new Long[epgEvents.size()];
      //noinspection ForLoopReplaceableByForEach
      for (int i = 0; i<epgEvents.size(); i++) {
        epgEventsId[i] = epgEvents.get(i).getId();
      }
      // Each stored channel runs one query for its own events among the saved ids. The events are
      // managed inside the transaction, so setChannel writes into it.
      for (Channel channel : realm.where(Channel.class).findAll()) {
        RealmQuery<EpgEvent> query = realm.where(EpgEvent.class);
        query.equalTo("channelId", channel.getId());
        query.in("id", epgEventsId);
        for (EpgEvent epgEvent : query.findAll()) {
          epgEvent.setChannel(channel);
        }
      }
    }
  }
  
  /**
   * An event covers timestamp when start <= timestamp < end, so at a boundary the event that
   * starts wins over the one that ends.
   */
  private RealmQuery<EpgEvent> queryAt(long channelId, Date timestamp) {
    RealmQuery<EpgEvent> query = getRealm().where(EpgEvent.class);
    query.equalTo("channelId", channelId);
    query.lessThanOrEqualTo("start", timestamp);
    query.greaterThan("end", timestamp);
    return query;
  }
  
  /**
   * The first match as a detached copy, or null; mapped again on every change.
   */
  private LiveData<EpgEvent> first(RealmQuery<EpgEvent> query) {
    RealmResults<EpgEvent> results = query.findAllAsync();
    // The event is copied so it stays readable apart from the Realm it came from.
    return Transformations.map(new RealmLiveResults<>(results), list -> list.isEmpty() ? null : getRealm().copyFromRealm(list.get(0)));
  }
}
