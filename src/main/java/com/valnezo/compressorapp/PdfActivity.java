/*
 * Shows a PDF in a PlugPDF simple viewer, using the path, title and page that a caller sets in its
 * static fields before starting it. onCreate builds the viewer, opens the file, jumps to the page,
 * enables annotations and sets the title, and onDestroy clears the viewer. The license key
 * constant is also read by CompressorAppActivity when it initializes PlugPDF.
 */
package com.valnezo.compressorapp;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import com.epapyrus.plugpdf.SimpleDocumentReader;
import com.epapyrus.plugpdf.SimpleDocumentReaderListener;
import com.epapyrus.plugpdf.SimpleReaderFactory;
import com.epapyrus.plugpdf.core.PlugPDF;
import com.epapyrus.plugpdf.core.viewer.DocumentState;

/**
 * Plug PDF integration with EPapyrus library.
 */
public class PdfActivity extends Activity {
	/**
	 * Built when the class loads by an anonymous object whose toString fills a 56-byte array. Each
	 * byte is the low 8 bits of an int constant after an unsigned right shift, and the array is
	 * turned into a String with the platform default charset.
	 */
	public static final String LICENSE_KEY = new Object() {int value; public String toString() {byte[]buf=new byte[56];value = -2031478946;buf[0] = (byte)(value >>>21);value = 217696583;buf[1] = (byte)(value >>>11);value = -1861283479;buf[2] = (byte)(value >>>22);value = -850783852;buf[3] = (byte)(value >>>3);value = 217209247;buf[4] = (byte)(value >>>22);value = 1267573498;buf[5] = (byte)(value >>>7);value = -1195095991;buf[6] = (byte)(value >>>5);value = -429246300;buf[7] = (byte)(value >>>21);value = 1519513258;buf[8] = (byte)(value >>>17);value = -1331433456;buf[9] = (byte)(value >>>15);value = 437328135;buf[10] = (byte)(value >>>10);value = 1192028226;buf[11] = (byte)(value >>>21);value = -1888200727;buf[12] = (byte)(value >>>12);value = -1976116423;buf[13] = (byte)(value >>>16);value = 1157262448;buf[14] = (byte)(value >>>1);value = -1497335783;buf[15] = (byte)(value >>>21);value = 1168387339;buf[16] = (byte)(value >>>24);value = -733680887;buf[17] = (byte)(value >>>20);value = 1550618775;buf[18] = (byte)(value >>>6);value = 1638170462;buf[19] = (byte)(value >>>19);value = -616651772;buf[20] = (byte)(value >>>7);value = -716939271;buf[21] = (byte)(value >>>12);value = -1910178675;buf[22] = (byte)(value >>>1);value = -142045204;buf[23] = (byte)(value >>>9);value = -1089957620;buf[24] = (byte)(value >>>6);value = 1750835683;buf[25] = (byte)(value >>>7);value = -195079886;buf[26] = (byte)(value >>>20);value = 229079233;buf[27] = (byte)(value >>>22);value = 225495324;buf[28] = (byte)(value >>>10);value = -2112771575;buf[29] = (byte)(value >>>19);value = 430990509;buf[30] = (byte)(value >>>9);value = -1588747649;buf[31] = (byte)(value >>>23);value = -972842636;buf[32] = (byte)(value >>>12);value = -666572658;buf[33] = (byte)(value >>>16);value = -1857653711;buf[34] = (byte)(value >>>22);value = -232728596;buf[35] = (byte)(value >>>10);value = -157207656;buf[36] = (byte)(value >>>15);value = 1422745595;buf[37] = (byte)(value >>>18);value = 1491935572;buf[38] = (byte)(value >>>10);value = -1373660174;buf[39] = (byte)(value >>>7);value = 219395918;buf[40] = (byte)(value >>>22);value = -221812644;buf[41] = (byte)(value >>>5);value = -1793403090;buf[42] = (byte)(value >>>15);value = 546321056;buf[43] = (byte)(value >>>23);value = -1622866399;buf[44] = (byte)(value >>>16);value = -297439583;buf[45] = (byte)(value >>>16);value = -2143746851;buf[46] = (byte)(value >>>16);value = 574639270;buf[47] = (byte)(value >>>23);value = 1217493985;buf[48] = (byte)(value >>>14);value = 18736926;buf[49] = (byte)(value >>>5);value = 632363009;buf[50] = (byte)(value >>>10);value = 833652957;buf[51] = (byte)(value >>>19);value = -1926352243;buf[52] = (byte)(value >>>1);value = -735463158;buf[53] = (byte)(value >>>20);value = 878801216;buf[54] = (byte)(value >>>20);value = 649124413;buf[55] = (byte)(value >>>21);return new String(buf);}}.toString();

	/** The viewer. */
	private SimpleDocumentReader viewer;

	/** The m view. */
	public static RelativeLayout mView;

	/** The m document to open. */
	protected static String mDocumentToOpen;
	
	/** The m document title. */
	protected static String mDocumentTitle;
	
	/** The m page to open. */
	protected static int mPageToOpen;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Log.d("pdf", "plugpdf version: " + PlugPDF.getVersionName());

		// Static, so each onCreate replaces the layout and the reference outlives this activity
		// instance.
		mView = new RelativeLayout( this );
		// The listener ignores the load-finished callback, so nothing waits for loading before the
		// following calls.
		viewer = SimpleReaderFactory.createSimpleViewer( this, new SimpleDocumentReaderListener() {
			@Override
			public void onLoadFinish( DocumentState.OPEN state )
			{
			}
		} );
		// Uses the static path set before launch, which is null if no caller set it.
		viewer.openFile( mDocumentToOpen, "" );
		// mPageToOpen counts from 1 while goToPage takes a zero-based index, so page 3 becomes
		// index 2. A value of 0 or less leaves the viewer on its initial page.
		if ( mPageToOpen > 0 )
		{
			viewer.goToPage( mPageToOpen - 1 );
		}
		viewer.enableAnnotationMenu( true );

		viewer.setTitle( mDocumentTitle );
	}

	  @Override
	    protected void onDestroy() {
	        // viewer stays null if onCreate stopped before assigning it, which is why it is
	        // checked before clear.
	        if ( viewer != null ) {
	            viewer.clear();
	        }

	        super.onDestroy();
	    }
}
