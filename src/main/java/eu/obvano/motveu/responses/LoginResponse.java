/*
 * Login reply holding the customer token and the ids of the customer, main profile, device and
 * viewer.
 */
package eu.obvano.motveu.responses;

import java.io.Serializable;

public class LoginResponse implements Serializable {
    /**
     * The token that AuthHeaders.forProfile builds the request header from.
     */
    private String customersToken;
    private long customersId;
    private long mainProfileId;
    private long motvDeviceId;
    private long viewerId;

    public String getCustomersToken() {
        return customersToken;
    }

    public long getCustomersId() {
        return customersId;
    }

    public long getMainProfileId() {
        return mainProfileId;
    }

    public long getMotvDeviceId() {
        return motvDeviceId;
    }

    public long getViewerId() {
        return viewerId;
    }
}
