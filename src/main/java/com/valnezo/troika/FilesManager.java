/*
 * Copies bundled asset files into app storage, reads asset text or bytes, creates, lists and
 * deletes paths, and unpacks zip archives. Every method that opens assets or builds a storage path
 * uses the Activity stored by init, so init must run first. Asset paths are recognised by
 * containing "assets", and a leading "assets/" is stripped before AssetManager.open. The two asset
 * byte loaders pass their result to native code through setJavaReturnedBytes instead of returning
 * it, and the bytes always carry an extra trailing zero from getBytesFromInputStream. unzip first
 * copies an asset archive into internal storage, then extracts its entries and skips any that
 * resolve outside the target folder.
 */
package com.valnezo.troika;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.format.Time;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FilesManager {
	/**
	 * Activity set by init, used as the source of the AssetManager, the package name and the
	 * internal files directory for every static method here.
	 */
	private static Activity mContext = null;

	/**
	 * Mirrors an asset folder under the external path, creating the target folder first; files
	 * that already exist there are overwritten, since FileOutputStream truncates.
	 */
	public static void copyAllFilesToExternalStorageRecur(String aFolderPath) {
		File f = new File(getExternalMemoryPath() + "/" + aFolderPath);
		f.mkdirs();
		
		AssetManager assetManager = mContext.getAssets();		
		String[] files = null;
		try {
		    files = assetManager.list(aFolderPath);
		} catch (Exception e) {
		    Log.e("read asset directory ERROR", e.toString());
		    e.printStackTrace();
		}
		
		for (int i = 0; i < files.length; i++) {
			
			// A name without a dot, such as "levels", is taken as a subfolder and copied
			// recursively as aFolderPath + "/levels".
			if(!files[i].contains(".")) {
				copyAllFilesToExternalStorageRecur(aFolderPath + "/" + files[i]);
			}
			
			try {
				InputStream in = assetManager.open(aFolderPath + "/" + files[i]);
				OutputStream out = new FileOutputStream(getExternalMemoryPath() + "/" + aFolderPath + "/" + files[i]);
			    copyFile(in, out);
				
			    Log.w("RRR", "Copying: " + aFolderPath + "/" + files[i]);
				in.close();
				out.flush();
				out.close();
			} catch(Exception e) {
				Log.e("copy files ERROR", e.toString());
			    e.printStackTrace();
			}

		}
	}

	/**
	 * Copies the direct entries of an asset folder flat into the root of the internal files
	 * directory, not under aFolderPath, e.g. "init/a.db" becomes files/a.db.
	 */
	public static void copyAllFilesToInternalStorage(String aFolderPath) {
		File f = new File(getInternalMemoryPath() + "/");
		f.mkdirs();

		AssetManager assetManager = mContext.getAssets();		
		String[] files = null;
		try {
		    files = assetManager.list(aFolderPath);
		} catch (Exception e) {
		    Log.e("read asset directory ERROR", e.toString());
		    e.printStackTrace();
		}
		
		for (int i = 0; i < files.length; i++) {
			File f1 = new File(getInternalMemoryPath() + "/" + files[i]);
			// A file already present is skipped, so a copy in internal storage is never
			// overwritten by the asset.
			if(f1.exists() == true) {
				continue;
			}
			
			try {
				InputStream in = assetManager.open(aFolderPath + "/" + files[i]);
				OutputStream out = new FileOutputStream(getInternalMemoryPath() + "/" + files[i]);
			    copyFile(in, out);
			    in.close();
			    out.flush();
			    out.close();
			} catch(Exception e) {
				Log.e("copy files ERROR", e.toString());
			    e.printStackTrace();
			}

		}
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1; it leaves both streams open, so the caller
	 * must close them.
	 */
	private static void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
		  out.write(buffer, 0, read);
		}
	}   

	// pay attention to that androids assets directory is absolutely not file system path !!!
	public static void copyFile(String inputPath, String outputPath) {
		// Paths containing "assets" are read through AssetManager, others as ordinary files; any
		// exception is logged and swallowed, so the caller gets no signal of failure.
		try {
			InputStream is = null;
			if(inputPath.contains("assets")) {
				// Removes "assets" plus one or more slashes or backslashes at the start, e.g.
				// "assets//img/a.png" becomes "img/a.png"; a path like "/assets/x" does not match
				// and is opened unchanged.
				inputPath = inputPath.replaceAll("^assets[\\/]+", "");	

				try {
					is = mContext.getAssets().open(inputPath);
				} catch (Exception e) {
					// If the asset cannot be opened, nothing is copied and no output file is made.
					Log.e("RRR", "copyFile 1", e);
					return;
				}
			} else {
				is = new FileInputStream(inputPath);
			}
			
			File out = new File(outputPath);
			// Missing parent folders of the output are created, so the output path may point into
			// a new directory tree.
			out.getParentFile().mkdirs();
			OutputStream os = new FileOutputStream(outputPath);
			byte[] buff = new byte[1024];
			int len;
			// The finally block closes both streams even when a read or write throws.
			try {
				while ((len = is.read(buff)) > 0) {
					os.write(buff, 0, len);
				}
			} finally {
				is.close();
				os.close();
			}
		} catch(Exception e) {
			Log.e("RRR", "copyFile", e);
		}
	}

	/**
	 * Returns 0 when the path did not exist and mkdir was called, whatever mkdir returned, and -1
	 * when it already existed or an exception occurred; only the last path component is created.
	 */
	public static int createFolder(String aPath) {
		int retCode = -1;
		File f = new File(aPath);
		try {
			if (f.exists() == false) {			
				f.mkdir();
				retCode = 0;
			} else {
				retCode = -1;
			}
		} catch(Exception e) {
			Log.e("RRR", "Error creating directory", e);
			retCode = -1;
		}
		return retCode;
	}

	/**
	 * Same return codes as createFolder, but mkdirs also creates missing parent folders.
	 */
	public static int createPath(String aPath) {
		int retCode = -1;
		File f = new File(aPath);
		try {
			if (f.exists() == false) {			
				f.mkdirs();
				retCode = 0;
			} else {
				retCode = -1;
			}
		} catch(Exception e) {
			Log.e("RRR", "Error creating directory", e);
			retCode = -1;
		}
		return retCode;
	}

	/**
	 * Does nothing for a missing path; the result of delete is ignored, and File.delete does not
	 * remove a non-empty directory.
	 */
	public static void deleteFile(String aDeletePath) {
		File f = new File(aDeletePath);
		if(f.exists() == true) {
			f.delete();
		}
	}

	/**
	 * Returns 1 when the asset can be opened and 0 otherwise, including for any path that does not
	 * contain "assets".
	 */
	public static int doesFileExistInAssets(String aFilePath) {
		int retCode = 0;
		if(aFilePath.contains("assets")) {
			// Unlike copyFile, the pattern here allows zero slashes after "assets".
			aFilePath = aFilePath.replaceAll("^assets[\\/]*", "");

			try {
				InputStream s = mContext.getAssets().open(aFilePath);
			    s.close();
			    retCode = 1;
			} catch(IOException e) {
				retCode = 0;
			}
		}
		
		return retCode;
	}

	/**
	 * Returns 1 only for an existing directory; a regular file at that path gives 0.
	 */
	public static int doesFolderExist(String aFolderPath) {
		File f = new File(aFolderPath);
		if(f.isDirectory() == true) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * Reads the stream to its end in 16 KiB chunks, then returns a copy one byte longer ending in
	 * 0, e.g. a 5-byte stream gives a 6-byte array; the stream is not closed here.
	 */
	public static byte[] getBytesFromInputStream(InputStream aInputStream) throws IOException {
		ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

		byte[] bytes = new byte[16384];
		for (int readBytes = -1; (readBytes = aInputStream.read(bytes, 0, bytes.length)) != -1;) {
			byteBuffer.write(bytes, 0, readBytes);
		}
		byteBuffer.flush();

		byte[] bytesT = byteBuffer.toByteArray();
		byte[] bytesReal = new byte[bytesT.length + 1];
		System.arraycopy(bytesT, 0, bytesReal, 0, bytesT.length);
		bytesReal[bytesReal.length - 1] = 0;
		return bytesReal;
	}

	/**
	 * Builds <external storage>/Android/data/<package>/files/ with dots in the package name turned
	 * into underscores, e.g. "com.valnezo.troika" gives "com_valnezo_troika", and creates it if
	 * missing.
	 */
	public static String getExternalMemoryPath() {
		String retCode="";


		try {
			File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/");
			String path = mContext.getPackageName().replace('.', '_');
			
			retCode=folder + "/" + path + "/files/";
			
			File f = new File(retCode);
			if(f.exists() == false) {
				Log.v("", "external folder does not exist, creating...");
				f.mkdirs();
			}
		} catch(Exception e) {
			// On an exception the path built so far is still returned, or the initial value if the
			// failure came earlier.
			Log.e("RRR", "getExternalMemoryPath", e);
		}

		return retCode;
		
	}

	/**
	 * Returns the app's internal files directory with a trailing "/", so callers such as unzip
	 * append file names directly, e.g. + "tmpFile.zip".
	 */
	public static String getInternalMemoryPath() {
		String mainPath="";
		try {
			mainPath = mContext.getFilesDir().getAbsolutePath() + "";
			Log.v("", "directory: " + mainPath);
			File f = new File(mainPath);
			if(f.exists() == false) {
				Log.v("", "internal folder does not exist, creating...");
				f.mkdirs();
				if(f.exists() == false) {
					Log.v("", "grds");
				}
			}
		} catch(Exception e) {
			Log.e("RRR", "RRR:getInternalMemoryPath", e);
		}
		return mainPath + "/";
	}

	/**
	 * Reads the whole asset as UTF-8 text; non-asset paths and read failures both return an empty
	 * string.
	 */
	public static String getTextFromFile(String aFileName) {
		String text;

		if(aFileName.contains("assets")) {
			InputStream is = null;
			// Every "assets/" is removed, not just the leading one.
			String fileName = aFileName.replaceAll("assets\\/", "");
			StringBuilder buf=new StringBuilder();
			try {
				is = mContext.getAssets().open(fileName);
				Reader in = new InputStreamReader(is, "UTF-8");
				char[] chars = new char[1024];
				int read;
				while ((read = in.read(chars)) > 0) {
					buf.append(chars, 0, read);
				}
				in.close();
				text = buf.toString();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				text = "";
			} catch (IOException e) {
				e.printStackTrace();
				text = "";
			}
		} else {
			text = "";
			Log.e("RRR", "THIS METHOD READS TEXT ONLY FROM ASSETS DIRECTORY");
		}

		return text;
	}

	/**
	 * format2445 gives a compact date-time string; spaces are replaced by underscores so the
	 * result contains none.
	 */
	public static String getTime() {
		Time t = new Time();
		t.setToNow();
		String date = t.format2445();
		date = date.replace(' ', '_');
		return date;
	}

	/**
	 * Must be called with the running Activity before any method that uses assets or storage
	 * paths.
	 */
	public static void init(Activity aContext) {
		mContext = aContext;
	}

	/**
	 * Computes the same folder as getExternalMemoryPath but creates it only when external storage
	 * is mounted writable; exceptions are silently ignored.
	 */
	public static void initExternalStorage() {
		String path = mContext.getPackageName().replace('.', '_');
		String outgoingMediaPath = Environment.getExternalStorageDirectory() + "/Android/data/" + path + "/files/";

		Log.d("RRR", "INIT EXTERNAL STORAGE: " + outgoingMediaPath);

		// check directories exist
		try {
			if (isExternalStorageAvailable() == false || isExternalStorageReadOnly() == true) {
				Log.w("RRR", "RRR: Storage not available or read only");
			} else {
				File f = new File(outgoingMediaPath);
				if(f.exists() == false) {
					f.mkdirs();
				}
			}
		} catch(Exception e) {

		}

	}

	/**
	 * True only for MEDIA_MOUNTED; a read-only mount is a separate state and gives false here.
	 */
	public static boolean isExternalStorageAvailable()
	{
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state))
			return true;
		else
			return false;
	}

	public static boolean isExternalStorageReadOnly()
	{
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
			return true;
		else
			return false;
	}

	/**
	 * File.list returns null when the path is not a directory or cannot be read.
	 */
	public static String[] list(String aPath) {
		File f = new File(aPath);
		return f.list();
	}

	/**
	 * Keeps only names that are directories inside aPath.
	 */
	public static String[] listDirectories(String aPath) {
		File f = new File(aPath);
		return f.list(new FilenameFilter() {
			  public boolean accept(File directory, String fileName) {
			    return new File(directory, fileName).isDirectory();
			  }
			});
	}

	/**
	 * Keeps every name that is not a directory, so plain files and other non-directory entries
	 * both pass.
	 */
	public static String[] listFiles(String aPath) {
		File f = new File(aPath);
		return f.list(new FilenameFilter() {
			  public boolean accept(File directory, String fileName) {
			    return !(new File(directory, fileName).isDirectory());
			  }
			});
	}

	/**
	 * Returns 0 after handing the asset bytes to native code, or -1 when the path lacks "assets"
	 * or opening or reading fails, in which case native code is not called.
	 */
	public static int loadAsset(String aAssetPath) {
		int retCode = -1;
		try {
			if(aAssetPath.contains("assets") == true) {
				aAssetPath = aAssetPath.replaceAll("^assets[\\/]+", "");
				
				try {
					InputStream input_stream = mContext.getAssets().open(aAssetPath);

					byte[] data = getBytesFromInputStream(input_stream);
					input_stream.close();
					FilesManager.setJavaReturnedBytes(data);

					retCode = 0;
				} catch (IOException e) {
					Log.e("RRR", "Loading file " + aAssetPath, e);
				}
			}
		} catch(Exception e) {
			Log.e("RRR", "loadFileFromAssets", e);
		}
		return retCode;
	}

	/**
	 * Unlike loadAsset, always answers native code for asset paths: the bytes on success, a single
	 * zero byte on an I/O error, null on any other exception; a path without "assets" sends
	 * nothing.
	 */
	public static void loadFileFromAssets(String aAssetPath) {
		try {
			if(aAssetPath.contains("assets") == true) {
				aAssetPath = aAssetPath.replaceAll("^assets[\\/]+", "");

				byte[] closeData = null;
				try {
					InputStream input_stream = mContext.getAssets().open(aAssetPath);
					
					byte[] data = getBytesFromInputStream(input_stream);
					input_stream.close();
					FilesManager.setJavaReturnedBytes(data);
				} catch (IOException e) {
					Log.e("RRR", "Loading file " + aAssetPath, e);
					closeData = new byte[1];
					closeData[0] = 0;
					FilesManager.setJavaReturnedBytes(closeData);
				}
			}
		} catch(Exception e) {
			FilesManager.setJavaReturnedBytes(null);
			Log.e("RRR", "loadFileFromAssets", e);
		}
	}

	/**
	 * Implemented in the native library; receives the bytes produced by the loaders above.
	 */
	public native static void setJavaReturnedBytes(byte[] aBytes);

	/**
	 * Canonical paths resolve ".." and links, e.g. base /data/out with entry "../x" gives /data/x,
	 * which does not start with /data/out/ and so is rejected; a failure to canonicalise also
	 * counts as outside.
	 */
	private static boolean isInsideFolder(String aFolderPath, String aPath) {
		try {
			String base = new File(aFolderPath).getCanonicalPath();
			String target = new File(aPath).getCanonicalPath();
			// The trailing separator keeps a sibling such as /data/out2 from matching the base
			// /data/out.
			if(!base.endsWith(File.separator)) {
				base += File.separator;
			}
			return target.startsWith(base) || (target + File.separator).equals(base);
		} catch(IOException e) {
			return false;
		}
	}

	public static void unzip(String zipFile, String location) {

		int size;
		int BUFFER_SIZE = 1024;

		byte[] buffer = new byte[BUFFER_SIZE];

		try
		{
			File f = new File(location);
			if(!f.exists())
			{
				f.mkdirs();
			}

			// Asset archives are read fully into memory and written to tmpFile.zip in internal
			// storage, replacing any earlier one, and extraction then reads that copy; a failure
			// here is only printed.
			if(zipFile.startsWith("assets") || zipFile.startsWith("/assets")) {
				// we have to copy zip, then unpack it
				try {
					zipFile = zipFile.replace("assets/", "");
					InputStream input_stream = mContext.getAssets().open(zipFile);
					byte[] input_data = getBytesFromInputStream(input_stream);
					input_stream.close();

					FileOutputStream os = new FileOutputStream(FilesManager.getInternalMemoryPath() + "tmpFile.zip");
					os.write(input_data);
					os.close();
					zipFile = FilesManager.getInternalMemoryPath() + "tmpFile.zip";
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// Entries are read in sequence; getNextEntry moves to the next entry's data.
			ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));

			ZipEntry ze = null;
			while ((ze = zin.getNextEntry()) != null)
			{
				String path = f + File.separator + ze.getName();
				// Entry names are joined to the target folder and checked so that names with ".."
				// cannot write outside it.
				if(!isInsideFolder(f + File.separator, path)) {
					Log.e("RRR", "java unzipping: skipping entry outside " + location + ": " + ze.getName());
					continue;
				}
				// A directory entry only makes its folder. Every other entry path is first made as
				// a directory; the delete below then removes it before the file is written.
				new File(path).mkdirs();
				if(ze.isDirectory()) {
					continue;
				}

				File destinationDir = new File(location);
				destinationDir.mkdirs();
				// A failure to make the destination folder is only logged and extraction
				// continues.
				if(!destinationDir.isDirectory()) {
					Log.e("RRR", "java uznipping : " + destinationDir + " is not a directory...");
					
				}

				File destinationFile = new File(path);
				Log.v("RRR", "java unzipping: " + destinationFile);
				try {
					new File(destinationFile.getParent()).mkdirs();
				} catch( Exception e) {
					e.printStackTrace();
				}
				
				try {
					destinationFile.mkdirs();
				} catch(Exception e) {
					e.printStackTrace();
				}
				destinationFile.getParentFile().mkdirs();
				// unzip the file
				try {
					// An existing file from an earlier extraction is also removed, so each entry
					// is written into a new file.
					if(destinationFile.exists() == true) {
						destinationFile.delete();
					}
					FileOutputStream fout = new FileOutputStream(destinationFile);

					// Reads only the current entry.
					try {
						// read returns -1 at the end of the current entry, which ends this loop.
						while ((size = zin.read(buffer, 0, buffer.length)) > 0)
						{
							fout.write(buffer, 0, size);
						}
					} finally {
						fout.close();
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
			// Closing the stream also closes the underlying file; the temporary tmpFile.zip is
			// left in internal storage.
			zin.closeEntry();
			zin.close();
			System.out.println("Done");

		}
		catch (IOException e) {
			e.printStackTrace();
		}

	}
}
