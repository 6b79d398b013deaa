/*
 * Holds the state behind an EPG event detail screen, where a channel id and an event id choose
 * which event, channel, recommendations and recording status the screen observes. getEvent and
 * setEventId feed the channel and event LiveData from the repositories into one mediator, so the
 * event is published only after its channel has loaded. setEventId also moves the recommendations
 * mediator to the new event when that mediator exists. Recording actions and the canPlay and
 * canRecord checks all use the current eventId, and the Realm-backed repositories share one Realm
 * opened in the constructor and closed in onCleared.
 */
package eu.obvano.motveu.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import eu.obvano.motveu.api.ChannelApi;
import eu.obvano.motveu.api.EpgApi;
import eu.obvano.motveu.api.HomepageApi;
import eu.obvano.motveu.api.RecordingApi;
import eu.obvano.motveu.repository.ChannelResourceRepository;
import eu.obvano.motveu.data.EpgEventRepository;
import eu.obvano.motveu.data.HomepageRepository;
import eu.obvano.motveu.data.RecordingRepository;
import eu.obvano.motveu.data.Resource;
import eu.obvano.motveu.model.Channel;
import eu.obvano.motveu.model.EpgEvent;
import eu.obvano.motveu.model.EpgRating;
import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.model.Recommendation;
import eu.obvano.motveu.model.Recording;
import eu.obvano.motveu.model.Vendor;
import eu.obvano.motveu.repository.EpgRatingRepository;
import eu.obvano.motveu.repository.realm.EpgEventDao;
import eu.obvano.motveu.repository.realm.RealmChannelRepository;
import eu.obvano.motveu.repository.realm.RealmEpgLastUpdateRepository;
import eu.obvano.motveu.repository.realm.RealmEpgRatingRepository;
import eu.obvano.motveu.repository.realm.RealmRecordingRepository;
import eu.obvano.motveu.responses.LoginResponse;
import eu.obvano.motveu.utils.EpgTextFormatter;
import eu.obvano.motveu.utils.ServiceLocator;

import io.realm.Realm;

import java.util.List;

public class EpgDetailViewModel extends ViewModel {
    /**
     * Opened once per view model and passed to each Realm repository built in the constructor, so
     * it has to stay open until onCleared.
     */
    private final Realm realm;

    private final EpgRatingRepository ratingRepository;
    private final HomepageRepository recommendationRepository;
    private final ChannelResourceRepository channelRepository;
    private final EpgEventRepository eventRepository;
    private final Vendor vendor;
    private final RecordingRepository recordingRepository;

    /**
     * When false, setChannelId and setEventId ignore new values once their id is non-zero, so the
     * first non-zero id is kept.
     */
    private boolean allowChanges = true;

    /**
     * Zero means unset; getEvent creates sources only when both ids are above zero.
     */
    private long channelId;
    private long eventId;
    private LiveData<Resource<EpgEvent>> eventSource;
    private LiveData<Resource<Channel>> channelSource;
    /**
     * This is the LiveData handed to observers; setEventId swaps its sources instead of replacing
     * it, so observers keep the same object when the event changes.
     */
    private MediatorLiveData<Resource<EpgEvent>> eventResult;
    private LiveData<Resource<List<Recommendation>>> recommendationsSource;
    private MediatorLiveData<Resource<List<Recommendation>>> recommendationsResult;
    private LiveData<Resource<List<Recording>>> recordings;

    public EpgDetailViewModel(LoginResponse loginResponse, Profile profile, Vendor vendor) {
        this.vendor = vendor;

        realm = Realm.getDefaultInstance();

        RealmChannelRepository realmChannelRepository = new RealmChannelRepository(realm);
        EpgEventDao epgEventDao = new EpgEventDao(realm);
        RealmEpgLastUpdateRepository epgLastUpdateRepository = new RealmEpgLastUpdateRepository(realm);
        ratingRepository = new RealmEpgRatingRepository(realm);
        RealmRecordingRepository recordingStore = new RealmRecordingRepository(realm);

        // The API services come from the shared ServiceLocator; most repositories pair a service
        // with a Realm store, while HomepageRepository gets only its service.
        ChannelApi channelApi = ServiceLocator.getInstance().createMwService(ChannelApi.class);
        EpgApi epgApi = ServiceLocator.getInstance().createMwService(EpgApi.class);
        HomepageApi homepageApi = ServiceLocator.getInstance().createMwService(HomepageApi.class);
        RecordingApi recordingApi = ServiceLocator.getInstance().createMwService(RecordingApi.class);

        this.channelRepository = new ChannelResourceRepository(loginResponse, profile, realmChannelRepository, channelApi);
        this.eventRepository = new EpgEventRepository(loginResponse, profile, epgEventDao, epgLastUpdateRepository, epgApi);
        this.recommendationRepository = new HomepageRepository(loginResponse, profile, homepageApi);
        this.recordingRepository = new RecordingRepository(loginResponse, profile, recordingStore, recordingApi);
    }

    /**
     * A synchronous lookup by the current eventId that is true when the repository returns a
     * recording; isRecording and canRecord both depend on it.
     */
    private boolean checkRecording() {
        Recording recording = recordingRepository.getRecordingByEpg(eventId);
        return recording != null;
    }

    public void setAllowChanges(boolean allowChanges) {
        this.allowChanges = allowChanges;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        realm.close();
    }

    /**
     * Uses whatever eventId is set at the moment of the call.
     */
    public LiveData<Resource<Recording>> addRecording() {
        return recordingRepository.addRecording(eventId);
    }

    public LiveData<Resource<EpgEvent>> getEvent() {
        // Both ids must be positive before any source is created. Otherwise a fresh empty mediator
        // replaces eventResult, and a later setEventId feeds the sources into it because
        // eventResult is then non-null.
        if (channelId > 0 && eventId > 0) {
            // Built once; later calls return the same mediator even after the ids change, because
            // setEventId handles the rewiring.
            if (eventResult == null) {
                if (channelSource == null) {
                    channelSource = channelRepository.getChannelLive(channelId);
                }

                if (eventSource == null) {
                    eventSource = eventRepository.getEventLive(eventId);
                }

                eventResult = new MediatorLiveData<>();
                // Relay the channel state until it loads, then switch to the event source.
                eventResult.addSource(channelSource, resource -> {
                    // For example, a channel LOADING value makes the result loading. A later
                    // SUCCESS stops listening to the channel, and from then on each event value
                    // passes through unchanged. An ERROR carries only the channel's message, with
                    // no data.
                    switch (resource.status) {

                        case ERROR:
                            eventResult.setValue(Resource.error(resource.message));
                            break;
                        case LOADING:
                            eventResult.setValue(Resource.loading());
                            break;
                        case SUCCESS:
                            eventResult.removeSource(channelSource);
                            // Clearing the field marks the channel gate as passed, so setEventId
                            // finds no channel source left to remove.
                            channelSource = null;
                            eventResult.addSource(eventSource, eventResult::setValue);
                            break;
                    }
                });
            }
        } else {
            eventResult = new MediatorLiveData<>();
        }

        return eventResult;
    }

    public LiveData<Resource<List<Recommendation>>> getRecommendations() {
        // Created once and tied to the eventId at the first call; when eventId changes later,
        // setEventId swaps the source inside this mediator.
        if (recommendationsResult == null) {
            if (recommendationsSource == null) {
                recommendationsSource = recommendationRepository.getRecommendations(eventId);
            }

            recommendationsResult = new MediatorLiveData<>();
            recommendationsResult.addSource(recommendationsSource, recommendationsResult::setValue);
        }

        return recommendationsResult;
    }

    /**
     * The recordings from the store, requested first when it has none yet or they are stale, so
     * that isRecording and canRecord know them.
     */
    public LiveData<Resource<List<Recording>>> getRecordings() {
        if (recordings == null) recordings = recordingRepository.getRecordings();
        return recordings;
    }

    public Vendor getVendor() {
        return vendor;
    }

    public LiveData<Resource<Object>> deleteRecording() {
        return recordingRepository.deleteRecording(eventId);
    }

    public boolean isRecording() {
        return checkRecording();
    }

    public boolean canPlay() {
        // Reads only the latest cached value, so it returns false until event data has been
        // delivered, for example while the channel is still loading.
        if (eventResult != null && eventResult.getValue() != null && eventResult.getValue().data != null) {
            return EpgTextFormatter.isPlayable(eventResult.getValue().data);
        }

        return false;
    }

    public boolean canRecord() {
        if (eventResult != null && eventResult.getValue() != null && eventResult.getValue().data != null) {
            // Combines the event with whether a recording already exists for eventId; false before
            // event data arrives.
            return EpgTextFormatter.isRecordable(eventResult.getValue().data, checkRecording());
        }

        return false;
    }

    public void setChannelId(long channelId) {
        // A zero current id always lets the new value through, so the first assignment happens
        // even when changes are locked.
        if (this.channelId != 0 && !allowChanges) {
            return;
        }

        this.channelId = channelId;
    }

    public void setEventId(long eventId) {
        if (this.eventId != 0 && !allowChanges) {
            return;
        }

        this.eventId = eventId;

        // The old sources are captured before they are replaced, so exactly those are detached
        // from the mediator and stop feeding it.
        LiveData<Resource<Channel>> oldChannel = channelSource;
        LiveData<Resource<EpgEvent>> oldEvent = eventSource;

        if (eventResult != null) {
            if (oldChannel != null) {
                eventResult.removeSource(oldChannel);
            }

            if (oldEvent != null) {
                eventResult.removeSource(oldEvent);
            }

            // Reached only when eventResult exists. setChannelId must have been called first, or
            // this throws after the old sources have already been detached.
            if (channelId == 0) {
                throw new IllegalStateException("Channel id is not set.");
            }

            channelSource = channelRepository.getChannelLive(channelId);

            if (eventId == 0) {
                throw new IllegalStateException("Event id is not set.");
            }

            eventSource = eventRepository.getEventLive(eventId);

            // Uses the same channel-then-event gating as getEvent, so a new event is again
            // published only after its channel loads.
            eventResult.addSource(channelSource, resource -> {
                switch (resource.status) {

                    case ERROR:
                        eventResult.setValue(Resource.error(resource.message));
                        break;
                    case LOADING:
                        eventResult.setValue(Resource.loading());
                        break;
                    case SUCCESS:
                        eventResult.removeSource(channelSource);
                        channelSource = null;
                        eventResult.addSource(eventSource, eventResult::setValue);
                        break;
                }
            });
        }

        // Recommendations are rewired only if getRecommendations has already been called;
        // otherwise the new eventId is used at their first request.
        if (recommendationsResult != null) {
            if (recommendationsSource != null) {
                recommendationsResult.removeSource(recommendationsSource);
            }

            recommendationsSource = recommendationRepository.getRecommendations(eventId);
            recommendationsResult.addSource(recommendationsSource, recommendationsResult::setValue);
        }
    }

    public EpgRating getRating(int rating) {
        return ratingRepository.getEpgRating(rating);
    }
}
