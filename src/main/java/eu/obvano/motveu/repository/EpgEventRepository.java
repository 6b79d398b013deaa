/*
 * Declares storage for EPG events: observe one event by id or the event on a channel at a given
 * time, observe events for several channels within a date window, read single events, and save a
 * batch together with the customer, range and channels it belongs to.
 */
package eu.obvano.motveu.repository;

import androidx.lifecycle.LiveData;

import eu.obvano.motveu.model.EpgEvent;

import java.util.Date;
import java.util.List;

public interface EpgEventRepository extends Repository {
  LiveData<EpgEvent> observeEpgEventAt(long channelId, Date timestamp);
  
  LiveData<List<EpgEvent>> observeEpgEvents(Long[] channelsId, Date start, Date end);
  
  EpgEvent getEpgEvent(long eventId);
  
  void saveEpgEvents(List<EpgEvent> epgEvents, long customerId, long from, long to, Long[] channelsId, Callback<Boolean> callback);
  
  LiveData<EpgEvent> observeEpgEvent(final long epgId);
  
  EpgEvent getEpgEventAt(long channelId, Date timestamp);
  
  LiveData<List<EpgEvent>> getAllEpgEvents();
  
  EpgEvent findEpgEvent(long eventId);
}
