/*
 * Requests the placeholder for a channel or a VOD by the asset's id. It hands the call to the base
 * load with no save step, so nothing is stored and every call requests again.
 */
package eu.obvano.motveu.data;

import androidx.lifecycle.LiveData;

import eu.obvano.motveu.api.LockedAssetApi;
import eu.obvano.motveu.model.LockedAssetPlaceholder;
import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.responses.LoginResponse;

/**
 * The placeholders shown instead of locked assets. SUCCESS with data means the asset is locked;
 * SUCCESS with null data means it is not.
 */
public class LockedAssetRepository extends ResourceRepository {

    private final LockedAssetApi api;

    public LockedAssetRepository(LoginResponse login, Profile profile, LockedAssetApi api) {
        super(login, profile);
        this.api = api;
    }

    public LiveData<Resource<LockedAssetPlaceholder>> getChannelPlaceholder(long channelId) {
        // This differs from the VOD call only in endpoint and body key: "channels_id" here,
        // "vods_id" below.
        return load(api.getChannelPlaceholder(auth(), body("channels_id", channelId)), null);
    }

    public LiveData<Resource<LockedAssetPlaceholder>> getVodPlaceholder(long vodId) {
        return load(api.getVodPlaceholder(auth(), body("vods_id", vodId)), null);
    }
}
