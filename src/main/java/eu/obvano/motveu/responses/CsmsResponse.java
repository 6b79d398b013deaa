/*
 * Generic envelope of a middleware reply: a status code and the typed payload, filled by
 * deserialization.
 */
package eu.obvano.motveu.responses;

public class CsmsResponse<T> {
    private int status;
    private T data;

    public int getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }
}
