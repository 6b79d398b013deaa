/*
 * Stores channels in Realm and serves them as detached single copies or as live lists, sorted and
 * filtered by type, category and name. On a bulk save, each channel's category ids are written
 * into a pipe-delimited categories string, so that queryChannels can match one id with a substring
 * test. Every save also relinks the stored EpgEvents to their channel row through channelId. Bulk
 * saves replace the channels of one type, or of all types when type is null, in a background
 * transaction and report the outcome by callback.
 */
package eu.obvano.motveu.repository.realm;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import eu.obvano.motveu.model.Channel;
import eu.obvano.motveu.model.EpgEvent;
import eu.obvano.motveu.repository.ChannelRepository;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Date;
import java.util.List;

public class RealmChannelRepository extends RealmRepository implements ChannelRepository {
  public RealmChannelRepository(Realm realm) {
    super(realm);
  }
  
  @Override
  public Channel getChannel(long channelId) {
    RealmQuery<Channel> query = getRealm().where(Channel.class);
    query.equalTo("id", channelId);
    Channel result = query.findFirst();
    return result != null ? getRealm().copyFromRealm(result) : null;
  }
  
  @Override
  public LiveData<Channel> getChannelLive(long channelId) {
    RealmQuery<Channel> query = getRealm().where(Channel.class);
    query.equalTo("id", channelId);
    RealmResults<Channel> results = query.findAllAsync();
    // An empty result, such as after the channel is deleted, is emitted as null. Otherwise the
    // first match is copied so observers get an unmanaged object.
    return Transformations.map(new RealmLiveResults<>(results), list -> list.isEmpty() ? null : getRealm().copyFromRealm(list.get(0)));
  }
  
  @Override
  public void clear() {
    getRealm().executeTransactionAsync(realm -> {
      realm.where(Channel.class).findAll().deleteAllFromRealm();
    });
  }
  
  @Override
  public LiveData<List<Channel>> getChannels() {
    // A null type adds no type filter, so this returns every channel.
    return getChannelsByType(null);
  }
  
  /**
   * Prepare query to find channels
   *
   * @param type Channel type
   * @param categoriesId Categories id
   * @param nameFilter Filter by name
   */
  @Override
  public LiveData<List<Channel>> queryChannels(String type, List<Long> categoriesId, String nameFilter) {
    RealmQuery<Channel> query = getRealm().where(Channel.class);
    
    // A null type leaves channels of every type in the result.
    if (type != null) {
      query.equalTo("type", type);
    }
    
    if (categoriesId != null && !categoriesId.isEmpty()) {
      // The group keeps the OR'd category tests together, so the type and name filters are ANDed
      // with the group as a whole. For example, type T with ids 3 and 7 gives type == T AND
      // (categories contains |3| OR categories contains |7|).
      query.beginGroup();
      for (int i = 0; i<categoriesId.size(); i++) {
        Long categoryId = categoriesId.get(i);
        // The first id gets no preceding or() call; each later id does.
        if (i != 0) {
          query.or();
        }
        // The surrounding pipes prevent partial matches: |1| is not found in "|12|13|", but |12|
        // is.
        query.contains("categories", "|" + categoryId + "|");
      }
      query.endGroup();
    }
    
    // TextUtils.isEmpty is true for both null and "", so either one means no name filter. The
    // match is case-insensitive.
    if (!TextUtils.isEmpty(nameFilter)) {
      query.contains("name", nameFilter, Case.INSENSITIVE);
    }
  
    query.sort(new String[]{"locked", "type", "order"}, new Sort[]{Sort.ASCENDING, Sort.ASCENDING, Sort.ASCENDING});
    RealmResults<Channel> results = query.findAllAsync();
    return new RealmLiveResults<>(results);
  }
  
  @Override
  public LiveData<List<Channel>> getChannelsByType(String type) {
    return queryChannels(type, null, null);
  }
  
  @Override
  public void saveChannel(Channel channel) {
    // Runs synchronously on the calling thread. Unlike saveChannels, it writes the channel as
    // given, without rebuilding categories or setting updateTimestamp.
    getRealm().executeTransaction(realm -> {
      realm.insertOrUpdate(channel);
      
      RealmQuery<Channel> queryChannel = realm.where(Channel.class);
      queryChannel.equalTo("id", channel.getId());
      // Each stored event with this channelId is then pointed at the channel row just written in
      // this Realm.
      Channel realmChannel = queryChannel.findFirst();
    
      RealmQuery<EpgEvent> query = realm.where(EpgEvent.class);
      query.equalTo("channelId", channel.getId());
      RealmResults<EpgEvent> epgEvents = query.findAll();
      for (EpgEvent epgEvent : epgEvents) {
        epgEvent.setChannel(realmChannel);
      }
    });
  }
  
  @Override
  public void saveChannels(String type, List<Channel> channels, Callback<Boolean> callback) {
    getRealm().executeTransactionAsync(realm -> {
      // Empty input deletes all channels of this type, or every channel when type is null.
      if (channels.isEmpty()) {
        RealmQuery<Channel> query = realm.where(Channel.class);
        if (type != null) {
          query.equalTo("type", type);
        }
        RealmResults<Channel> removeResults = query.findAll();
        removeResults.deleteAllFromRealm();
      } else {
        Long[] channelsId = new Long[channels.size()];
        
        //noinspection ForLoopReplaceableByForEach
        for (int i = 0; i<channels.size(); i++) {
          channelsId[i] = channels.get(i).getId();
        }
        
        RealmQuery<Channel> query = realm.where(Channel.class);
        if (type != null) {
          query.equalTo("type", type);
        }
        // Only channels of the given type that are missing from the list are deleted, so a save
        // for one type leaves other types alone. For example, type A with stored ids 1 and 2 and
        // input 2 removes 1 but keeps a type-B channel 9.
        query.not();
        query.in("id", channelsId);
        RealmResults<Channel> removeResults = query.findAll();
        removeResults.deleteAllFromRealm();
      }
      
      // categories are stored as a "|"-delimited string so they can be matched in queries
      for (Channel channel : channels) {
        List<Long> categoryIds = channel.getCategoryIds();
        String[] categoryIdTexts = new String[categoryIds.size()];
        //noinspection ForLoopReplaceableByForEach
        for (int j = 0; j<categoryIds.size(); j++) {
          categoryIdTexts[j] = String.valueOf(categoryIds.get(j));
        }
        // For example, category ids [3, 12] become "|3|12|", and an empty id list becomes "||",
        // which matches no category query.
        channel.setCategories("|" + TextUtils.join("|", categoryIdTexts) + "|");
      }

      for (Channel channel : channels) {
        channel.setUpdateTimestamp(new Date());
      }

      // This mutates and writes the caller's Channel objects after categories and timestamps are
      // set on them.
      realm.insertOrUpdate(channels);

      // Relinks events for every stored channel, not only the saved ones, so the work grows with
      // the total number of channels and their events.
      RealmResults<Channel> channelsRealm = realm.where(Channel.class).findAll();
      for (Channel channel : channelsRealm) {
        RealmQuery<EpgEvent> query = realm.where(EpgEvent.class);
        query.equalTo("channelId", channel.getId());
        RealmResults<EpgEvent> epgEvents = query.findAll();
        for (EpgEvent epgEvent : epgEvents) {
          epgEvent.setChannel(channel);
        }
      }
    }, () -> callback.onResult(true), error -> callback.onResult(false));
  }
  
  @Override
  public Date getLastUpdated(String type) {
    RealmQuery<Channel> query = getRealm().where(Channel.class);
  
    // A null type returns the newest timestamp across all channels. The result is null when
    // nothing matches.
    if (type != null) {
      query.equalTo("type", type);
    }
    
    return query.maximumDate("updateTimestamp");
  }
}
