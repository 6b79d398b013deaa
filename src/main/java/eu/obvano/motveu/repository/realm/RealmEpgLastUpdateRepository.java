/*
 * Finds the newest timestamp among stored EpgLastUpdate records for a customer whose from–to
 * window covers the requested one and whose channel list fits the request. Returns 0 when no
 * record matches.
 */
package eu.obvano.motveu.repository.realm;

import eu.obvano.motveu.model.EpgLastUpdate;
import eu.obvano.motveu.repository.EpgLastUpdateRepository;

import io.realm.Realm;
import io.realm.RealmQuery;

public class RealmEpgLastUpdateRepository extends RealmRepository implements EpgLastUpdateRepository {
  public RealmEpgLastUpdateRepository(Realm realm) {
    super(realm);
  }
  
  @Override
  public long getEpgLastUpdateTimestamp(long customerId, long from, long to, Long[] channelsId) {
    RealmQuery<EpgLastUpdate> query = getRealm().where(EpgLastUpdate.class);
    query.equalTo("customerId", customerId);
    // A record matches only if its window contains the request. For example, a stored 100–500
    // matches a request for 200–400 but not one for 50–400.
    query.lessThanOrEqualTo("from", from);
    query.greaterThanOrEqualTo("to", to);
    // With no channels requested, only records saved without a channel list count.
    if (channelsId == null) {
      query.isNull("channels");
    } else {
      query.beginGroup();
      query.isNull("channels");
      query.or();
      // Inside this group the contains tests are joined by AND, so a record with a channel list
      // qualifies only if it holds every requested id. For example, "|1|2|3|" matches [1, 3] but
      // not [1, 4].
      query.beginGroup();
      //noinspection ForLoopReplaceableByForEach
      for (int i = 0; i<channelsId.length; i++) {
        query.contains("channels", "|" + channelsId[i] + "|");
      }
      query.endGroup();
      query.endGroup();
    }
    Number result = query.max("timestamp");
    // Falls back to 0 when max finds no matching record.
    return result != null ? result.longValue() : 0;
  }
}
