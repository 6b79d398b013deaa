package eu.obvano.motveu.utils;

import java.io.IOException;

import pk.beesports.beesports.R;

/**
 * Message for a failed request that has no middleware error code.
 */
public class ErrorMessages {

    /**
     * A network failure (no connection, timeout) gets its own text; any other error gets the
     * generic API error text.
     */
    public static int getMessageResId(Throwable error) {
        return error instanceof IOException ? R.string.message_network_error : R.string.message_generic_api_error;
    }
}
