package com.epapyrus.plugpdf.core;

import android.content.Context;

/**
 * Stand-in for the PlugPDF SDK, which is not part of this build. Its licence check stays in
 * force: init refuses every key.
 */
public class PlugPDF {
	public static void setUpdateCheckEnabled(boolean enabled) {
	}

	public static void init(Context context, String licenseKey) throws PlugPDFException.InvalidLicense {
		throw new PlugPDFException.InvalidLicense("licence refused: no licence server here");
	}

	public static String getVersionName() {
		return "stand-in";
	}
}
