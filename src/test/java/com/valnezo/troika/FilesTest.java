/*
 * Checks FilesManager against real files: the shipped project asset, assets bundled with the
 * Android framework, folders under the activity's files directory and a zip built on the spot.
 * What the engine would receive through setJavaReturnedBytes is read back from the Engine call
 * record. A check on those calls therefore depends on the order in which they were made and on the
 * record being cleared first.
 */
package com.valnezo.troika;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valnezo.engine.Engine;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FilesTest extends AppTest {
	/**
	 * The project file as it sits in the source tree, compared byte for byte with what
	 * FilesManager reads through the asset path.
	 */
	private static final File SHIPPED = new File("src/main/assets/application.trproj");

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	@Test
	public void assetsReachTheEngine() throws Exception {
		assertEquals(read(SHIPPED), FilesManager.getTextFromFile("assets/application.trproj"));
		assertEquals(1, FilesManager.doesFileExistInAssets("assets/application.trproj"));
		assertEquals(0, FilesManager.doesFileExistInAssets("assets/missing.txt"));

		// Clears earlier calls so that indices 0, 1 and 2 below refer only to this test's
		// setJavaReturnedBytes calls.
		Engine.clear();
		assertEquals(0, FilesManager.loadAsset("assets/application.trproj"));
		// loadAsset hands over the file's bytes followed by one zero byte; for a file of n bytes,
		// copyOf pads to n + 1 with a 0.
		byte[] expected = Arrays.copyOf(Files.readAllBytes(SHIPPED.toPath()), (int) SHIPPED.length() + 1);
		assertArrayEquals(expected, (byte[]) Engine.calls("setJavaReturnedBytes").get(0).args[0]);

		// A missing asset gives -1 from loadAsset and records no bytes, since the next
		// loadFileFromAssets result is read at index 1.
		assertEquals(-1, FilesManager.loadAsset("assets/missing.txt"));
		FilesManager.loadFileFromAssets("assets/application.trproj");
		FilesManager.loadFileFromAssets("assets/missing.txt");
		assertArrayEquals(expected, (byte[]) Engine.calls("setJavaReturnedBytes").get(1).args[0]);
		// For a missing file loadFileFromAssets still reports, with only the terminating zero
		// byte.
		assertArrayEquals(new byte[] { 0 }, (byte[]) Engine.calls("setJavaReturnedBytes").get(2).args[0]);
	}

	@Test
	public void filesAreCopiedToStorage() throws Exception {
		// the framework's own assets hold the one asset folder here
		byte[] asset = FilesManager.getBytesFromInputStream(activity.getAssets().open("webkit/android-weberror.png"));
		File copied = new File(FilesManager.getInternalMemoryPath() + "android-weberror.png");
		FilesManager.copyAllFilesToInternalStorage("webkit");
		// getBytesFromInputStream returns one byte more than the file holds, so that last byte is
		// trimmed before comparing with the copy.
		assertArrayEquals(Arrays.copyOf(asset, asset.length - 1), Files.readAllBytes(copied.toPath()));
		// Overwriting the copy and copying again shows that a file already in storage is left as
		// it is.
		Files.write(copied.toPath(), "kept".getBytes());
		FilesManager.copyAllFilesToInternalStorage("webkit");
		assertEquals("kept", read(copied));

		File target = new File(activity.getFilesDir(), "a/b/copy.txt");
		// The folders a/b do not exist yet, so copyFile must create them.
		FilesManager.copyFile(copied.getPath(), target.getPath());
		assertEquals("kept", read(target));
		// A source starting with "assets/" is read from the app's assets rather than from the file
		// system.
		FilesManager.copyFile("assets/application.trproj", target.getPath());
		assertEquals(read(SHIPPED), read(target));
	}

	@Test
	public void foldersAreMadeListedAndDeleted() throws Exception {
		String root = activity.getFilesDir() + "/root";
		// createFolder and createPath give 0 when they create the folder and -1 when it already
		// exists.
		assertEquals(0, FilesManager.createFolder(root));
		assertEquals(-1, FilesManager.createFolder(root));
		assertEquals(0, FilesManager.createPath(root + "/x/y"));
		assertEquals(-1, FilesManager.createPath(root + "/x/y"));
		new File(root, "f.txt").createNewFile();

		assertArrayEquals(new String[] { "x" }, FilesManager.listDirectories(root));
		assertArrayEquals(new String[] { "f.txt" }, FilesManager.listFiles(root));
		assertEquals(2, FilesManager.list(root).length);
		assertEquals(1, FilesManager.doesFolderExist(root + "/x"));
		// doesFolderExist answers 0 for a plain file, not only for a missing path.
		assertEquals(0, FilesManager.doesFolderExist(root + "/f.txt"));
		FilesManager.deleteFile(root + "/f.txt");
		assertFalse(new File(root, "f.txt").exists());
		// getTime gives eight date digits, a T, then six time digits.
		assertTrue(FilesManager.getTime().matches("\\d{8}T\\d{6}"));
	}

	@Test
	public void unzipExtractsFoldersAndSkipsEntriesLeadingOutside() throws Exception {
		File zip = new File(activity.getFilesDir(), "in.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// A folder, a file inside it, a top-level file, and one entry whose name climbs out of
			// the target with "..".
			for (String name : new String[] { "dir/", "dir/a.txt", "b.txt", "../evil.txt" }) {
				out.putNextEntry(new ZipEntry(name));
				// Each file's content is its own entry name, so the reads below can tell which
				// entry landed where.
				if (!name.endsWith("/")) out.write(name.getBytes());
				out.closeEntry();
			}
		}
		File target = new File(activity.getFilesDir(), "out");
		FilesManager.unzip(zip.getPath(), target.getPath());
		assertEquals("dir/a.txt", read(new File(target, "dir/a.txt")));
		assertEquals("b.txt", read(new File(target, "b.txt")));
		// evil.txt would land beside "out" in the files directory if the ".." entry were followed.
		assertFalse(new File(activity.getFilesDir(), "evil.txt").exists());
	}
}
