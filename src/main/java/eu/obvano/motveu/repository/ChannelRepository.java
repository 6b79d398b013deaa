/*
 * Declares storage for channels, read as live lists (all, by type, or filtered by type, categories
 * and name) or as a single copy or live object, with per-type update times, single and bulk saves,
 * and clearing.
 */
package eu.obvano.motveu.repository;

import androidx.lifecycle.LiveData;

import eu.obvano.motveu.model.Channel;

import java.util.Date;
import java.util.List;

public interface ChannelRepository extends Repository {
  LiveData<List<Channel>> getChannels();
  
  LiveData<List<Channel>> queryChannels(String type, List<Long> categoryIds, String nameFilter);
  
  Channel getChannel(long channelId);
  
  Date getLastUpdated(String type);
  
  void saveChannel(Channel channel);
  
  void saveChannels(String type, List<Channel> channels, Callback<Boolean> callback);
  
  LiveData<Channel> getChannelLive(long channelId);
  
  LiveData<List<Channel>> getChannelsByType(String type);
  
  void clear();
}
