/*
 * Lookup that maps a numeric rating value to its EpgRating for display.
 */
package eu.obvano.motveu.utils;

import eu.obvano.motveu.model.EpgRating;

/**
 * Looks up the rating for a rating value. The result is null when the rating is unknown.
 */
public interface RatingResolver {

    EpgRating getRating(int rating);
}
