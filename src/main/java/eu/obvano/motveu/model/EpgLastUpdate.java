/*
 * Realm record with no primary key holding a customer id, a from/to pair, a channels string and a
 * timestamp, all given to the five-argument constructor; the empty constructor lets Realm create
 * instances.
 */
package eu.obvano.motveu.model;

import io.realm.RealmModel;

public class EpgLastUpdate implements RealmModel {
    private long customerId;
    private long from;
    private long to;
    private String channels;
    private long timestamp;

    public EpgLastUpdate() {
    }

    public EpgLastUpdate(long customerId, long from, long to, String channels, long timestamp) {
        this.customerId = customerId;
        this.from = from;
        this.to = to;
        this.channels = channels;
        this.timestamp = timestamp;
    }
}
