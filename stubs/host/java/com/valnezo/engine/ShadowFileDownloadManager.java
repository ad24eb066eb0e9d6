package com.valnezo.engine;

import com.valnezo.troika.FileDownloadManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine stand-in for FileDownloadManager's native methods. */
@Implements(FileDownloadManager.class)
public class ShadowFileDownloadManager {
	@Implementation public static void setDownloadingProgress(int aId, int aProgress) { Engine.record("setDownloadingProgress", aId, aProgress); }
	@Implementation public static void downloadCompleted(int aId) { Engine.record("downloadCompleted", aId); }
	@Implementation public static void downloadFailed(int aId) { Engine.record("downloadFailed", aId); }
}
