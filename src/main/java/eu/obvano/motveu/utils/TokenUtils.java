/*
 * Builds the Bearer authorization value from the customer's token.
 */
package eu.obvano.motveu.utils;

public class TokenUtils {

    /**
     * The auth header for requests made before a profile is chosen.
     */
    public static String format(String customersToken) {
        return "Bearer " + customersToken;
    }
}
