/*
 * Keeps channel categories in Realm, serves them as an order-sorted live list, and replaces the
 * stored set in a background transaction on save. Each saved category is stamped with the save
 * time, and getLastUpdated reads that back as the maximum. There is no completion callback, so
 * callers cannot tell when a save has finished or whether it failed.
 */
package eu.obvano.motveu.repository.realm;

import androidx.lifecycle.LiveData;

import eu.obvano.motveu.model.ChannelCategory;
import eu.obvano.motveu.repository.ChannelCategoryRepository;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.Date;
import java.util.List;

public class RealmChannelCategoryRepository extends RealmRepository implements ChannelCategoryRepository {
  public RealmChannelCategoryRepository(Realm realm) {
    super(realm);
  }
  
  @Override
  public LiveData<List<ChannelCategory>> getChannelCategories() {
    RealmQuery<ChannelCategory> query = getRealm().where(ChannelCategory.class);
    query.sort("order");
    RealmResults<ChannelCategory> results = query.findAllAsync();
    return new RealmLiveResults<>(results);
  }
  
  @Override
  public Date getLastUpdated() {
    // Returns null when no categories are stored.
    return getRealm().where(ChannelCategory.class).maximumDate("updateTimestamp");
  }
  
  @Override
  public void saveChannelCategories(List<ChannelCategory> channelCategories) {
    getRealm().executeTransactionAsync(realm -> {
      // Empty input clears the table and inserts nothing.
      if (channelCategories.isEmpty()) {
        realm.where(ChannelCategory.class).findAll().deleteAllFromRealm();
      } else {
        Long[] channelCategoriesId = new Long[channelCategories.size()];
      
        //noinspection ForLoopReplaceableByForEach
        for (int i = 0; i<channelCategories.size(); i++) {
          channelCategoriesId[i] = channelCategories.get(i).getId();
        }
        
        RealmQuery<ChannelCategory> query = realm.where(ChannelCategory.class);
        // Categories missing from the new list are deleted before the upsert, so the table mirrors
        // channelCategories. For example, stored ids 5 and 6 with input 6 and 7 delete 5 and keep
        // 6; 7 is then added.
        query.not();
        query.in("id", channelCategoriesId);
        RealmResults<ChannelCategory> removeResults = query.findAll();
        removeResults.deleteAllFromRealm();
        
        for (ChannelCategory channelCategory : channelCategories) {
          // Only the non-empty branch stamps and writes; the empty branch has nothing to write.
          channelCategory.setUpdateTimestamp(new Date());
        }
        
        realm.insertOrUpdate(channelCategories);
      }
    });
  }
}
