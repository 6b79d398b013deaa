/*
 * Declares storage for recordings: live lists of all recordings or of one profile, lookups by id
 * or by EPG id (optionally within a profile), single and bulk saves, deletion by id or by EPG id,
 * the newest update time, and the summed duration.
 */
package eu.obvano.motveu.repository;

import androidx.lifecycle.LiveData;

import eu.obvano.motveu.model.Recording;

import java.util.Date;
import java.util.List;

public interface RecordingRepository extends Repository {
  LiveData<List<Recording>> getRecordingsLive();
  
  Recording getRecording(long recordingId);
  
  void saveRecording(Recording recording);
  
  void saveRecordings(List<Recording> recordings, Callback<Boolean> callback);
  
  Date getLastUpdated();
  
  LiveData<List<Recording>> getRecordingsLiveByProfile(long profileId);
  
  void deleteRecordingsByEpg(long epgId);
  
  void deleteRecording(long recordingId);
  
  long getTotalDuration();
  
  Recording getRecordingByEpg(long epgId);
  
  /**
   * Returns null when the profile has no recording with this epgId.
   */
  Recording getRecordingByEpg(long epgId, long profileId);
}
