/*
 * Declares storage for VOD items grouped by a nullable category id: a live list per group, plain
 * and live lookup by id, single and bulk saves, and the group's newest update time.
 */
package eu.obvano.motveu.repository;

import androidx.lifecycle.LiveData;

import eu.obvano.motveu.model.Vod;

import java.util.Date;
import java.util.List;

public interface VodRepository extends Repository {
  LiveData<List<Vod>> getVodsLive(Long categoryId);
  
  Vod getVod(long vodId);
  
  void saveVod(Vod vod);
  
  void saveVods(List<Vod> vods, Long categoryId);
  
  LiveData<Vod> getVodLive(long vodId);
  
  Date getLastUpdated(Long categoryId);
}
