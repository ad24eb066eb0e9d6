package com.epapyrus.plugpdf;

import com.epapyrus.plugpdf.core.viewer.DocumentState;

/**
 * Stand-in for PlugPDF's reader listener.
 */
public interface SimpleDocumentReaderListener {
	void onLoadFinish(DocumentState.OPEN state);
}
