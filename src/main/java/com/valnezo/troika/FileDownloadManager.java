/*
 * Downloads a URL to a local file on a background thread and reports progress, completion or
 * failure to native code under a numeric id. downloadFile resolves the local name and starts a
 * DownloadingRunnable. That runnable streams into the name plus ".progress" and renames the file
 * to the final name only when the byte count checks out. Every report goes through
 * TroikaActivity.mView.queueEvent, not straight from the download thread to the native method.
 */
package com.valnezo.troika;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloadManager {
	/**
	 * The marker in aFileName is replaced by the last path segment of the URL, e.g.
	 * "dir/extract_file_name_from_server_name" and ".../pkg/data.zip" give "dir/data.zip". aId
	 * must be numeric or parseInt throws.
	 */
	public static void downloadFile(final String aServerName, final String aFileName, final String aId) {
		 Log.e("RRR", "Starting to download: [" + aServerName + " ] saving to [" + aFileName + "]");
		 
		 String localFileName = aFileName;
		 if (aFileName.contains("extract_file_name_from_server_name")) {
			 String extractedFileName = aServerName.substring(aServerName.lastIndexOf("/") + 1, aServerName.length());
			 localFileName = aFileName.replace("extract_file_name_from_server_name", extractedFileName);
		 }

		 // No handle to the thread is kept; each call starts its own thread, so downloads with
		 // different ids can run at the same time.
		 Runnable downloader = new DownloadingRunnable(aServerName, localFileName, Integer.parseInt(aId));
		 Thread downloadThread = new Thread(downloader, "DownloadThread");
		 downloadThread.start();
	}

	/**
	 * Returns the free bytes on the partition that holds the directory, or 0 when the path does
	 * not name a partition.
	 */
	public static long getFreeSpace(String aDirectoryName)
	{
		File directory= new File(aDirectoryName);
		return directory.getFreeSpace();

	}
	
	private static class DownloadingRunnable implements Runnable {
		 public DownloadingRunnable(String aServerName, String aFileName, int aId) {
			 mServerName = aServerName;
			 mFileName = aFileName;
			 mId = aId;
		 }
		 private String mServerName = null;
	     private String mFileName = null;
	     private int mId = 0;
	     @Override
	     public void run() {
	         try
	         {
	             final int BUFFER_SIZE = 10240;
	             URL url = new URL(mServerName);
	             URLConnection connection;
	             try
	             {
	                 // Connecting here makes a bad URL or unreachable host fail early, before any
	                 // file is created; the body is then read through url.openStream, which opens
	                 // a separate stream.
	                 connection = url.openConnection();
	                 connection.connect();
	             } catch (Exception e) {
	                 Log.e("RRR", "Error creating connection for:" + mServerName + " " + e.toString());
	                 FileDownloadManager.downloadFailedInternal(mId);
	                 return;
	             }
	             // -1 when the server sends no length.
	             int fileSize = connection.getContentLength();

	             Log.v("RRR Java", "File size to download: " + mFileName + " : " + fileSize);
	             byte data[] = new byte[BUFFER_SIZE];
	             int bytesRead = 0;
	             long total = 0;

	             InputStream input = new BufferedInputStream(url.openStream());
	             // Writing to a side file keeps a partial download from ever appearing under the
	             // final name.
	             FileOutputStream output = new FileOutputStream(mFileName + ".progress");

	             try {
	                 while ( (bytesRead = input.read(data, 0, BUFFER_SIZE)) >= 0) {
	                     total += bytesRead;
	                     output.write(data, 0, bytesRead);

	                     // Percent of the expected size, sent after every read: 5120 of 20480
	                     // bytes gives 25.
	                     int i_progress = (int) (100 * total / (float) fileSize);
	                     setDownloadingProgressInternal(mId, i_progress);
	                 }
	             } finally {
	                 output.close();
	                 input.close();
	             }
	             // Fails when nothing was read and no size was given, or when fewer bytes than the
	             // given size arrived, as when the server drops the connection midway.
	             if ((total == 0 && fileSize <= 0) || (fileSize > 0 && total < fileSize)) {
	                 Log.v("RRR", "Error. File size of ZERO detected.");
	                 FileDownloadManager.downloadFailedInternal(mId);
	                 return;
	             }

	             File downloadingFile = new File(mFileName + ".progress");
	             File downloadedFile = new File(mFileName);
	             // renameTo reports failure by returning false rather than throwing; -1 is then
	             // sent as progress before the failure report.
	             if (downloadingFile.renameTo(downloadedFile)) {
		             FileDownloadManager.downloadCompletedInternal(mId);
		             Log.v("RRR", "Download completed: " + mFileName);
	             }
	             else {
		             setDownloadingProgressInternal(mId, -1);
		             FileDownloadManager.downloadFailedInternal(mId);
		             Log.e("RRR", "Download failed: failed to rename file!");
	             }
	         } catch (Exception e) {
	             Log.e("RRR", "Error: " + e.toString());
	             Log.e("RRR", "Error creating connection for:" + mServerName + " " + e.toString());
	             FileDownloadManager.downloadFailedInternal(mId);
	         }
	     }
	 }

	 public native static void setDownloadingProgress (int aId, int aProgress);
	 /**
	  * Only queues the native call through mView; the download thread uses these helpers instead
	  * of calling the native methods itself.
	  */
	 private static void setDownloadingProgressInternal(final int aId, final int aProgress) {
		 TroikaActivity.mView.queueEvent(new Runnable(){public void run() {setDownloadingProgress (aId, aProgress);}});
	 }

	 public native static void downloadCompleted (final int aId);
	 private static void downloadCompletedInternal(final int aId) {
		 try {
			 // Waits 100 ms on the download thread before queuing completion; an interrupt only
			 // prints the trace and completion is still queued.
			 Thread.sleep (100);
		 } catch (InterruptedException e) {
			 e.printStackTrace();
		 }
		 TroikaActivity.mView.queueEvent(new Runnable(){public void run() {downloadCompleted (aId);}});
	 }

	 public native static void downloadFailed (final int aId);
	 private static void downloadFailedInternal (final int aId) {
		 TroikaActivity.mView.queueEvent(new Runnable(){public void run() {downloadFailed (aId);}});
	 }
}
