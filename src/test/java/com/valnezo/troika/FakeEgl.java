/*
 * Gives tests an EGL10 whose config choice works from a table. Each row of offered holds red,
 * green, blue, alpha, depth, stencil and sample counts in the order of NAMES. The constructor
 * makes one opaque EGLConfig per row, so index c means the same config in configs and in offered.
 * eglChooseConfig filters the rows against an attribute list, and eglGetConfigAttrib reads a cell
 * back through the config's index. Every other EGL call does nothing and returns null, false or
 * EGL_SUCCESS.
 */
package com.valnezo.troika;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * An EGL10 offering configs given as red, green, blue, alpha, depth, stencil and sample sizes;
 * eglChooseConfig keeps those with at least the sizes asked for. Written out rather than a Proxy,
 * which would load the JVM-less EGL implementation.
 */
class FakeEgl implements EGL10 {
	/**
	 * Column order of each offered row; index 6 is the sample count, which the EGL_SAMPLE_BUFFERS
	 * check reads directly.
	 */
	private static final int[] NAMES = { EGL_RED_SIZE, EGL_GREEN_SIZE, EGL_BLUE_SIZE, EGL_ALPHA_SIZE, EGL_DEPTH_SIZE, EGL_STENCIL_SIZE, EGL_SAMPLES };
	final int[][] offered;
	/**
	 * Each config is a distinct anonymous object, so indexOf finds it by identity and recovers its
	 * row.
	 */
	final List<EGLConfig> configs = new ArrayList<EGLConfig>();

	FakeEgl(int[][] offered) {
		this.offered = offered;
		for (int i = 0; i < offered.length; i++) configs.add(new EGLConfig() { });
	}

	public boolean eglChooseConfig(EGLDisplay display, int[] attribs, EGLConfig[] out, int size, int[] count) {
		List<EGLConfig> matching = new ArrayList<EGLConfig>();
		for (int c = 0; c < offered.length; c++) {
			boolean ok = true;
			// Walks name/value pairs until EGL_NONE, so the list must end in EGL_NONE. Attributes
			// that are neither in NAMES nor EGL_SAMPLE_BUFFERS are ignored.
			for (int a = 0; attribs[a] != EGL_NONE; a += 2) {
				// A row fails when a known attribute asks for more than it offers; asking
				// EGL_DEPTH_SIZE 16 rejects a row with depth 0 and keeps one with 24.
				for (int k = 0; k < NAMES.length; k++) ok &= NAMES[k] != attribs[a] || offered[c][k] >= attribs[a + 1];
				// EGL_SAMPLE_BUFFERS only requires the row to offer some samples; the value asked
				// for is not compared.
				ok &= attribs[a] != EGL_SAMPLE_BUFFERS || offered[c][6] > 0;
			}
			if (ok) matching.add(configs.get(c));
		}
		// With out null only the number of matches is reported, as a size query; otherwise at most
		// size configs are written, in offered order.
		count[0] = out == null ? matching.size() : Math.min(size, matching.size());
		for (int i = 0; out != null && i < count[0]; i++) out[i] = matching.get(i);
		return true;
	}

	public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
		// An attribute outside NAMES leaves value[0] untouched; a config not made by this instance
		// gives index -1 and an ArrayIndexOutOfBoundsException.
		for (int k = 0; k < NAMES.length; k++) if (NAMES[k] == attribute) value[0] = offered[configs.indexOf(config)][k];
		return true;
	}

	public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object p) { return false; }
	public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext s, int[] a) { return null; }
	public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] a) { return null; }
	public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object p, int[] a) { return null; }
	public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object w, int[] a) { return null; }
	public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { return false; }
	public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { return false; }
	public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] c, int s, int[] n) { return false; }
	public EGLContext eglGetCurrentContext() { return null; }
	public EGLDisplay eglGetCurrentDisplay() { return null; }
	public EGLSurface eglGetCurrentSurface(int r) { return null; }
	public EGLDisplay eglGetDisplay(Object d) { return null; }
	public int eglGetError() { return EGL_SUCCESS; }
	public boolean eglInitialize(EGLDisplay d, int[] v) { return false; }
	public boolean eglMakeCurrent(EGLDisplay d, EGLSurface w, EGLSurface r, EGLContext c) { return false; }
	public boolean eglQueryContext(EGLDisplay d, EGLContext c, int a, int[] v) { return false; }
	public String eglQueryString(EGLDisplay d, int n) { return null; }
	public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int a, int[] v) { return false; }
	public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { return false; }
	public boolean eglTerminate(EGLDisplay d) { return false; }
	public boolean eglWaitGL() { return false; }
	public boolean eglReleaseThread() { return false; }
	public boolean eglWaitNative(int e, Object b) { return false; }
}
