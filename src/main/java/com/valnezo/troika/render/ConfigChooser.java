/*
 * chooseConfig asks EGL for the OpenGL ES 2 configs with at least 4 bits per color channel. It
 * then walks that list in EGL's order and tests each config against the six stored sizes.
 * getConfigs and attrib are package-level helpers that MultisampleConfigChooser also uses.
 */
package com.valnezo.troika.render;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks, among the OpenGL ES 2 configs offered, the first one with exactly the color sizes asked
 * for and at least the depth and stencil sizes asked for.
 */
public class ConfigChooser implements GLSurfaceView.EGLConfigChooser {
	/**
	 * Renderable-type bit for OpenGL ES 2, passed under EGL_RENDERABLE_TYPE here and in
	 * MultisampleConfigChooser.
	 */
	static final int EGL_OPENGL_ES2_BIT = 4;

	protected int mRedSize, mGreenSize, mBlueSize, mAlphaSize, mDepthSize, mStencilSize;

	public ConfigChooser(int r, int g, int b, int a, int depth, int stencil) {
		mRedSize = r;
		mGreenSize = g;
		mBlueSize = b;
		mAlphaSize = a;
		mDepthSize = depth;
		mStencilSize = stencil;
	}

	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		// The query only narrows the list. A minimum of 4 still lets 5-6-5 configs through, and
		// the exact sizes are checked in the loop.
		int[] attribs = { EGL10.EGL_RED_SIZE, 4, EGL10.EGL_GREEN_SIZE, 4, EGL10.EGL_BLUE_SIZE, 4,
				EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE };
		EGLConfig[] configs = getConfigs(egl, display, attribs);
		for (EGLConfig config : configs) {
			if (attrib(egl, display, config, EGL10.EGL_DEPTH_SIZE) >= mDepthSize
					&& attrib(egl, display, config, EGL10.EGL_STENCIL_SIZE) >= mStencilSize
					&& attrib(egl, display, config, EGL10.EGL_RED_SIZE) == mRedSize
					&& attrib(egl, display, config, EGL10.EGL_GREEN_SIZE) == mGreenSize
					&& attrib(egl, display, config, EGL10.EGL_BLUE_SIZE) == mBlueSize
					&& attrib(egl, display, config, EGL10.EGL_ALPHA_SIZE) == mAlphaSize) {
				return config;
			}
		}
		// Reached when no config fits, including when EGL offered none at all.
		throw new IllegalArgumentException("No EGL config matches");
	}

	static EGLConfig[] getConfigs(EGL10 egl, EGLDisplay display, int[] attribs) {
		int[] count = new int[1];
		// The first call, with a null array, only learns the count. The second fills an array of
		// that size. When nothing matches, an empty array comes back.
		egl.eglChooseConfig(display, attribs, null, 0, count);
		EGLConfig[] configs = new EGLConfig[count[0]];
		if (count[0] > 0) {
			egl.eglChooseConfig(display, attribs, configs, count[0], count);
		}
		return configs;
	}

	static int attrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute) {
		int[] value = new int[1];
		// A failed query reads as 0. Such a config fails the equality tests unless 0 was asked
		// for, and it passes any minimum of 0.
		return egl.eglGetConfigAttrib(display, config, attribute, value) ? value[0] : 0;
	}
}
