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
    RealmQuery<AdvertHomepage> query = getRealm().b(AdvertHomepage.class);
    query.a("id", Long.valueOf(advertId));
    AdvertHomepage result = query.g();
    // Returns null when no advert has this id.
    return result != null ? getRealm().a(result) : null;
  }
  
  @Override
  public Date getLastUpdated() {
    return getRealm().b(AdvertHomepage.class).d("updateTimestamp");
  }
  
  @Override
  public LiveData<List<AdvertHomepage>> getAdverts() {
    RealmQuery<AdvertHomepage> query = getRealm().b(AdvertHomepage.class);
    query.e("order");
    RealmResults<AdvertHomepage> results = query.f();
    return new RealmLiveResults(results);
  }
  
  @Override
  public void clear() {
    getRealm().b(realm -> {
      realm.b(AdvertHomepage.class).e().c();
    });
  }
  
  @Override
  public void saveAdverts(List<AdvertHomepage> adverts, Callback<Boolean> callback) {
    getRealm().b(realm -> {
      // With an empty list, the loop and the write below do nothing, so no adverts remain.
      if (adverts.isEmpty()) {
        realm.b(AdvertHomepage.class).e().c();
      } else {
        Long[] advertsId = new Long[adverts.size()];
    
        //noinspection ForLoopReplaceableByForEach
        for (int i = 0; i<adverts.size(); i++) {
          advertsId[i] = adverts.get(i).getId();
        }
    
        RealmQuery<AdvertHomepage> query = realm.b(AdvertHomepage.class);
        // Adverts whose id is not in the received list are dropped before the new ones are
        // written.
        query.h();
        query.a("id", advertsId);
        RealmResults<AdvertHomepage> removeResults = query.e();
        removeResults.c();
      }
      
      // Stamped before the write; getLastUpdated reads this field.
      for (AdvertHomepage advert : adverts) {
        advert.setUpdateTimestamp(new Date());
      }
      
      realm.a(adverts);
    });
  }
}
