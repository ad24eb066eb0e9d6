package com.valnezo.troika;

import android.opengl.GLSurfaceView;

/**
 * The GL surface of the activity; its context factory, config chooser and renderer are set by
 * TroikaActivity.initGlView.
 */
public class TroikaView extends GLSurfaceView {
	/**
	 * The activity is the view's Context, so the view keeps a reference to it.
	 */
	public TroikaView(TroikaActivity aContext) {
		super(aContext);
	}
}
