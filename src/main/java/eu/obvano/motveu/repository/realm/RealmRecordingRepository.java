/*
 * Stores recordings in Realm, giving detached copies for single lookups and live lists sorted by
 * order, then by newest start first. Each save stores duration as end minus start in milliseconds,
 * and getTotalDuration sums it over all recordings. saveRecordings replaces the whole stored set
 * in a background transaction and reports the outcome by callback. saveRecording and the deletions
 * run synchronously on the calling thread.
 */
package eu.obvano.motveu.repository.realm;

import androidx.lifecycle.LiveData;

import eu.obvano.motveu.model.Recording;
import eu.obvano.motveu.repository.RecordingRepository;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Date;
import java.util.List;

public class RealmRecordingRepository extends RealmRepository implements RecordingRepository {
  public RealmRecordingRepository(Realm realm) {
    super(realm);
  }
  
  @Override
  public Recording getRecording(long recordingId) {
    RealmQuery<Recording> query = getRealm().where(Recording.class);
    query.equalTo("id", recordingId);
    Recording result = query.findFirst();
    return result != null ? getRealm().copyFromRealm(result) : null;
  }
  
  @Override
  public Date getLastUpdated() {
    // Returns null when no recordings are stored.
    return getRealm().where(Recording.class).maximumDate("updateTimestamp");
  }
  
  @Override
  public LiveData<List<Recording>> getRecordingsLiveByProfile(long profileId) {
    RealmQuery<Recording> query = getRealm().where(Recording.class);
    query.equalTo("profilesId", profileId);
    // For example, among recordings with equal order, one starting at 20:00 is listed before one
    // starting at 18:00.
    query.sort("order", Sort.ASCENDING, "start", Sort.DESCENDING);
    RealmResults<Recording> results = query.findAllAsync();
    return new RealmLiveResults<>(results);
  }
  
  @Override
  public void deleteRecordingsByEpg(long epgId) {
    getRealm().executeTransaction(realm -> {
      RealmQuery<Recording> query = realm.where(Recording.class);
      query.equalTo("epgId", epgId);
      // Deletes every recording with this EPG id, whatever its profile.
      query.findAll().deleteAllFromRealm();
    });
  }
  
  @Override
  public void deleteRecording(long recordingId) {
    getRealm().executeTransaction(realm -> {
      RealmQuery<Recording> query = realm.where(Recording.class);
      query.equalTo("id", recordingId);
      query.findAll().deleteAllFromRealm();
    });
  }
  
  @Override
  public long getTotalDuration() {
    // Sum of the stored durations in milliseconds, falling back to 0 when the sum is null.
    Number result = getRealm().where(Recording.class).sum("duration");
    return result != null ? result.longValue() : 0;
  }
  
  @Override
  public Recording getRecordingByEpg(long epgId) {
    RealmQuery<Recording> query = getRealm().where(Recording.class);
    query.equalTo("epgId", epgId);
    // If several recordings share the EPG id, whichever matches first is returned.
    Recording result = query.findFirst();
    return result != null ? getRealm().copyFromRealm(result) : null;
  }
  
  @Override
  public Recording getRecordingByEpg(long epgId, long profileId) {
    RealmQuery<Recording> query = getRealm().where(Recording.class);
    query.equalTo("epgId", epgId);
    query.equalTo("profilesId", profileId);
    Recording result = query.findFirst();
    return result != null ? getRealm().copyFromRealm(result) : null;
  }
  
  private long computeDuration(Recording recording) {
    // For example, a start of 10:00:00 and an end of 10:30:00 give 1800000; a missing start or end
    // gives 0.
    return recording.getEnd() != null && recording.getStart() != null ?
        recording.getEnd().getTime() - recording.getStart().getTime() : 0;
  }
  
  @Override
  public LiveData<List<Recording>> getRecordingsLive() {
    RealmQuery<Recording> query = getRealm().where(Recording.class);
    query.sort("order", Sort.ASCENDING, "start", Sort.DESCENDING);
    RealmResults<Recording> results = query.findAllAsync();
    return new RealmLiveResults<>(results);
  }
  
  @Override
  public void saveRecording(Recording recording) {
    getRealm().executeTransaction(realm -> {
      // The duration is recomputed on every save, so any duration the caller set is replaced.
      recording.setDuration(computeDuration(recording));
      realm.insertOrUpdate(recording);
    });
  }
  
  @Override
  public void saveRecordings(List<Recording> recordings, Callback<Boolean> callback) {
    getRealm().executeTransactionAsync(realm -> {
      // remove local recordings that are no longer in the received list
      if (!recordings.isEmpty()) {
        Long[] recordingsId = new Long[recordings.size()];
        
        //noinspection ForLoopReplaceableByForEach
        for (int i = 0; i<recordings.size(); i++) {
          recordingsId[i] = recordings.get(i).getId();
        }
    
        RealmQuery<Recording> query = realm.where(Recording.class);
        query.not();
        // For example, stored ids 1, 2 and 3 with received ids 3 and 4 delete 1 and 2.
        query.in("id", recordingsId);
        RealmResults<Recording> removeResults = query.findAll();
        removeResults.deleteAllFromRealm();
      } else {
        RealmQuery<Recording> query = realm.where(Recording.class);
        RealmResults<Recording> removeResults = query.findAll();
        removeResults.deleteAllFromRealm();
      }
      
      for (Recording recording : recordings) {
        // The caller's Recording objects are modified in place before being written.
        recording.setDuration(computeDuration(recording));
        recording.setUpdateTimestamp(new Date());
      }
      
      realm.insertOrUpdate(recordings);
    }, () -> callback.onResult(true), error -> callback.onResult(false));
  }
}
