package com.valnezo.engine;

import com.valnezo.troika.FilesManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine stand-in for FilesManager's native method. */
@Implements(FilesManager.class)
public class ShadowFilesManager {
	@Implementation public static void setJavaReturnedBytes(byte[] aBytes) { Engine.record("setJavaReturnedBytes", (Object) aBytes); }
}
