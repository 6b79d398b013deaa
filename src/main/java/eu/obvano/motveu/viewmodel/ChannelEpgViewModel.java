/*
 * View model for one channel's day-by-day EPG screen, with recording actions. The screen must call
 * selectEvent, which creates selectedDate, and setChannel, which sets minDate, before getEpgEvents
 * or the day navigation. getEpgEvents wraps the repository's LiveData for the selected day in a
 * stable MediatorLiveData, and each day change swaps that inner source so observers keep one
 * object. Ratings, events and recordings come from Realm-backed stores that share one Realm opened
 * in the constructor and closed in onCleared.
 */
package eu.obvano.motveu.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import eu.obvano.motveu.api.EpgApi;
import eu.obvano.motveu.api.RecordingApi;
import eu.obvano.motveu.repository.ChannelRepository;
import eu.obvano.motveu.repository.EpgRatingRepository;
import eu.obvano.motveu.repository.realm.EpgEventDao;
import eu.obvano.motveu.repository.realm.RealmChannelRepository;
import eu.obvano.motveu.repository.realm.RealmEpgLastUpdateRepository;
import eu.obvano.motveu.repository.realm.RealmEpgRatingRepository;
import eu.obvano.motveu.repository.realm.RealmRecordingRepository;
import eu.obvano.motveu.model.Channel;
import eu.obvano.motveu.model.EpgEvent;
import eu.obvano.motveu.model.EpgRating;
import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.model.Recording;
import eu.obvano.motveu.data.EpgEventRepository;
import eu.obvano.motveu.data.RecordingRepository;
import eu.obvano.motveu.data.Resource;
import eu.obvano.motveu.responses.LoginResponse;
import eu.obvano.motveu.utils.ServiceLocator;

import io.realm.Realm;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Shows one channel's EPG for a selected day, bounded back by the channel's recording length and
 * forward by five days.
 */
public class ChannelEpgViewModel extends ViewModel {
    /**
     * Opened in the constructor on the creating thread and shared by every store; closed in
     * onCleared.
     */
    private final Realm realm;
    private final EpgRatingRepository ratingRepository;
    private final EpgEventRepository epgRepository;
    private final ChannelRepository channelStore;
    private final RecordingRepository recordingRepository;
    /**
     * Created in selectEvent. Call selectEvent before getSelectedDate, getEpgEvents or the day
     * navigation.
     */
    private MutableLiveData<Calendar> selectedDate;
    private Calendar minDate;
    private Calendar maxDate;
    /**
     * Set by setChannel and read on every load of the day's events.
     */
    private long channelId;
    /**
     * The object handed to observers; it outlives the per-day sources added to it.
     */
    private MediatorLiveData<Resource<List<EpgEvent>>> epgEventsResult;
    /**
     * The current day's source inside epgEventsResult; it is removed when the day changes.
     */
    private LiveData<Resource<List<EpgEvent>>> epgEvents;
    
    public ChannelEpgViewModel(LoginResponse loginResponse, Profile profile) {
        super();
        
        realm = Realm.getDefaultInstance();
        
        this.channelStore = new RealmChannelRepository(realm);
        
        EpgEventDao epgStore = new EpgEventDao(realm);
        RealmEpgLastUpdateRepository epgLastUpdateStore = new RealmEpgLastUpdateRepository(realm);
        this.ratingRepository = new RealmEpgRatingRepository(realm);
        RealmRecordingRepository recordingStore = new RealmRecordingRepository(realm);
        
        // Fixed when the model is created, five days ahead of that moment.
        maxDate = Calendar.getInstance();
        maxDate.add(Calendar.DATE, 5);
        
        // Both APIs use the middleware URL that is current when the model is built.
        EpgApi epgApi = ServiceLocator.getInstance().createMwService(EpgApi.class);
        RecordingApi recordingApi = ServiceLocator.getInstance().createMwService(RecordingApi.class);
        
        this.epgRepository = new EpgEventRepository(loginResponse, profile, epgStore, epgLastUpdateStore, epgApi);
        this.recordingRepository = new RecordingRepository(loginResponse, profile, recordingStore, recordingApi);
        
    }
    
    // Loads the events of the selected channel for the whole selected day
    private LiveData<Resource<List<EpgEvent>>> loadEpgEvents() {
        Date dayStart;
        Date dayEnd;
        // Cloned so that clearing the time does not alter the selected date itself.
        Calendar d = (Calendar) selectedDate.getValue().clone();
        d.set(Calendar.HOUR_OF_DAY, 0);
        d.set(Calendar.MINUTE, 0);
        d.set(Calendar.SECOND, 0);
        dayStart = d.getTime();
        // The window runs from 00:00:00 to 23:59:59 of that day in the calendar's time zone.
        d.set(Calendar.HOUR_OF_DAY, 23);
        d.set(Calendar.MINUTE, 59);
        d.set(Calendar.SECOND, 59);
        dayEnd = d.getTime();
        
        // For a selected time of 14:30, the query spans 00:00:00 to 23:59:59 of that day; only
        // this channel's id is passed, as a one-element array.
        return epgRepository.getEpgEvents(new Long[]{channelId}, dayStart, dayEnd);
    }
    
    public EpgRating getEpgRating(int rating) {
        return ratingRepository.getEpgRating(rating);
    }
    
    @Override
    protected void onCleared() {
        super.onCleared();
        realm.close();
    }
    
    public LiveData<Calendar> getSelectedDate() {
        return selectedDate;
    }
    
    public LiveData<Resource<List<EpgEvent>>> getEpgEvents() {
        // Later calls return the same mediator, so observing again does not start a second load.
        if (epgEventsResult != null) {
            return epgEventsResult;
        }
        
        if (epgEvents == null) {
            epgEvents = loadEpgEvents();
        }
        
        epgEventsResult = new MediatorLiveData<>();
        // Forwards each value of the day's source unchanged.
        epgEventsResult.addSource(epgEvents, epgEventsResult::setValue);
        
        return epgEventsResult;
    }
    
    /**
     * The next day must fall strictly before maxDate. For example, created at 10:00 and selecting
     * today at 10:00: today plus 1 is before today plus 5, so this is true.
     */
    public boolean canGoForward() {
        if(selectedDate.getValue() == null) return false;
        Calendar d = (Calendar) selectedDate.getValue().clone();
        d.add(Calendar.DATE, 1);
        // Clock times are compared too. With maxDate at day+5 10:00, a selection on day+4 at 09:00
        // can still go forward, but one on day+4 at 11:00 cannot.
        return maxDate.after(d);
    }
    
    /**
     * minDate is set in setChannel, which must run first. The previous day must fall strictly
     * after it.
     */
    public boolean canGoBack() {
        if(selectedDate.getValue() == null) return false;
        Calendar d = (Calendar) selectedDate.getValue().clone();
        d.add(Calendar.DATE, -1);
        // Clock times count here as well. With minDate three days back at the moment setChannel
        // ran, a selection two days back can go back only if its clock time is later than that
        // moment.
        return minDate.before(d);
    }
    
    /**
     * Moves forward unconditionally; canGoForward tells whether the new day stays before maxDate.
     */
    public void goNextDay() {
        // Mutates the current Calendar in place. setValue still notifies observers even though it
        // is the same instance.
        Calendar d = selectedDate.getValue();
        d.add(Calendar.DATE, 1);
        selectedDate.setValue(d);
        reloadEpgEvents();
    }
    
    public void goToToday() {
        // Resets to the current moment, clock time included, as a new Calendar instance.
        selectedDate.setValue(Calendar.getInstance());
        reloadEpgEvents();
    }
    
    public void goPreviousDay() {
        // Moves back unconditionally; canGoBack tells whether the new day stays after minDate.
        Calendar d = selectedDate.getValue();
        d.add(Calendar.DATE, -1);
        selectedDate.setValue(d);
        reloadEpgEvents();
    }
    
    /**
     * Requires getEpgEvents to have run first. The old source is removed so an earlier day's load
     * cannot replace the new one.
     */
    public void reloadEpgEvents() {
        epgEventsResult.removeSource(epgEvents);
        // The new load uses the selectedDate and channelId current at this call.
        epgEvents = loadEpgEvents();
        epgEventsResult.addSource(epgEvents, epgEventsResult::setValue);
    }

    /**
     * The recordings from the store, requested first when it has none yet or they are stale, so
     * that hasRecording knows them.
     */
    public LiveData<Resource<List<Recording>>> getRecordings() {
        return recordingRepository.getRecordings();
    }

    /**
     * The id is passed to getRecordingByEpg, so it is an EPG event id, as in addRecording.
     */
    public boolean hasRecording(long id) {
        return recordingRepository.getRecordingByEpg(id) != null;
    }
    
    public LiveData<Resource<Recording>> addRecording(long epgEventId) {
        return recordingRepository.addRecording(epgEventId);
    }
    
    public LiveData<Resource<Object>> deleteRecording(long epgEventId) {
        return recordingRepository.deleteRecording(epgEventId);
    }
    
    /**
     * Returns -1 when the event is absent or no events have loaded.
     */
    public int getEventIndex(long id) {
        // Reads the mediator's latest value, so the index refers to the day that is currently
        // loaded.
        if (epgEventsResult != null && epgEventsResult.getValue() != null && epgEventsResult.getValue().data != null) {
            for (int k = 0; k < epgEventsResult.getValue().data.size(); k++) {
                EpgEvent e = epgEventsResult.getValue().data.get(k);
                // Returns the first match in list order.
                if (e.getId() == id) return k;
            }
        }
        
        return -1;
    }
    
    public void selectEvent(long id) {
        EpgEvent e = epgRepository.findEpgEvent(id);
        
        // Created once and reused, so observers obtained from getSelectedDate keep receiving later
        // changes.
        if(selectedDate == null) {
            selectedDate = new MutableLiveData<>();
        }
        
        // Defaults to now. It moves to the event's start only when the event is found.
        selectedDate.setValue(Calendar.getInstance());
        if (e != null && selectedDate.getValue() != null) {
            selectedDate.getValue().setTime(e.getStart());
        }
    }
    
    /**
     * Sets the earliest browsable day relative to now.
     */
    public void setChannel(long channelId) {
        this.channelId = channelId;
        // Looked up in the local channel store only.
        Channel c = channelStore.getChannel(channelId);
        // Counted from the moment setChannel runs, clock time included.
        minDate = Calendar.getInstance();
        
        // For example, a recording length of 4320 minutes gives 4320 / 1440 = 3 days back; 2000
        // minutes truncates to 1 day.
        if (c != null) {
            // recording length is given in minutes, 1440 per day
            minDate.add(Calendar.DATE, -(c.getRecordingLength() / 1440));
        } else {
            // Without a stored channel the lower bound is two days back.
            minDate.add(Calendar.DATE, -2);
        }
    }
}
