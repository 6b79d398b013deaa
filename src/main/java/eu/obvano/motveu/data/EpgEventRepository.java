/*
 * Serves EPG events from the event store and refreshes a time window from the middleware. Every
 * public lookup except findEpgEvent picks a window, either the calendar day of a time or a given
 * start and end, and passes it with the store's LiveData to load. That load reads the window's
 * last update, decides whether to ask, builds the request with the window as formatted dates, and
 * saves the answer under the same customer and window.
 */
package eu.obvano.motveu.data;

import android.text.format.DateUtils;

import androidx.lifecycle.LiveData;

import eu.obvano.motveu.api.EpgApi;
import eu.obvano.motveu.model.EpgEvent;
import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.repository.EpgLastUpdateRepository;
import eu.obvano.motveu.repository.realm.EpgEventDao;
import eu.obvano.motveu.responses.LoginResponse;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * EPG events from the middleware, saved to the event store and served from it. The events of a
 * window are requested when its stored last update is an hour old or missing.
 */
public class EpgEventRepository extends ResourceRepository {

    private final EpgEventDao store;
    private final EpgLastUpdateRepository lastUpdates;
    private final EpgApi api;

    public EpgEventRepository(LoginResponse login, Profile profile, EpgEventDao store,
                              EpgLastUpdateRepository lastUpdates, EpgApi api) {
        super(login, profile);
        this.store = store;
        this.lastUpdates = lastUpdates;
        this.api = api;
    }

    /**
     * The event on the channel at that time, from the EPG of that day.
     */
    public LiveData<Resource<EpgEvent>> getEpgEvent(long channelId, Date time) {
        return loadDay(time, store.observeEpgEventAt(channelId, time));
    }

    public LiveData<Resource<EpgEvent>> getEventLive(long eventId) {
        // Uses today's window, whatever day the event is on.
        return loadDay(new Date(), store.observeEpgEvent(eventId));
    }

    /**
     * Every stored event, after today's EPG.
     */
    public LiveData<Resource<List<EpgEvent>>> getEpgEvents() {
        return loadDay(new Date(), store.getAllEpgEvents());
    }

    public LiveData<Resource<List<EpgEvent>>> getEpgEvents(Long[] channelIds, Date start, Date end) {
        // The window is exactly start to end, with no extra hour.
        return load(start.getTime(), end.getTime(), store.observeEpgEvents(channelIds, start, end));
    }

    /**
     * Null when no event has this id.
     */
    public EpgEvent findEpgEvent(long eventId) {
        // Reads the store directly and never asks the middleware.
        return store.findEpgEvent(eventId);
    }

    /**
     * The same window as EpgViewModel's: the day from midnight to an hour past its end.
     */
    private <T> LiveData<Resource<T>> loadDay(Date time, LiveData<T> stored) {
        // Calendar.getInstance uses the device's default time zone, so the bounds are local
        // midnights.
        Calendar cal = Calendar.getInstance();
        cal.setTime(time);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long from = cal.getTimeInMillis();
        // The end is set to 23:59:59 and 59 ms, then moved an hour on, so a day's window runs from
        // its midnight to 00:59:59.059 of the next day.
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 59);
        // add, unlike set, rolls over into the next day.
        cal.add(Calendar.HOUR_OF_DAY, 1);
        return load(from, cal.getTimeInMillis(), stored);
    }

    /**
     * The stored last update is in seconds, and the request asks for changes from an hour before it.
     */
    private <T> LiveData<Resource<T>> load(long from, long to, LiveData<T> stored) {
        // The last update is read for this customer and these exact bounds.
        long timestamp = lastUpdates.getEpgLastUpdateTimestamp(login.getCustomersId(), from, to, null);
        // Dates go out as local time with a numeric offset such as +0100; Locale.US keeps the
        // digits ASCII.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        // Asks only when now, in seconds, is at least 3600 past the stored update: a stored
        // 1,000,000 asks from 1,003,600 on, and the request then sends 996,400. The answer is
        // saved under the same customer and bounds.
        return load(System.currentTimeMillis() / DateUtils.SECOND_IN_MILLIS - timestamp >= 3600,
                api.getEpgEvents(auth(), body("timestamp", timestamp - 3600,
                        "from", sdf.format(new Date(from)), "to", sdf.format(new Date(to)))),
                events -> store.saveEpgEvents(events, login.getCustomersId(), from, to, null, saved -> { }), stored);
    }
}
