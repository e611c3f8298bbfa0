// Stand-in for Cordova 2.x's plug-in API (org.apache.cordova.api), which no registry serves.
package org.apache.cordova.api;

import org.json.JSONObject;

/**
 * Carries a call's answer back to the web page; only the first result delivered counts.
 */
public class CallbackContext {
    private PluginResult result;

    public void success() {
        deliver(new PluginResult(PluginResult.Status.OK, null));
    }

    public void success(JSONObject message) {
        deliver(new PluginResult(PluginResult.Status.OK, message.toString()));
    }

    public void error(String message) {
        deliver(new PluginResult(PluginResult.Status.ERROR, message));
    }

    /** The result delivered, or null while there is none. */
    public PluginResult getResult() {
        return result;
    }

    /**
     * Stores the first result; Cordova's CallbackContext sends it to the web view instead.
     */
    private void deliver(PluginResult pluginResult) {
        if (result == null) {
            result = pluginResult;
        }
    }
}
