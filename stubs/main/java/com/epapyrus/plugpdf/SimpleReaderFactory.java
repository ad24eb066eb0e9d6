package com.epapyrus.plugpdf;

import android.app.Activity;

/**
 * Stand-in for PlugPDF's reader factory: the reader's view becomes the activity's content.
 */
public class SimpleReaderFactory {
	public static SimpleDocumentReader createSimpleViewer(Activity activity, SimpleDocumentReaderListener listener) {
		SimpleDocumentReader reader = new SimpleDocumentReader(activity, listener);
		activity.setContentView(reader.mView);
		return reader;
	}
}
