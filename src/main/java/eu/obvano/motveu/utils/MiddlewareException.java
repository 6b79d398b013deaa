/*
 * Exception carrying a middleware error code; getMessage returns the JSON payload passed in, and
 * getErrorCode returns the code.
 */
package eu.obvano.motveu.utils;

/**
 * A middleware error status with the response payload, as JSON, for its message.
 */
public class MiddlewareException extends Exception {

    private final int errorCode;

    public MiddlewareException(int errorCode, String json) {
        super(json);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
