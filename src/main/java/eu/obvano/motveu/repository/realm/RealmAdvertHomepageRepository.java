/*
 * Keeps homepage adverts in Realm, returning detached copies for single reads and an order-sorted
 * RealmLiveResults for the list. Writes run in background transactions. saveAdverts replaces the
 * stored set so that it matches the given list, and stamps each advert with the save time;
 * getLastUpdated later reads that time back as the maximum.
 */
package eu.obvano.motveu.repository.realm;

import androidx.lifecycle.LiveData;

import eu.obvano.motveu.model.AdvertHomepage;
import eu.obvano.motveu.repository.AdvertHomepageRepository;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.Date;
import java.util.List;

public class RealmAdvertHomepageRepository extends RealmRepository implements AdvertHomepageRepository {
  public RealmAdvertHomepageRepository(Realm realm) {
    super(realm);
  }
  
  @Override
  public AdvertHomepage getAdvert(long advertId) {
    RealmQuery<AdvertHomepage> query = getRealm().where(AdvertHomepage.class);
    query.equalTo("id", advertId);
    AdvertHomepage result = query.findFirst();
    // copyFromRealm returns an unmanaged object, so the caller can keep it and change it outside a
    // transaction without touching the stored row.
    return result != null ? getRealm().copyFromRealm(result) : null;
  }
  
  @Override
  public Date getLastUpdated() {
    // Newest updateTimestamp among stored adverts, or null when none are stored.
    return getRealm().where(AdvertHomepage.class).maximumDate("updateTimestamp");
  }
  
  @Override
  public LiveData<List<AdvertHomepage>> getAdverts() {
    RealmQuery<AdvertHomepage> query = getRealm().where(AdvertHomepage.class);
    query.sort("order");
    // findAllAsync returns at once and loads in the background; RealmLiveResults emits the list
    // when it is ready and again after each change.
    RealmResults<AdvertHomepage> results = query.findAllAsync();
    return new RealmLiveResults<>(results);
  }
  
  @Override
  public void clear() {
    // The delete is asynchronous, so adverts can still be read right after clear returns.
    getRealm().executeTransactionAsync(realm -> {
      realm.where(AdvertHomepage.class).findAll().deleteAllFromRealm();
    });
  }
  
  @Override
  public void saveAdverts(List<AdvertHomepage> adverts, Callback<Boolean> callback) {
    // The callback gets true once the transaction commits and false if it throws. Realm runs both
    // on the thread that started the transaction.
    getRealm().executeTransactionAsync(realm -> {
      // With no adverts, every stored advert is removed directly instead of filtering on an empty
      // id array.
      if (adverts.isEmpty()) {
        realm.where(AdvertHomepage.class).findAll().deleteAllFromRealm();
      } else {
        Long[] advertsId = new Long[adverts.size()];
    
        //noinspection ForLoopReplaceableByForEach
        for (int i = 0; i<adverts.size(); i++) {
          advertsId[i] = adverts.get(i).getId();
        }
    
        RealmQuery<AdvertHomepage> query = realm.where(AdvertHomepage.class);
        // Deletes every stored advert whose id is not in the new list. For example, stored ids 1,
        // 2 and 3 with saved ids 2 and 4 remove 1 and 3; insertOrUpdate then updates 2 and adds 4.
        query.not();
        query.in("id", advertsId);
        RealmResults<AdvertHomepage> removeResults = query.findAll();
        removeResults.deleteAllFromRealm();
      }
      
      for (AdvertHomepage advert : adverts) {
        advert.setUpdateTimestamp(new Date());
      }
      
      // This runs after the deletion, so the stored set ends up equal to the given list.
      realm.insertOrUpdate(adverts);
    }, () -> callback.onResult(true), error -> callback.onResult(false));
  }
}
