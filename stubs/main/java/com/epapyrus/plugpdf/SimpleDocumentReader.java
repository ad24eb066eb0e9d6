package com.epapyrus.plugpdf;

import android.content.Context;
import android.widget.TextView;

import com.epapyrus.plugpdf.core.viewer.DocumentState;

import java.io.File;

/**
 * Stand-in for PlugPDF's reader, which renders no PDF: its view shows the title, the file opened
 * (or "no document") and the page.
 */
public class SimpleDocumentReader {
	final TextView mView;
	private final SimpleDocumentReaderListener mListener;
	private String mPath = "no document";
	private String mTitle = "";
	private int mPage;

	SimpleDocumentReader(Context context, SimpleDocumentReaderListener listener) {
		mView = new TextView(context);
		mListener = listener;
	}

	public void openFile(String path, String password) {
		boolean open = path != null && new File(path).isFile();
		mPath = open ? path : "no document";
		mPage = 0;
		show();
		mListener.onLoadFinish(open ? DocumentState.OPEN.SUCCESS : DocumentState.OPEN.FAILURE);
	}

	public void goToPage(int pageIdx) {
		mPage = pageIdx;
		show();
	}

	public void enableAnnotationMenu(boolean enable) {
	}

	public void setTitle(String title) {
		mTitle = title;
		show();
	}

	public void clear() {
		mPath = "no document";
		mView.setText("");
	}

	private void show() {
		mView.setText(mTitle + "\n" + mPath + "\npage " + (mPage + 1));
	}
}
