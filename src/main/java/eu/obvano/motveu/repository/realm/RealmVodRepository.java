/*
 * Stores VOD items in Realm grouped by categoryId. Serves an order-sorted live list per group,
 * detached single copies, and a live single item. saveVods replaces one group's items in a
 * background transaction and stamps them with the save time, which getLastUpdated reads back.
 * saveVod writes one item asynchronously and does not set a timestamp.
 */
package eu.obvano.motveu.repository.realm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import eu.obvano.motveu.model.Vod;
import eu.obvano.motveu.repository.VodRepository;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.Date;
import java.util.List;

public class RealmVodRepository extends RealmRepository implements VodRepository {
  public RealmVodRepository(Realm realm) {
    super(realm);
  }
  
  @Override
  public Vod getVod(long vodId) {
    RealmQuery<Vod> query = getRealm().where(Vod.class);
    query.equalTo("id", vodId);
    Vod result = query.findFirst();
    return result != null ? getRealm().copyFromRealm(result) : null;
  }
  
  @Override
  public LiveData<Vod> getVodLive(long vodId) {
    RealmQuery<Vod> query = getRealm().where(Vod.class);
    query.equalTo("id", vodId);
    RealmResults<Vod> results = query.findAllAsync();
    // An empty result is emitted as null. Otherwise the first match is copied, so observers get an
    // unmanaged object.
    return Transformations.map(new RealmLiveResults<>(results), list -> list.isEmpty() ? null : getRealm().copyFromRealm(list.get(0)));
  }
  
  @Override
  public LiveData<List<Vod>> getVodsLive(Long categoryId) {
    RealmQuery<Vod> query = getRealm().where(Vod.class);
    // A null categoryId selects items stored with a null categoryId.
    query.equalTo("categoryId", categoryId);
    query.sort("order");
    RealmResults<Vod> results = query.findAllAsync();
    return new RealmLiveResults<>(results);
  }
  
  @Override
  public Date getLastUpdated(Long categoryId) {
    RealmQuery<Vod> query = getRealm().where(Vod.class);
    query.equalTo("categoryId", categoryId);
    return query.maximumDate("updateTimestamp");
  }
  
  @Override
  public void saveVod(Vod vod) {
    // The write is asynchronous and has no callback, so a getVod right afterwards may still return
    // the old data.
    getRealm().executeTransactionAsync(realm -> realm.insertOrUpdate(vod));
  }
  
  @Override
  public void saveVods(List<Vod> vods, Long categoryId) {
    getRealm().executeTransactionAsync(realm -> {
      if (vods.size()>0) {
        Long[] vodsId = new Long[vods.size()];
        
        //noinspection ForLoopReplaceableByForEach
        for (int i = 0; i<vods.size(); i++) {
          vodsId[i] = vods.get(i).getId();
        }
        
        RealmQuery<Vod> query = realm.where(Vod.class);
        query.equalTo("categoryId", categoryId);
        // The group limits the negation to the id test. For example, group 2 holding ids 7 and 8
        // with input 8 and 9 deletes only 7, and items in other groups stay.
        query.beginGroup();
        query.not();
        query.in("id", vodsId);
        query.endGroup();
        RealmResults<Vod> removeResults = query.findAll();
        removeResults.deleteAllFromRealm();
  
        for (Vod vod : vods) {
          vod.setUpdateTimestamp(new Date());
        }
  
        // The items keep whatever categoryId they already carry, because this method does not set
        // it from the argument.
        realm.insertOrUpdate(vods);
      } else {
        // Empty input deletes every item in the group.
        RealmQuery<Vod> query = realm.where(Vod.class);
        query.equalTo("categoryId", categoryId);
        RealmResults<Vod> removeResults = query.findAll();
        removeResults.deleteAllFromRealm();
      }
    });
  }
}
