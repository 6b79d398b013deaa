/*
 * Stores VOD categories in Realm grouped by categoryId, serving an order-sorted live list per
 * group and detached single copies. saveVodCategories replaces only the given group's entries in a
 * background transaction and leaves other groups untouched. It stamps saved entries with the save
 * time, which getLastUpdated reads back as the group's maximum.
 */
package eu.obvano.motveu.repository.realm;

import androidx.lifecycle.LiveData;

import eu.obvano.motveu.model.VodCategory;
import eu.obvano.motveu.repository.VodCategoryRepository;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.Date;
import java.util.List;

public class RealmVodCategoryRepository extends RealmRepository implements VodCategoryRepository {
  public RealmVodCategoryRepository(Realm realm) {
    super(realm);
  }
  
  @Override
  public VodCategory getVodCategory(long vodCategoryId) {
    RealmQuery<VodCategory> query = getRealm().where(VodCategory.class);
    query.equalTo("id", vodCategoryId);
    VodCategory result = query.findFirst();
    return result != null ? getRealm().copyFromRealm(result) : null;
  }
  
  @Override
  public Date getLastUpdated(Long categoryId) {
    RealmQuery<VodCategory> query = getRealm().where(VodCategory.class);
    // A null categoryId matches entries stored with a null categoryId. The result is null when the
    // group is empty.
    query.equalTo("categoryId", categoryId);
    return query.maximumDate("updateTimestamp");
  }
  
  @Override
  public LiveData<List<VodCategory>> getVodCategoriesLive(Long categoryId) {
    RealmQuery<VodCategory> query = getRealm().where(VodCategory.class);
    query.equalTo("categoryId", categoryId);
    query.sort("order");
    RealmResults<VodCategory> results = query.findAllAsync();
    return new RealmLiveResults<>(results);
  }
  
  @Override
  public void saveVodCategories(List<VodCategory> vodCategories, Long categoryId) {
    getRealm().executeTransactionAsync(realm -> {
      // Non-empty input deletes the group's entries whose id is not in the list, then upserts the
      // list.
      if (vodCategories.size()>0) {
        Long[] vodCategoriesId = new Long[vodCategories.size()];
        
        //noinspection ForLoopReplaceableByForEach
        for (int i = 0; i<vodCategories.size(); i++) {
          vodCategoriesId[i] = vodCategories.get(i).getId();
        }
        
        RealmQuery<VodCategory> query = realm.where(VodCategory.class);
        query.equalTo("categoryId", categoryId);
        // The group limits the negation to the id test: categoryId == C AND NOT (id in ids). For
        // example, group 5 holding ids 10 and 11 with input 11 and 12 deletes only 10.
        query.beginGroup();
        query.not();
        query.in("id", vodCategoriesId);
        query.endGroup();
        RealmResults<VodCategory> removeResults = query.findAll();
        removeResults.deleteAllFromRealm();
        
        for (VodCategory vodCategory : vodCategories) {
          vodCategory.setUpdateTimestamp(new Date());
        }
  
        // The entries are written with their own categoryId, because this method does not set it
        // from the argument.
        realm.insertOrUpdate(vodCategories);
      } else {
        // Empty input clears the whole group.
        RealmQuery<VodCategory> query = realm.where(VodCategory.class);
        query.equalTo("categoryId", categoryId);
        RealmResults<VodCategory> removeResults = query.findAll();
        removeResults.deleteAllFromRealm();
      }
    });
  }
}
