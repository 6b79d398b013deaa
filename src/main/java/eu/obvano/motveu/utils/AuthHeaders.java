/*
 * Builds the Authorization value naming the customer token and the acting profile.
 */
package eu.obvano.motveu.utils;

public class AuthHeaders {

    /**
     * The customer token header with the profile the request is made for, e.g.
     * "Bearer abc; profile=2".
     */
    public static String forProfile(String customersToken, long profileId) {
        return TokenUtils.format(customersToken) + "; profile=" + profileId;
    }
}
