/*
 * Declares lookup of an EPG rating by age and a save of rating strings that reports success by
 * callback.
 */
package eu.obvano.motveu.repository;

import eu.obvano.motveu.model.EpgRating;

import java.util.List;

public interface EpgRatingRepository extends Repository {
  EpgRating getEpgRating(long age);
  
  void saveEpgRatings(List<String> epgRatings, Callback<Boolean> callback);
}
