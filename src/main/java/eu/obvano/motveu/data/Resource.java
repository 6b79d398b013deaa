/*
 * Holds the outcome of one repository load as an immutable value with a status and, depending on
 * it, data, a message or a throwable. The constructor is private, so the static factories are the
 * only way to build one. Each factory sets just the fields its status uses and leaves the rest
 * null.
 */
package eu.obvano.motveu.data;

/**
 * The state of one repository load: LOADING, then SUCCESS with the data (which may be null) or
 * ERROR with a message and, where one caused it, the throwable.
 */
public class Resource<T> {

    public enum ResourceStatus { SUCCESS, ERROR, LOADING }

    public final ResourceStatus status;
    public final T data;
    public final String message;
    /**
     * This is non-null only for errors built from a throwable. Errors built from a plain message
     * carry null here.
     */
    public final Throwable error;

    private Resource(ResourceStatus status, T data, String message, Throwable error) {
        this.status = status;
        this.data = data;
        this.message = message;
        this.error = error;
    }

    public static <T> Resource<T> success(T data) {
        return new Resource<>(ResourceStatus.SUCCESS, data, null, null);
    }

    public static <T> Resource<T> error(String message) {
        return new Resource<>(ResourceStatus.ERROR, null, message, null);
    }

    /**
     * A middleware status arrives as a MiddlewareException with that status as its error code.
     */
    public static <T> Resource<T> error(Throwable error) {
        // The message comes from the throwable's getMessage, so it can be null even when the error
        // is set.
        return new Resource<>(ResourceStatus.ERROR, null, error.getMessage(), error);
    }

    public static <T> Resource<T> loading() {
        return new Resource<>(ResourceStatus.LOADING, null, null, null);
    }
}
