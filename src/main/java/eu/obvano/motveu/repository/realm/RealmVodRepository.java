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
    RealmQuery<Vod> query = getRealm().b(Vod.class);
    query.a("id", Long.valueOf(vodId));
    Vod result = query.g();
    // Returns null when no vod has this id.
    return result != null ? getRealm().a(result) : null;
  }
  
  @Override
  public LiveData<Vod> getVodLive(long vodId) {
    RealmQuery<Vod> query = getRealm().b(Vod.class);
    query.a("id", Long.valueOf(vodId));
    RealmResults<Vod> results = query.f();
    // The list is mapped to its first item, or to null when the id is absent. The mapping runs
    // again on every change.
    return Transformations.map(new RealmLiveResults<>(results), list -> list.isEmpty() ? null : getRealm().a(list.get(0)));
  }
  
  @Override
  public LiveData<List<Vod>> getVodsLive(Long categoryId) {
    RealmQuery<Vod> query = getRealm().b(Vod.class);
    query.a("categoryId", categoryId);
    query.e("order");
    RealmResults<Vod> results = query.f();
    return new RealmLiveResults<>(results);
  }
  
  @Override
  public Date getLastUpdated(Long categoryId) {
    RealmQuery<Vod> query = getRealm().b(Vod.class);
    query.a("categoryId", categoryId);
    return query.d("updateTimestamp");
  }
  
  @Override
  public void saveVod(Vod vod) {
    // Single vods are written without a new updateTimestamp, unlike saveVods.
    getRealm().b(realm -> realm.b(vod));
  }
  
  @Override
  public void saveVods(List<Vod> vods, Long categoryId) {
    getRealm().b(realm -> {
      // Only vods of this categoryId are looked at. Of those, the ones whose id is not in the list
      // are dropped.
      if (vods.size()>0) {
        Long[] vodsId = new Long[vods.size()];
        
        //noinspection ForLoopReplaceableByForEach
        for (int i = 0; i<vods.size(); i++) {
          vodsId[i] = vods.get(i).getId();
        }
        
        RealmQuery<Vod> query = realm.b(Vod.class);
        query.a("categoryId", categoryId);
        query.b();
        query.h();
        query.a("id", vodsId);
        query.d();
        RealmResults<Vod> removeResults = query.e();
        removeResults.c();
  
        // Stamped before the write so getLastUpdated for this category reflects the save.
        for (Vod vod : vods) {
          vod.setUpdateTimestamp(new Date());
        }
  
        realm.a(vods);
      } else {
        // An empty list drops every vod of this category and stamps nothing.
        RealmQuery<Vod> query = realm.b(Vod.class);
        query.a("categoryId", categoryId);
        RealmResults<Vod> removeResults = query.e();
        removeResults.c();
      }
    });
  }
}
