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
    RealmQuery<Recording> query = getRealm().b(Recording.class);
    query.a("id", Long.valueOf(recordingId));
    Recording result = query.g();
    // Returns null when no recording has this id.
    return result != null ? getRealm().a(result) : null;
  }
  
  @Override
  public Date getLastUpdated() {
    return getRealm().b(Recording.class).d("updateTimestamp");
  }
  
  @Override
  public LiveData<List<Recording>> getRecordingsLiveByProfile(long profileId) {
    RealmQuery<Recording> query = getRealm().b(Recording.class);
    query.a("profilesId", Long.valueOf(profileId));
    // Sorted by order ascending, then by start descending among equal orders. Keep this in step
    // with getRecordingsLive.
    query.a("order", Sort.ASCENDING, "start", Sort.DESCENDING);
    RealmResults<Recording> results = query.f();
    return new RealmLiveResults(results);
  }
  
  @Override
  public void deleteRecordingsByEpg(long epgId) {
    getRealm().a(realm -> {
      RealmQuery<Recording> query = realm.b(Recording.class);
      query.a("epgId", Long.valueOf(epgId));
      query.e().c();
    });
  }
  
  @Override
  public long getTotalDuration() {
    // Durations come from computeDuration in milliseconds; 0 when the query yields no number.
    Number result = getRealm().b(Recording.class).f("duration");
    return result != null ? result.longValue() : 0;
  }
  
  @Override
  public Recording getRecordingByEpg(long epgId) {
    RealmQuery<Recording> query = getRealm().b(Recording.class);
    query.a("epgId", Long.valueOf(epgId));
    Recording result = query.g();
    return result != null ? getRealm().a(result) : null;
  }
  
  /**
   * Milliseconds from start to end, or 0 if either is null. For example, 10:00:00 to 10:30:00
   * gives 1800000. An end before the start gives a negative value.
   */
  private long computeDuration(Recording recording) {
    return recording.getEnd() != null && recording.getStart() != null ?
        recording.getEnd().getTime() - recording.getStart().getTime() : 0;
  }
  
  @Override
  public LiveData<List<Recording>> getRecordingsLive() {
    RealmQuery<Recording> query = getRealm().b(Recording.class);
    // Same ordering as getRecordingsLiveByProfile.
    query.a("order", Sort.ASCENDING, "start", Sort.DESCENDING);
    RealmResults<Recording> results = query.f();
    return new RealmLiveResults(results);
  }
  
  @Override
  public void saveRecording(Recording recording) {
    getRealm().a(realm -> {
      // Duration is derived from start and end, not taken from the caller.
      recording.setDuration(computeDuration(recording));
      realm.b(recording);
    });
  }
  
  @Override
  public void saveRecordings(List<Recording> recordings, Callback<Boolean> callback) {
    getRealm().b(realm -> {
      // remove local recordings that are no longer in the received list
      if (!recordings.isEmpty()) {
        // Ids to keep; the order of the list does not matter.
        Long[] recordingsId = new Long[recordings.size()];
        
        //noinspection ForLoopReplaceableByForEach
        for (int i = 0; i<recordings.size(); i++) {
          recordingsId[i] = recordings.get(i).getId();
        }
    
        RealmQuery<Recording> query = realm.b(Recording.class);
        query.h();
        query.a("id", recordingsId);
        RealmResults<Recording> removeResults = query.e();
        removeResults.c();
      } else {
        // With nothing received there are no ids to keep, so this query has no id condition and no
        // zero-length id array is built.
        RealmQuery<Recording> query = realm.b(Recording.class);
        RealmResults<Recording> removeResults = query.e();
        removeResults.c();
      }
      
      // Stamped after the removal and before the write, so every recording stored by this call
      // carries both values.
      for (Recording recording : recordings) {
        recording.setDuration(computeDuration(recording));
        recording.setUpdateTimestamp(new Date());
      }
      
      realm.a(recordings);
    });
  }
}
