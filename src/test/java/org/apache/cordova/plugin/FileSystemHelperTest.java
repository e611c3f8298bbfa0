/*
 * Checks FileSystemHelper's folder actions by running each one through a fresh callback, as the
 * host would, and parsing the OK message as a JSON object. That object's boolean status says
 * whether the step worked, and sdDirEnumerate also gives a comma-joined list of names. Calls that
 * find nothing to do still answer OK. An unknown action delivers an ERROR whose message is
 * INVALID_ACTION, unlike ExtractZipFile, which delivers nothing.
 */
package org.apache.cordova.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileSystemHelperTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Runs one action as the host does and returns what the callback delivered. */
	private PluginResult exec(String action, Object... args) {
		CallbackContext callback = new CallbackContext();
		// Arrays.asList gives JSONArray one element per argument, including JSONObject arguments;
		// the boolean from execute is ignored here.
		new FileSystemHelper().execute(action, new JSONArray(Arrays.asList(args)), callback);
		return callback.getResult();
	}

	private JSONObject answer(String action, Object... args) throws Exception {
		PluginResult result = exec(action, args);
		assertEquals(PluginResult.Status.OK, result.getStatus());
		// Fails on a result that is not OK before trying to parse its message.
		return new JSONObject(result.getMessage());
	}

	@Test
	public void createsAndChecksNestedFolders() throws Exception {
		File dir = new File(tmp.getRoot(), "a/b/c");

		assertTrue(answer("sdCreateDir", dir.getPath()).getBoolean("status"));
		assertTrue(dir.isDirectory());
		// Creating a folder that already exists still reports true.
		assertTrue(answer("sdCreateDir", dir.getPath()).getBoolean("status"));

		assertTrue(answer("sdCheckDir", dir.getPath()).getBoolean("status"));
		assertFalse(answer("sdCheckDir", new File(tmp.getRoot(), "none").getPath()).getBoolean("status"));
	}

	@Test
	public void enumeratesTheNamesInAFolder() throws Exception {
		tmp.newFolder("dir", "a");
		tmp.newFile("dir/b");

		JSONObject answer = answer("sdDirEnumerate", new File(tmp.getRoot(), "dir").getPath());

		assertTrue(answer.getBoolean("status"));
		String list = answer.getString("list");
		// Listing order is not fixed, so both orders pass; a missing folder gives an empty list.
		assertTrue(list.equals("a,b") || list.equals("b,a"));
		assertEquals("", answer("sdDirEnumerate", new File(tmp.getRoot(), "none").getPath()).getString("list"));
	}

	@Test
	public void renamesAFolder() throws Exception {
		File old = tmp.newFolder("old");
		File renamed = new File(tmp.getRoot(), "new");
		// The new name goes in a JSONObject, passed as the second argument under fileNameNew.
		JSONObject newName = new JSONObject().put("fileNameNew", renamed.getPath());

		assertTrue(answer("sdRenameDir", old.getPath(), newName).getBoolean("status"));
		assertTrue(renamed.isDirectory());
		assertFalse(old.exists());

		// The old folder is gone now, so renaming it again reports false.
		assertFalse(answer("sdRenameDir", old.getPath(), newName).getBoolean("status"));
		// no new name: nothing to rename to
		assertFalse(answer("sdRenameDir", renamed.getPath(), new JSONObject()).getBoolean("status"));
		assertTrue(renamed.isDirectory());
	}

	@Test
	public void removesAFolderAndAllUnderIt() throws Exception {
		// newFolder("dir", "sub") returns dir/sub, so getParentFile gives dir.
		File dir = tmp.newFolder("dir", "sub").getParentFile();
		tmp.newFile("dir/sub/f");
		tmp.newFile("dir/g");

		assertTrue(answer("sdRemoveDir", dir.getPath()).getBoolean("status"));
		assertFalse(dir.exists());
		// Removing a folder that is already gone still reports true.
		assertTrue(answer("sdRemoveDir", dir.getPath()).getBoolean("status"));
	}

	@Test
	public void anUnknownActionIsAnError() {
		PluginResult result = exec("sdCopyDir", "x");

		assertEquals(PluginResult.Status.ERROR, result.getStatus());
		assertEquals("INVALID_ACTION", result.getMessage());
	}
}
