package eu.obvano.motveu.utils;

import eu.obvano.motveu.model.Channel;

/**
 * Gives the channel the player has selected.
 */
public interface ChannelSelector {

    /**
     * Null while the channel is loading.
     */
    Channel getSelectedChannel();
}
