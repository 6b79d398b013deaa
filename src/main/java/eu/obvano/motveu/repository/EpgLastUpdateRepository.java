/*
 * Declares a lookup of the newest EPG update timestamp for a customer, a from–to range and a set
 * of channels.
 */
package eu.obvano.motveu.repository;

public interface EpgLastUpdateRepository extends Repository {
  long getEpgLastUpdateTimestamp(long customerId, long from, long to, Long[] channelsId);
}
