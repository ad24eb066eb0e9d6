package com.valnezo.troika.render;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Asks for an RGB 5-6-5 OpenGL ES 2 config with a 16-bit depth buffer and 4x multisampling, and
 * falls back to the same config without multisampling where none is offered.
 */
public class MultisampleConfigChooser implements GLSurfaceView.EGLConfigChooser {
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		int[] attribs = { EGL10.EGL_RED_SIZE, 5, EGL10.EGL_GREEN_SIZE, 6, EGL10.EGL_BLUE_SIZE, 5,
				EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_RENDERABLE_TYPE, ConfigChooser.EGL_OPENGL_ES2_BIT,
				EGL10.EGL_SAMPLE_BUFFERS, 1, EGL10.EGL_SAMPLES, 4, EGL10.EGL_NONE };
		EGLConfig[] configs = ConfigChooser.getConfigs(egl, display, attribs);
		if (configs.length == 0) {
			// Index 10 holds EGL_SAMPLE_BUFFERS, so ending the list there drops both multisample
			// entries. Reordering the array moves this index.
			attribs[10] = EGL10.EGL_NONE;
			configs = ConfigChooser.getConfigs(egl, display, attribs);
		}
		if (configs.length == 0) {
			throw new IllegalArgumentException("No EGL config matches");
		}
		// Takes EGL's first config without checking its sizes exactly; the query sizes are
		// minimums.
		return configs[0];
	}
}
