package com.valnezo.troika.render;

import android.opengl.GLSurfaceView;
import android.util.Log;

import com.valnezo.troika.NativeLibrary;
import com.valnezo.troika.TroikaActivity;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Drives the engine from the GL thread: starts it on the first surface after the flag was
 * cleared, passes size changes on, and steps it once a frame.
 */
public class TroikaRenderer implements GLSurfaceView.Renderer {
	/**
	 * This flag is static, so it outlives the renderer; once cleared, the next surface starts the
	 * engine again.
	 */
	public static boolean mApplicationAlreadyInitialized = false;
	public GLSurfaceView mView;
	private TroikaActivity mActivity;

	public TroikaRenderer(TroikaActivity aActivity) {
		mActivity = aActivity;
	}

	/**
	 * Runs whenever the GL context is created again; the flag keeps init to one call.
	 */
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		if (!mApplicationAlreadyInitialized) {
			Log.w("RRR", "Starting engine");
			NativeLibrary.init();
			mApplicationAlreadyInitialized = true;
		}
	}

	/**
	 * The viewport always starts at the origin and covers the whole surface.
	 */
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		NativeLibrary.setViewportProperties(0, 0, width, height);
		NativeLibrary.setScreenSize(width, height);
	}

	public void onDrawFrame(GL10 gl) {
		NativeLibrary.step();
	}
}
