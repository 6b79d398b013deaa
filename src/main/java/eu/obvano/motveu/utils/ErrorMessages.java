/*
 * Picks the string resource for an error message. The Resource variant maps MiddlewareException
 * codes through MiddlewareErrorMapper and falls back to the Throwable variant.
 */
package eu.obvano.motveu.utils;

import eu.obvano.motveu.data.Resource;

import java.io.IOException;

import pk.beesports.beesports.R;

/**
 * Message for a failed request: by its middleware error code where it has one, else by its error.
 */
public class ErrorMessages {

    /**
     * A network failure (no connection, timeout) gets its own text; any other error gets the
     * generic API error text.
     */
    public static int getMessageResId(Throwable error) {
        // A null error is not an IOException, so it gets the generic text.
        return error instanceof IOException ? R.string.message_network_error : R.string.message_generic_api_error;
    }

    /**
     * A middleware error maps by its code, any other error by its type, and a missing error gets
     * the generic API error text.
     */
    public static int getMessageResId(Resource<?> resource) {
        if (resource.error instanceof MiddlewareException) {
            return MiddlewareErrorMapper.getMessageRes(((MiddlewareException) resource.error).getErrorCode());
        }
        // Errors that are not MiddlewareException, including null, fall through to the Throwable
        // check.
        return getMessageResId(resource.error);
    }
}
