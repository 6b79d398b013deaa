/*
 * Stores EPG ratings in Realm keyed by age, where each rating's age is its position in the list
 * passed to saveEpgRatings, and reads one back as a detached copy.
 */
package eu.obvano.motveu.repository.realm;

import eu.obvano.motveu.model.EpgRating;
import eu.obvano.motveu.repository.EpgRatingRepository;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.List;

public class RealmEpgRatingRepository extends RealmRepository implements EpgRatingRepository {
  public RealmEpgRatingRepository(Realm realm) {
    super(realm);
  }
  
  @Override
  public EpgRating getEpgRating(long age) {
    RealmQuery<EpgRating> query = getRealm().where(EpgRating.class);
    query.equalTo("age", age);
    EpgRating result = query.findFirst();
    return result != null ? getRealm().copyFromRealm(result) : null;
  }
  
  @Override
  public void saveEpgRatings(List<String> epgRatings, Callback<Boolean> callback) {
    getRealm().executeTransactionAsync(realm -> {
      List<EpgRating> realmEpgRatings = new ArrayList<>();
      for (int i = 0; i<epgRatings.size(); i++) {
        // The list index becomes the age. For example, three strings are stored with ages 0, 1 and
        // 2.
        realmEpgRatings.add(new EpgRating(i, epgRatings.get(i)));
      }
      
      // Nothing is deleted first, so ratings at ages beyond the end of a shorter new list remain
      // stored.
      realm.insertOrUpdate(realmEpgRatings);
    }, () -> callback.onResult(true), error -> callback.onResult(false));
  }
}
