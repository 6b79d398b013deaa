package eu.obvano.motveu.utils;

/**
 * Gives the id of the event the player is playing.
 */
public interface NowPlayingProvider {

    /**
     * 0 while no event is known.
     */
    long getNowPlayingEventId();
}
