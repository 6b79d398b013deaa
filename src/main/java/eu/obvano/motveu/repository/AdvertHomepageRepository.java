/*
 * Declares storage for homepage adverts: a live list, lookup by id, a bulk save reporting success
 * through a callback, the newest update time, and clearing.
 */
package eu.obvano.motveu.repository;

import androidx.lifecycle.LiveData;

import eu.obvano.motveu.model.AdvertHomepage;

import java.util.Date;
import java.util.List;

public interface AdvertHomepageRepository extends Repository {
  LiveData<List<AdvertHomepage>> getAdverts();
  
  AdvertHomepage getAdvert(long advertId);
  
  void saveAdverts(List<AdvertHomepage> adverts, Callback<Boolean> callback);
  
  Date getLastUpdated();
  
  void clear();
}
