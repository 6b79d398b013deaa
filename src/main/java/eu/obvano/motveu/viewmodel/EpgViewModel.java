/*
 * Backs the EPG grid: it lists TV channels and keeps a day's programme in the local Realm store in
 * step with the middleware. refreshEpg fetches and saves events for the selected day plus one
 * hour, getEpgEvents observes what is saved, and isRecentlyUpdated compares the stored last update
 * with now. day selects the day for all three (today when null), and channelIds narrows
 * getEpgEvents. The in-flight request is cancelled and the Realm closed in onCleared.
 */
package eu.obvano.motveu.viewmodel;

import android.text.format.DateUtils;
import android.util.LongSparseArray;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import eu.obvano.motveu.api.ChannelApi;
import eu.obvano.motveu.api.EpgApi;
import eu.obvano.motveu.repository.ChannelResourceRepository;
import eu.obvano.motveu.data.Resource;
import eu.obvano.motveu.model.Channel;
import eu.obvano.motveu.model.EpgEvent;
import eu.obvano.motveu.model.EpgEventShell;
import eu.obvano.motveu.model.MwBody;
import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.repository.EpgEventRepository;
import eu.obvano.motveu.repository.EpgLastUpdateRepository;
import eu.obvano.motveu.repository.realm.EpgEventDao;
import eu.obvano.motveu.repository.realm.RealmChannelRepository;
import eu.obvano.motveu.repository.realm.RealmEpgLastUpdateRepository;
import eu.obvano.motveu.responses.CsmsResponse;
import eu.obvano.motveu.responses.LoginResponse;
import eu.obvano.motveu.utils.AuthHeaders;
import eu.obvano.motveu.utils.Result;
import eu.obvano.motveu.utils.ResponseCallback;
import eu.obvano.motveu.utils.ServiceLocator;

import timber.log.Timber;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;

public class EpgViewModel extends ViewModel {

    private final EpgEventRepository epgDao;
    private final EpgLastUpdateRepository epgLastUpdateRepository;
    private final ChannelResourceRepository channelRepository;

    private final Realm realm;
    /**
     * The one request that may be in flight. refreshEpg cancels it before starting another, and
     * onCleared cancels it too.
     */
    private Call<CsmsResponse<List<EpgEvent>>> epgCall;
    private EpgApi mwService;
    private Date date;
    private LongSparseArray<List<EpgEventShell>> epgEventsByChannel;
    private LiveData<Resource<List<Channel>>> channels;
    private Calendar day;
    /**
     * Null means every channel in getEpgEvents.
     */
    private Long[] channelIds;

    private final LoginResponse login;
    private final Profile profile;

    public EpgViewModel(LoginResponse login, Profile profile) {
        this.login = login;
        this.profile = profile;
        realm = Realm.getDefaultInstance();
        RealmChannelRepository channelCache = new RealmChannelRepository(realm);
        this.epgDao = new EpgEventDao(realm);
        this.epgLastUpdateRepository = new RealmEpgLastUpdateRepository(realm);
        ChannelApi channelService = ServiceLocator.getInstance().createMwService(ChannelApi.class);
        mwService = ServiceLocator.getInstance().createMwService(EpgApi.class);
        this.channelRepository = new ChannelResourceRepository(login, profile, channelCache,
                channelService);
    }

    public Calendar getDay() {
        return day;
    }

    public void setDay(Calendar day) {
        this.day = day;
    }

    public Long[] getChannelIds() {
        return channelIds;
    }

    public void setChannelIds(Long[] channelIds) {
        this.channelIds = channelIds;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (epgCall != null) {
            epgCall.cancel();
        }
        realm.close();
    }

    public LiveData<Resource<List<Channel>>> getChannels() {
        // Created once. Later calls return the same LiveData, so every observer shares one load.
        // The TV channels, radios left out.
        if (channels == null) {
            channels = channelRepository.getChannels("channel", false);
        }
        return channels;
    }

    public void ignoreDate(Date date) {

    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }

    /**
     * Answers whether the stored update time is under one hour old. The window runs from midnight
     * to one hour past the end of the day, the same window refreshEpg uses. Example: a last update
     * stored 1800 s ago gives compare 1800, which is below 3600, so true; one stored 4000 s ago
     * gives false.
     */
    public boolean isRecentlyUpdated() {
        long from = startOfDay().getTimeInMillis();

        Calendar cal;
        if (day != null) {
            cal = (Calendar) day.clone();
        } else {
            cal = Calendar.getInstance();
        }
        // 23:59:59 plus the hour added below lands at 00:59:59 on the next day.
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 59);

        // END OF DAY + 1 hour
        cal.add(Calendar.HOUR_OF_DAY, 1);
        long to = cal.getTimeInMillis();

        long timestamp = epgLastUpdateRepository.getEpgLastUpdateTimestamp(login.getCustomersId(), from, to, null);

        Date now = new Date();
        // The stored timestamp is in seconds, so now is divided by 1000 before the difference is
        // taken.
        long compare = now.getTime() / DateUtils.SECOND_IN_MILLIS - timestamp;
        Timber.d("lastUpdateDiff %d", compare);
        return compare < 3600;
    }

    /**
     * Fetches and stores events for the same window as isRecentlyUpdated. The result gets an HTTP
     * status on error and a throwable on failure. Only the latest call runs, so that onCleared can
     * cancel it: it cancels an earlier one, whose result then gets no value.
     */
    public LiveData<Result<Boolean>> refreshEpg() {
        final MutableLiveData<Result<Boolean>> result = new MutableLiveData<>();
        // This window, the customer id and the null argument are passed both to the timestamp
        // lookup and to saveEpgEvents below, so the read and the write use the same key.
        final long from = startOfDay().getTimeInMillis();

        Calendar cal;
        if (day != null) {
            cal = (Calendar) day.clone();
        } else {
            cal = Calendar.getInstance();
        }
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 59);

        // END OF DAY + 1 hour
        cal.add(Calendar.HOUR_OF_DAY, 1);
        final long to = cal.getTimeInMillis();

        long timestamp =
                epgLastUpdateRepository.getEpgLastUpdateTimestamp(login.getCustomersId(), from, to, null);

        // Dates are sent as text with a numeric zone offset such as +0100. Locale.US keeps the
        // digits in ASCII whatever the device locale is.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        // ONE HOUR PAST OFFSET
        Map<String, Object> args = new HashMap<>();
        // The stored last update is moved back 3600 s before it is sent, so the request reaches
        // one hour before that time.
        args.put("timestamp", timestamp - 3600);
        args.put("from", sdf.format(new Date(from)));
        args.put("to", sdf.format(new Date(to)));

        Timber.d(args.toString());

        if (epgCall != null) {
            epgCall.cancel();
        }
        // The auth headers carry the customer token and the profile id.
        epgCall = mwService.getEpgEvents(AuthHeaders.forProfile(login.getCustomersToken(), profile.getId()), new MwBody(args));
        epgCall.enqueue(new ResponseCallback<List<EpgEvent>>() {
            @Override
            protected void onSuccess(List<EpgEvent> body) {
                super.onSuccess(body);

                // Success is set from the save callback, only after the events are stored, so
                // observers of getEpgEvents already see them.
                epgDao.saveEpgEvents(
                        body,
                        login.getCustomersId(),
                        from,
                        to,
                        null,
                        saved -> result.setValue(Result.success(true))
                );
            }

            @Override
            protected void onHttpError(int statusCode, List<EpgEvent> error) {
                super.onHttpError(statusCode, error);
                result.setValue(Result.httpError(statusCode));
            }

            @Override
            protected void onFailure(Throwable t) {
                super.onFailure(t);
                result.setValue(Result.failure(t));
            }
        });

        return result;
    }

    /**
     * The stored events of the day, from midnight to midnight, on the channels of channelIds (every
     * channel when null). The list follows what refreshEpg stores.
     */
    public LiveData<List<EpgEvent>> getEpgEvents() {
        // Example: a day set to 14:30 gives a start at 00:00 that day and an end at 00:00 on the
        // next day.
        Calendar cal = startOfDay();
        Date start = cal.getTime();
        cal.add(Calendar.DATE, 1);
        return epgDao.observeEpgEvents(channelIds, start, cal.getTime());
    }

    /**
     * Midnight at the start of day, or of today when day is null. Cloned so that moving the fields
     * to midnight does not change the caller's day.
     */
    private Calendar startOfDay() {
        Calendar cal = day != null ? (Calendar) day.clone() : Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    public Channel getChannel(long id) {
        return channelRepository.getChannel(id);
    }

    public void setEpgEventsByChannel(LongSparseArray<List<EpgEventShell>> epgEventsByChannel) {
        this.epgEventsByChannel = epgEventsByChannel;
    }

    public LongSparseArray<List<EpgEventShell>> getEpgEventsByChannel() {
        return epgEventsByChannel;
    }

    public EpgEvent getEpgEvent(long scheduleId) {
        return epgDao.getEpgEvent(scheduleId);
    }
}
