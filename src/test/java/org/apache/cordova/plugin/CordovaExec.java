/*
 * Runs one plug-in action off the device: the service name picks a class in this package, built
 * with its no-argument constructor, and its answer is printed as the status plus any message.
 */
package org.apache.cordova.plugin;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part of cordova.exec(ok, fail, service, action, args), run from the command line:
 * mvn -q test -Dtest=CordovaExec -Dservice=... -Daction=... -Dargs='[...]'
 */
@RunWith(RobolectricTestRunner.class)
public class CordovaExec {
	@Test
	public void exec() throws Exception {
		String service = System.getProperty("service");
		String action = System.getProperty("action");
		// An absent -Dargs defaults to an empty array, so actions without arguments still run.
		JSONArray args = new JSONArray(System.getProperty("args", "[]"));

		// An unknown service makes Class.forName throw, and a class that is not a CordovaPlugin
		// fails the cast, so either fails the run instead of printing a status.
		CordovaPlugin plugin = (CordovaPlugin) Class.forName("org.apache.cordova.plugin." + service)
				.getDeclaredConstructor().newInstance();
		CallbackContext callback = new CallbackContext();
		plugin.execute(action, args, callback);

		// nothing delivered: execute returned false, and Cordova answers INVALID_ACTION
		PluginResult result = callback.getResult();
		if (result == null) {
			System.out.println(PluginResult.Status.INVALID_ACTION);
		} else {
			// For example, ERROR with message IO_EXCEPTION prints "ERROR IO_EXCEPTION", and a null
			// message prints the status alone.
			System.out.println(result.getStatus() + (result.getMessage() == null ? "" : " " + result.getMessage()));
		}
	}
}
