// Stand-in for Cordova 2.x's plug-in API (org.apache.cordova.api), which no registry serves.
package org.apache.cordova.api;

/**
 * The one answer that a call gets: a status and, where there is one, a message.
 */
public class PluginResult {
    /**
     * Fewer statuses than Cordova's PluginResult.Status, which also has NO_RESULT and others.
     */
    public enum Status {
        OK, ERROR, INVALID_ACTION, MALFORMED_URL_EXCEPTION, IO_EXCEPTION, JSON_EXCEPTION
    }

    private final Status status;
    private final String message;

    public PluginResult(Status status, String message) {
        this.status = status;
        this.message = message;
    }

    public Status getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
