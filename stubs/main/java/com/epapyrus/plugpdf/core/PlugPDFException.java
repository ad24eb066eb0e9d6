package com.epapyrus.plugpdf.core;

/**
 * Stand-in for PlugPDF's exceptions.
 */
public class PlugPDFException extends Exception {
	public PlugPDFException(String message) {
		super(message);
	}

	public static class InvalidLicense extends PlugPDFException {
		public InvalidLicense(String message) {
			super(message);
		}
	}
}
