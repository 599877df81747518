/*
 * Unchecked exception for this library; its constructors take a cause, a plain message, or a
 * template filled through String.format.
 */
package com.dorvilin.elsearch.server.client.exceptions;

public class ESException extends RuntimeException {

    public ESException(Throwable ex) {
        super(ex);
    }

    public ESException(String message) {
        super(message);
    }

    /**
     * A template that does not match its params, such as "%d" with "x", makes String.format throw
     * here.
     */
    public ESException(String messageTemplate, Object... params) {
        super(String.format(messageTemplate, params));
    }

    public ESException(String message, Throwable ex) {
        super(message, ex);
    }

    public ESException(Throwable ex, String messageTemplate, Object... params) {
        super(String.format(messageTemplate, params), ex);
    }

}
