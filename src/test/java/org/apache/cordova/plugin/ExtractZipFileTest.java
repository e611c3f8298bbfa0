/*
 * Checks the extract action of ExtractZipFile: each test builds a zip in a fresh temporary folder,
 * calls execute with its path, and reads the single result the callback kept. Success means every
 * entry is written beside the archive and the archive is no longer open afterwards. Failures must
 * show as an ERROR result whose message names the cause, with nothing written outside the folder.
 */
package org.apache.cordova.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.util.stream.Stream;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtractZipFileTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * JUnit makes a new instance for each test, so every test starts with an empty callback.
	 */
	private final CallbackContext callback = new CallbackContext();

	private boolean extract(JSONArray args) throws Exception {
		return new ExtractZipFile().execute("extract", args, callback);
	}

	private File zip(String... namesAndContents) throws Exception {
		// newFolder throws if "dest" already exists, so this helper can be called only once per
		// test.
		File dir = tmp.newFolder("dest");
		File zip = new File(dir, "archive.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// Arguments come as name, content pairs and need an even count; each content is
			// written as UTF-8.
			for (int i = 0; i < namesAndContents.length; i += 2) {
				out.putNextEntry(new ZipEntry(namesAndContents[i]));
				out.write(namesAndContents[i + 1].getBytes("UTF-8"));
				out.closeEntry();
			}
		}
		return zip;
	}

	/** Whether one of this process's open descriptors (Linux's /proc/self/fd) is the file. */
	private boolean isOpen(File file) throws Exception {
		// toRealPath resolves links, so the path can match the targets under /proc/self/fd.
		Path path = file.toPath().toRealPath();
		try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
			return fds.anyMatch(fd -> {
				try {
					return Files.readSymbolicLink(fd).equals(path);
				} catch (IOException e) {
					return false;
				}
			});
		}
	}

	private void assertError(String message) {
		assertEquals(PluginResult.Status.ERROR, callback.getResult().getStatus());
		assertEquals(message, callback.getResult().getMessage());
	}

	@Test
	public void extractsEveryEntryBesideTheZip() throws Exception {
		File zip = zip("a.txt", "hello", "sub/b.txt", "world");

		extract(new JSONArray().put(zip.getPath()));

		assertEquals(PluginResult.Status.OK, callback.getResult().getStatus());
		assertNull(callback.getResult().getMessage());
		assertEquals("hello", Files.readString(new File(zip.getParentFile(), "a.txt").toPath()));
		assertEquals("world", Files.readString(new File(zip.getParentFile(), "sub/b.txt").toPath()));
		// The archive's stream must be closed once extracting is done.
		assertFalse(isOpen(zip));
	}

	@Test
	public void refusesAnEntryOutsideTheFolder() throws Exception {
		// "../x" resolves to the temporary root beside dest, where the last assertion checks that
		// no x appeared.
		File zip = zip("../x", "evil");

		assertFalse(extract(new JSONArray().put(zip.getPath())));

		assertError("Invalid entry: ../x");
		assertFalse(new File(tmp.getRoot(), "x").exists());
	}

	@Test
	public void aFileThatIsNotAZip() throws Exception {
		File notZip = tmp.newFile("plain.zip");
		Files.writeString(notZip.toPath(), "not a zip");

		extract(new JSONArray().put(notZip.getPath()));

		// A file that is not a zip must report MALFORMED_URL_EXCEPTION as the message of an ERROR,
		// not as the status.
		assertError("MALFORMED_URL_EXCEPTION");
	}

	@Test
	public void aMissingFile() throws Exception {
		extract(new JSONArray().put(new File(tmp.getRoot(), "missing.zip").getPath()));

		assertError("IO_EXCEPTION");
	}

	@Test
	public void noArgument() throws Exception {
		extract(new JSONArray());

		// With empty args the path cannot be read, which must be reported as JSON_EXCEPTION.
		assertError("JSON_EXCEPTION");
	}

	@Test
	public void anotherActionIsNotTaken() throws Exception {
		assertFalse(new ExtractZipFile().execute("unzip", new JSONArray().put("a.zip"), callback));

		// An unknown action returns false and leaves the callback with no result.
		assertNull(callback.getResult());
	}
}
