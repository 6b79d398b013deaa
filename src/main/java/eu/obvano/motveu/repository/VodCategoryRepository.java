/*
 * Declares storage for VOD categories grouped by a nullable category id: live lists per group,
 * lookup by id, a bulk save per group, and the group's newest update time.
 */
package eu.obvano.motveu.repository;

import androidx.lifecycle.LiveData;

import eu.obvano.motveu.model.VodCategory;

import java.util.Date;
import java.util.List;

public interface VodCategoryRepository extends Repository {
  LiveData<List<VodCategory>> getVodCategoriesLive(Long categoryId);
  
  VodCategory getVodCategory(long vodCategoryId);
  
  void saveVodCategories(List<VodCategory> vodCategories, Long categoryId);
  
  Date getLastUpdated(Long categoryId);
}
