/*
 * Turns a middleware error code into a string resource id to show the user; 101 and 903 have their
 * own texts, and every other code falls back to the generic one.
 */
package eu.obvano.motveu.utils;

import pk.beesports.beesports.R;

/**
 * Message for a middleware error code. Codes without a message of their own get the generic API
 * error text.
 */
public class MiddlewareErrorMapper {

    public static int getMessageRes(int code) {
        switch (code) {
            case 101:
                return R.string.message_wrong_login;
            case 903:
                return R.string.mw_exception_903;
            default:
                return R.string.message_generic_api_error;
        }
    }
}
