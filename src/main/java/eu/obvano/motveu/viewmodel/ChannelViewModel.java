/*
 * Holds the state of one channel screen: the current channel, the EPG event on it, its stream, a
 * PIN, a filter and the selected ids. Channel and event data reach the UI through MediatorLiveData
 * objects whose single source is swapped when the channel or time changes, so observers keep one
 * object across changes. The channel, EPG and locked-asset repositories are built over one Realm,
 * opened at construction and closed in onCleared, and over services from ServiceLocator. Call
 * setChannelId before loadEpgEvent and getLockedAssets, since both read the current channelId.
 */
package eu.obvano.motveu.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import eu.obvano.motveu.api.ChannelApi;
import eu.obvano.motveu.api.EpgApi;
import eu.obvano.motveu.api.LockedAssetApi;
import eu.obvano.motveu.repository.ChannelResourceRepository;
import eu.obvano.motveu.data.EpgEventRepository;
import eu.obvano.motveu.data.LockedAssetRepository;
import eu.obvano.motveu.data.Resource;
import eu.obvano.motveu.model.Channel;
import eu.obvano.motveu.model.Edge;
import eu.obvano.motveu.model.EpgEvent;
import eu.obvano.motveu.model.LockedAssetPlaceholder;
import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.model.TvStream;
import eu.obvano.motveu.model.Vendor;
import eu.obvano.motveu.repository.realm.EpgEventDao;
import eu.obvano.motveu.repository.realm.RealmChannelRepository;
import eu.obvano.motveu.repository.realm.RealmEpgLastUpdateRepository;
import eu.obvano.motveu.responses.LoginResponse;
import eu.obvano.motveu.utils.ServiceLocator;

import io.realm.Realm;

import java.util.Date;
import java.util.List;

public class ChannelViewModel extends ViewModel {

    private long channelId;
    /**
     * Holds the channelId from before the latest setChannelId call. Setting the same id twice
     * makes both values equal.
     */
    private long previousChannelId;
    /**
     * Set by the event observer. It is 0 when no event has been received or the last resource
     * carried none.
     */
    private long eventId;

    private TvStream stream;
    private String filter;

    private List<Long> selectedIds;

    private LiveData<Resource<Channel>> channelSource;
    private MediatorLiveData<Resource<Channel>> channelLiveData;

    private LiveData<Resource<EpgEvent>> epgEventSource;
    private MediatorLiveData<Resource<EpgEvent>> epgEventLiveData;

    private final ChannelResourceRepository channelRepository;
    private final EpgEventRepository epgRepository;
    private final LockedAssetRepository lockedAssetRepository;

    private final Realm realm;

    private final LoginResponse login;
    private final Profile profile;
    private final Vendor vendor;

    /**
     * Package-private, so instances are created by ViewModelFactory in this package with the
     * session values.
     */
    ChannelViewModel(LoginResponse login, Profile profile, Edge edge, Vendor vendor) {
        this.login = login;
        this.profile = profile;
        this.vendor = vendor;

        realm = Realm.getDefaultInstance();
        RealmChannelRepository channelCache = new RealmChannelRepository(realm);
        EpgEventDao epgDao = new EpgEventDao(realm);
        RealmEpgLastUpdateRepository epgLastUpdateStore = new RealmEpgLastUpdateRepository(realm);

        ChannelApi channelApi = ServiceLocator.getInstance().createMwService(ChannelApi.class);
        EpgApi epgApi = ServiceLocator.getInstance().createMwService(EpgApi.class);
        LockedAssetApi lockedAssetApi = ServiceLocator.getInstance().createMwService(LockedAssetApi.class);

        channelRepository = new ChannelResourceRepository(login, profile, channelCache, channelApi);
        epgRepository = new EpgEventRepository(login, profile, epgDao, epgLastUpdateStore, epgApi);
        lockedAssetRepository = new LockedAssetRepository(login, profile, lockedAssetApi);
    }

    /**
     * Does nothing until getChannelLiveData has created the mediator. The old source is removed
     * first, so a late emission for the previous channel cannot overwrite the new one. The value
     * is reset to null, so observers see no stale channel while the new source loads.
     */
    private void reloadChannel() {
        if (channelLiveData != null) {
            if (channelSource != null) {
                channelLiveData.removeSource(channelSource);
            }
            channelLiveData.setValue(null);
            channelSource = channelRepository.getChannelLive(channelId);
            channelLiveData.addSource(channelSource, channelLiveData::setValue);
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        realm.close();
    }

    public long getChannelId() {
        return channelId;
    }

    public String getFilter() {
        return filter;
    }

    /**
     * The first call creates the mediator and loads the current channelId. Later calls return the
     * same object, which setChannelId refills.
     */
    public LiveData<Resource<Channel>> getChannelLiveData() {
        if (channelLiveData == null) {
            channelLiveData = new MediatorLiveData<>();
            reloadChannel();
        }
        return channelLiveData;
    }

    /**
     * Returns the data of the last emitted resource. It is null before getChannelLiveData is
     * called, right after a channel switch, or while the resource carries no data.
     */
    public Channel getChannel() {
        if (channelLiveData != null && channelLiveData.getValue() != null) {
            return channelLiveData.getValue().data;
        }
        return null;
    }

    /**
     * Only creates the mediator and loads nothing. loadEpgEvent fills it, but loadEpgEvent does
     * nothing until this has been called.
     */
    public LiveData<Resource<EpgEvent>> getEpgEventLiveData() {
        if (epgEventLiveData == null) {
            epgEventLiveData = new MediatorLiveData<>();
        }
        return epgEventLiveData;
    }

    public EpgEvent getEpgEvent() {
        if (epgEventLiveData != null && epgEventLiveData.getValue() != null) {
            return epgEventLiveData.getValue().data;
        }
        return null;
    }

    public TvStream getStream() {
        return stream;
    }

    public long getPreviousChannelId() {
        return previousChannelId;
    }

    public long getEventId() {
        return eventId;
    }

    /**
     * Reads channelId at call time, so a later setChannelId does not retarget the returned
     * LiveData.
     */
    public LiveData<Resource<LockedAssetPlaceholder>> getLockedAssets() {
        return this.lockedAssetRepository.getChannelPlaceholder(this.channelId);
    }

    public LoginResponse getLogin() {
        return login;
    }

    public Profile getProfile() {
        return profile;
    }

    public List<Long> getSelectedIds() {
        return selectedIds;
    }

    public Vendor getVendor() {
        return vendor;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setSelectedIds(List<Long> selectedIds) {
        this.selectedIds = selectedIds;
    }

    /**
     * Sent with each following loadStream request until it is replaced.
     */
    private String pin;

    public void setPin(String pin) {
        this.pin = pin;
    }

    /**
     * Looks up the event on the current channel at timeInMillis. Swapping sources means only the
     * newest lookup feeds the mediator, so an older request that finishes late is ignored.
     */
    public void loadEpgEvent(long timeInMillis) {
        if (epgEventLiveData != null) {
            if (epgEventSource != null) {
                epgEventLiveData.removeSource(epgEventSource);
            }
            epgEventSource = epgRepository.getEpgEvent(channelId, new Date(timeInMillis));
            epgEventLiveData.addSource(epgEventSource, epgEventObserver);
        }
    }

    /**
     * Records the event id before forwarding, so eventId follows the last emitted resource and
     * falls back to 0 when that resource has no event.
     */
    private final Observer<Resource<EpgEvent>> epgEventObserver = resource -> {
        EpgEvent epgEvent = resource != null ? resource.data : null;
        eventId = epgEvent != null ? epgEvent.getId() : 0;
        epgEventLiveData.setValue(resource);
    };

    /**
     * Only the channel is reloaded here, and only if its mediator exists. The EPG event stays as
     * it was, so call loadEpgEvent after switching.
     */
    public void setChannelId(long channelId) {
        previousChannelId = this.channelId;
        this.channelId = channelId;
        reloadChannel();
    }

    /**
     * Each call returns a new mediator, so callers must observe the returned object. A
     * MediatorLiveData listens to its source only while it is observed. stream is cleared at once
     * and then set from each emitted resource, so getStream reflects the latest response.
     */
    public LiveData<Resource<TvStream>> loadStream(long channelId, long eventId) {
        final MediatorLiveData<Resource<TvStream>> result = new MediatorLiveData<>();
        stream = null;
        LiveData<Resource<TvStream>> source = channelRepository.getStream(channelId, eventId, pin);
        result.addSource(source, resource -> {
            stream = resource.data;
            result.setValue(resource);
        });
        return result;
    }
}
