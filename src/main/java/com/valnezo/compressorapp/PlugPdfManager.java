package com.valnezo.compressorapp;

import android.content.Intent;
import android.util.Log;

import com.valnezo.troika.Utils;

/**
 * The Class PlugPdfManager.
 */
public class PlugPdfManager {

	/**
	 * Open pdf.
	 *
	 * @param title
	 *            the title
	 * @param pdf
	 *            the pdf
	 * @param pageToOpen
	 *            the page to open
	 */
	public static void openPdf( final String title, final String pdf, final String pageToOpen )
	{
		Log.d( "PLugManager", "opens..." );

		// The fields are set inside the UI-thread task. A non-numeric pageToOpen throws there,
		// after the document and title are already stored.
		Utils.mContext.runOnUiThread( new Runnable() {

			@Override
			public void run()
			{
				PdfActivity.mDocumentToOpen = pdf;
				PdfActivity.mDocumentTitle = title;
				PdfActivity.mPageToOpen = Integer.parseInt( pageToOpen );

				Log.d( "PLugManager", "starts... " + pdf + " " + title );

				Intent intent = new Intent( Utils.mContext, PdfActivity.class );
				Utils.mContext.startActivity( intent );
			}
		} );
	}
}
