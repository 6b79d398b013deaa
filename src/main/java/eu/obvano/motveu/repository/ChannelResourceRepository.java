/*
 * Serves channel lists, single channels and stream requests through ResourceRepository. Every
 * channel read goes through serve, which hands load a refresh flag, a request for all channels of
 * a type, a save into the store and the store's LiveData for that read. Filters and ids only
 * narrow the stored LiveData, never the request. getStream sends the device identity, the avoided
 * edges and the pin, with no store behind it.
 */
package eu.obvano.motveu.repository;

import androidx.lifecycle.LiveData;

import eu.obvano.motveu.api.ChannelApi;
import eu.obvano.motveu.data.Resource;
import eu.obvano.motveu.data.ResourceRepository;
import eu.obvano.motveu.model.Channel;
import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.model.TvStream;
import eu.obvano.motveu.responses.LoginResponse;
import eu.obvano.motveu.utils.DeviceUtils;
import eu.obvano.motveu.utils.EdgePreferences;

import java.util.List;

/**
 * Channels from the middleware, saved to the channel store and served from it. The channels of a
 * type are requested again once the store holds them longer than the staleness limit.
 */
public class ChannelResourceRepository extends ResourceRepository {

    private final ChannelRepository store;
    private final ChannelApi api;

    public ChannelResourceRepository(LoginResponse login, Profile profile, ChannelRepository store, ChannelApi api) {
        super(login, profile);
        this.store = store;
        this.api = api;
    }

    /**
     * Channels of every type.
     */
    public LiveData<Resource<List<Channel>>> getChannels() {
        // The null type reaches both the staleness check and the request body.
        return getChannels(null, false);
    }

    /**
     * The filters only narrow what the store serves; the request is for the whole type. Null or
     * empty filters add no condition.
     */
    public LiveData<Resource<List<Channel>>> getChannels(String type, List<Long> categoryIds, String nameFilter) {
        // Never forced. The store query sees the filters, while the request sees only the type.
        return serve(type, false, store.queryChannels(type, categoryIds, nameFilter));
    }

    /**
     * With force the channels are requested even when the stored ones are fresh.
     */
    public LiveData<Resource<List<Channel>>> getChannels(String type, boolean force) {
        return serve(type, force, store.getChannelsByType(type));
    }

    public boolean shouldRefreshChannels(String type) {
        // The last update is read per type, so a fresh list of one type does not stop another type
        // from refreshing.
        return isStale(store.getLastUpdated(type));
    }

    public Channel getChannel(long channelId) {
        // Reads the store only and makes no request.
        return store.getChannel(channelId);
    }

    /**
     * The channel from the store, after the channels are requested if they are stale. The data is
     * null when no channel has this id.
     */
    public LiveData<Resource<Channel>> getChannelLive(long channelId) {
        // The refresh check uses the null type, the same key that getChannels() uses.
        return serve(null, false, store.getChannelLive(channelId));
    }

    /**
     * eventId 0 asks for the live stream, another id for that event's catch-up.
     */
    public LiveData<Resource<TvStream>> getStream(long channelId, long eventId, String pin) {
        // Only the request and null go to load, so no stored read and no save are given for the
        // stream. The stream is always asked for as dash.
        return load(api.getStream(auth(), body(
                "devices_identification", DeviceUtils.getDeviceIdentification(),
                "devices_hash", DeviceUtils.getDeviceHash(),
                "nonpreferredEdgesIds", EdgePreferences.getInstance().getNonPreferredEdgeIds(),
                "channels_id", channelId,
                "epg_events_id", eventId,
                "type", "dash",
                "pin", pin)), null);
    }

    /**
     * Serves stored from the store, after requesting and saving the channels of the type when
     * forced or stale.
     */
    private <T> LiveData<Resource<T>> serve(String type, boolean force, LiveData<T> stored) {
        // The save's result callback does nothing, so nothing here waits for the save to finish.
        return load(force || shouldRefreshChannels(type), api.getChannels(auth(), body("type", type)),
                channels -> store.saveChannels(type, channels, saved -> { }), stored);
    }
}
