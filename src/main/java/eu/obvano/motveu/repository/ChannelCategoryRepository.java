/*
 * Declares storage for channel categories: an observable list, a bulk save with no completion
 * callback, and the newest update time.
 */
package eu.obvano.motveu.repository;

import androidx.lifecycle.LiveData;

import eu.obvano.motveu.model.ChannelCategory;

import java.util.Date;
import java.util.List;

public interface ChannelCategoryRepository extends Repository {
  LiveData<List<ChannelCategory>> getChannelCategories();
  
  void saveChannelCategories(List<ChannelCategory> channelCategories);
  
  Date getLastUpdated();
}
