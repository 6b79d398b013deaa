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
    RealmQuery<VodCategory> query = getRealm().b(VodCategory.class);
    query.a("id", Long.valueOf(vodCategoryId));
    VodCategory result = query.g();
    // Returns null when no category has this id.
    return result != null ? getRealm().a(result) : null;
  }
  
  @Override
  public Date getLastUpdated(Long categoryId) {
    RealmQuery<VodCategory> query = getRealm().b(VodCategory.class);
    query.a("categoryId", categoryId);
    return query.d("updateTimestamp");
  }
  
  @Override
  public LiveData<List<VodCategory>> getVodCategoriesLive(Long categoryId) {
    RealmQuery<VodCategory> query = getRealm().b(VodCategory.class);
    query.a("categoryId", categoryId);
    query.e("order");
    RealmResults<VodCategory> results = query.f();
    return new RealmLiveResults(results);
  }
  
  @Override
  public void saveVodCategories(List<VodCategory> vodCategories, Long categoryId) {
    getRealm().b(realm -> {
      // Only rows of this categoryId are looked at. Of those, the ones whose id is not in the list
      // are dropped.
      if (vodCategories.size()>0) {
        Long[] vodCategoriesId = new Long[vodCategories.size()];
        
        //noinspection ForLoopReplaceableByForEach
        for (int i = 0; i<vodCategories.size(); i++) {
          vodCategoriesId[i] = vodCategories.get(i).getId();
        }
        
        RealmQuery<VodCategory> query = realm.b(VodCategory.class);
        query.a("categoryId", categoryId);
        query.b();
        query.h();
        query.a("id", vodCategoriesId);
        query.d();
        RealmResults<VodCategory> removeResults = query.e();
        removeResults.c();
        
        // Stamped only in this branch; an empty list has nothing to stamp.
        for (VodCategory vod : vodCategories) {
          vod.setUpdateTimestamp(new Date());
        }
  
        realm.a(vodCategories);
      } else {
        // An empty list drops every row of this category, so getLastUpdated for it then finds no
        // rows.
        RealmQuery<VodCategory> query = realm.b(VodCategory.class);
        query.a("categoryId", categoryId);
        RealmResults<VodCategory> removeResults = query.e();
        removeResults.c();
      }
    });
  }
}
