package com.epapyrus.plugpdf.core.viewer;

/**
 * Stand-in for PlugPDF's document states.
 */
public class DocumentState {
	public enum OPEN {
		SUCCESS, FAILURE
	}
}
