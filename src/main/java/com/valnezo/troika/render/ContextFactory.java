/*
 * createContext asks EGL for a client-version-2 context that shares with no other context.
 * destroyContext releases it again. GLSurfaceView calls the two around the life of its surface.
 */
package com.valnezo.troika.render;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Creates an OpenGL ES 2 context for the engine.
 */
public class ContextFactory implements GLSurfaceView.EGLContextFactory {
	/**
	 * Attribute key for the requested client API version, paired with the value 2 below.
	 */
	private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

	public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
		int[] attribs = { EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
		EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attribs);
		// A failure is only logged. The context, which EGL gives as EGL_NO_CONTEXT on failure, is
		// still returned to GLSurfaceView.
		if (egl.eglGetError() != EGL10.EGL_SUCCESS) {
			Log.w("RRR", "Creating an OpenGL ES 2 context failed");
		}
		return context;
	}

	public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
		egl.eglDestroyContext(display, context);
	}
}
