/*
 * Immutable holder for a request's outcome, built only through the static factories.
 */
package eu.obvano.motveu.utils;

/**
 * The outcome of one request: status 1 with the data on success, the HTTP or middleware status on
 * an error, the throwable on a failure.
 */
public class Result<T> {

    public final int status;
    public final T data;
    public final Throwable error;

    private Result(int status, T data, Throwable error) {
        this.status = status;
        this.data = data;
        this.error = error;
    }

    /**
     * The data may be null.
     */
    public static <T> Result<T> success(T data) {
        return new Result<>(1, data, null);
    }

    /**
     * Used alike for HTTP codes and for middleware statuses other than 1.
     */
    public static <T> Result<T> httpError(int status) {
        return new Result<>(status, null, null);
    }

    public static <T> Result<T> failure(Throwable error) {
        // Status is 0 both here and in error(), so only the error field tells a failure from an
        // error without a cause.
        return new Result<>(0, null, error);
    }

    /**
     * An error with neither a status nor a throwable.
     */
    public static <T> Result<T> error() {
        return new Result<>(0, null, null);
    }
}
