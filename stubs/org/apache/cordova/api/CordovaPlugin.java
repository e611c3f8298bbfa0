// Stand-in for Cordova 2.x's plug-in API (org.apache.cordova.api), which no registry serves.
package org.apache.cordova.api;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Base of a plug-in: the host calls execute for each cordova.exec of the web page.
 */
public class CordovaPlugin {
    /** Returns false: an action this plug-in does not know. */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }
}
