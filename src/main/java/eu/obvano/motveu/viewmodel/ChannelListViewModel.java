/*
 * View model for the channel list and its EPG. getChannels and getEpgEvents each create their
 * MediatorLiveData once and return it afterwards. Filter setters and reloads remove the old
 * repository LiveData from the mediator and add a new one, so observers stay attached across
 * queries. One Realm instance backs both repositories and is closed in onCleared.
 */
package eu.obvano.motveu.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import eu.obvano.motveu.api.ChannelApi;
import eu.obvano.motveu.api.EpgApi;
import eu.obvano.motveu.repository.realm.EpgEventDao;
import eu.obvano.motveu.repository.realm.RealmChannelRepository;
import eu.obvano.motveu.repository.realm.RealmEpgLastUpdateRepository;
import eu.obvano.motveu.model.Channel;
import eu.obvano.motveu.model.Edge;
import eu.obvano.motveu.model.EpgEvent;
import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.repository.ChannelResourceRepository;
import eu.obvano.motveu.data.EpgEventRepository;
import eu.obvano.motveu.data.Resource;
import eu.obvano.motveu.responses.LoginResponse;
import eu.obvano.motveu.utils.ServiceLocator;

import io.realm.Realm;

import java.util.List;

/**
 * Exposes channels filtered by channel type, channel IDs and search text, plus EPG events. Both go
 * through stable mediators whose sources are swapped when filters change.
 */
public class ChannelListViewModel extends ViewModel {
    /**
     * Opened on the thread that builds the model; every store created in the constructor shares
     * it.
     */
    private final Realm realm;
    
    /**
     * Captured when channels are first built. setChannelType alone does not re-query.
     */
    private String channelType;
    private String searchText;
    /**
     * Null until getChannels runs; updateChannels and reloadChannels work on it only after that.
     */
    private MediatorLiveData<Resource<List<Channel>>> channelsResult;
    private LiveData<Resource<List<Channel>>> channels;
    private MediatorLiveData<Resource<List<EpgEvent>>> epgEventsResult;
    private LiveData<Resource<List<EpgEvent>>> epgEvents;
    private final ChannelResourceRepository channelRepository;
    private final EpgEventRepository epgRepository;
    /**
     * Null until setChannelIds runs, so a query made before then receives null ids.
     */
    private List<Long> channelIds;
    
    public ChannelListViewModel(LoginResponse loginResponse, Profile profile, Edge edge) {
        super();
        
        realm = Realm.getDefaultInstance();
        RealmChannelRepository channelStore = new RealmChannelRepository(realm);
        EpgEventDao epgStore = new EpgEventDao(realm);
        RealmEpgLastUpdateRepository epgLastUpdateStore = new RealmEpgLastUpdateRepository(realm);
        
        // Both APIs use the middleware URL that is current when the model is built.
        ChannelApi channelApi = ServiceLocator.getInstance().createMwService(ChannelApi.class);
        EpgApi epgApi = ServiceLocator.getInstance().createMwService(EpgApi.class);
        
        this.channelRepository = new ChannelResourceRepository(loginResponse, profile, channelStore, channelApi);
        this.epgRepository = new EpgEventRepository(loginResponse, profile, epgStore, epgLastUpdateStore, epgApi);
        // Starting from an empty string makes an initial setSearchText("") a no-op.
        this.searchText = "";
    }
    
    @Override
    protected void onCleared() {
        super.onCleared();
        realm.close();
    }
    
    public List<Long> getChannelIds() {
        return this.channelIds;
    }
    
    /**
     * The first call captures the current channelType, channelIds and searchText.
     */
    public LiveData<Resource<List<Channel>>> getChannels() {
        if (channelsResult != null) {
            return channelsResult;
        }
        
        if (this.channels == null) {
            // Values given earlier through setChannelType, setChannelIds or setSearchText apply to
            // this first query.
            channels = channelRepository.getChannels(channelType, channelIds, searchText);
        }
        
        channelsResult = new MediatorLiveData<>();
        channelsResult.addSource(channels, channelsResult::setValue);
        
        return channelsResult;
    }
    
    public MediatorLiveData<Resource<List<EpgEvent>>> getEpgEvents() {
        if (epgEventsResult != null) {
            return epgEventsResult;
        }
        
        if (this.epgEvents == null) {
            // Takes no arguments, so the same query runs here and on every reload.
            epgEvents = epgRepository.getEpgEvents();
        }
        
        epgEventsResult = new MediatorLiveData<>();
        epgEventsResult.addSource(epgEvents, epgEventsResult::setValue);
        
        return epgEventsResult;
    }
    
    public String getSearchText() {
        return searchText;
    }
    
    /**
     * Requires getChannels to have run first. The forced reload is keyed by the channel type only.
     */
    public void reloadChannels() {
        if (channels != null) {
            channelsResult.removeSource(channels);
        }
        
        // The true argument requests the forced load. channelIds and searchText are not passed; a
        // later setChannelIds or setSearchText re-applies all filters through updateChannels.
        channels = channelRepository.getChannels(channelType, true);
        channelsResult.addSource(channels, channelsResult::setValue);
    }
    
    /**
     * Reloads only when the repository reports the channels for this channel type as stale.
     */
    public void refreshChannelsIfStale() {
        // The staleness check uses the same channelType as the reload it may trigger.
        if (channelRepository.shouldRefreshChannels(channelType)) {
            reloadChannels();
        }
    }
    
    /**
     * Requires getEpgEvents to have run first, because epgEventsResult is dereferenced here.
     */
    public void reloadEpgEvents() {
        if (this.epgEvents != null) {
            this.epgEventsResult.removeSource(this.epgEvents);
        }
        
        // Repeats the same query; values from the new source replace the old ones in the mediator.
        this.epgEvents = epgRepository.getEpgEvents();
        this.epgEventsResult.addSource(this.epgEvents, this.epgEventsResult::setValue);
    }
    
    public EpgEvent getEpgEvent(long id) {
        return epgRepository.findEpgEvent(id);
    }
    
    /**
     * Must not be null. An equal list skips the re-query.
     */
    public void setChannelIds(List<Long> channelIds) {
        // Compared with List.equals, so a new list with the same ids in the same order counts as
        // unchanged; while no list has been set, the first call always applies.
        if(channelIds.equals(this.channelIds)) return;
        
        this.channelIds = channelIds;
        updateChannels();
    }
    
    /**
     * Must not be null. An unchanged text skips the re-query.
     */
    public void setSearchText(String searchText) {
        if(searchText.equals(this.searchText)) return;
        
        this.searchText = searchText;
        updateChannels();
    }
    
    public void setChannelType(String channelType) {
        // Takes effect at the next getChannels call, filter change or reload.
        this.channelType = channelType;
    }
    
    // Re-queries channels with the current filters, only once they are observed
    private void updateChannels() {
        // Before anything has requested the channels, changes are only stored; getChannels picks
        // them up on its first call.
        if (channelsResult != null) {
            if(channels != null) channelsResult.removeSource(channels);
            channels = channelRepository.getChannels(channelType, channelIds, searchText);
            channelsResult.addSource(channels, channelsResult::setValue);
        }
    }
}
