/*
 * Drives the Android soft keyboard through one hidden single-line EditText. showSystemKeyboard
 * creates that view on first use on the UI thread, inserts it at index 0 of the activity's
 * mMainContainer, makes it visible and focused and asks the input method to show;
 * hideSystemKeyboard hides the keyboard and sets the view to GONE. The text getter, text setter
 * and visibility query read the same view and return "" or 0, or do nothing, before the first
 * show. mContext must be assigned before any call.
 */
package com.valnezo.troika;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public class KeyboardManager {
	static TroikaActivity mContext;
	/**
	 * Created lazily by showSystemKeyboard and reused afterwards; null until the first show.
	 */
	static EditText mEditTextForSystemKeyboard;

	public static String getSystemKeyboardText() {
		String text = "";
		
		try {
			if(mEditTextForSystemKeyboard == null) {
				return "";
			} else {
				// Runs on the caller's thread, unlike show and hide, which post their work to the
				// UI thread.
				text = mEditTextForSystemKeyboard.getText().toString();
			}
		} catch(Exception ex) {
			Log.e("RRR", "getSystemKeyboardText", ex);
		}
		
		return text;
	}

	/**
	 * The visible display frame excludes the area covered by the soft keyboard, so this returns
	 * the window height left above it.
	 */
	public static int getWithoutKeyboardHeight() {
		Rect r = new Rect();
		View v = mContext.getWindow().getDecorView();
		v.getWindowVisibleDisplayFrame(r);

		return r.height();
	}

	/**
	 * Does nothing before the first show; the work is posted, so the method returns before the
	 * keyboard is actually hidden.
	 */
	public static void hideSystemKeyboard() {
		if(mEditTextForSystemKeyboard != null) {
			try {
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(mEditTextForSystemKeyboard.getWindowToken(), 0);
						mEditTextForSystemKeyboard.setFocusableInTouchMode(false);
						mEditTextForSystemKeyboard.requestFocus();
						mEditTextForSystemKeyboard.setVisibility(View.GONE);
					}
				});
			} catch(Exception ex) {
				Log.e("RRR", "hideSystemKeyboard", ex);
			}
		}
	}

	/**
	 * Reports whether the EditText is shown, including its ancestors' visibility, not the state of
	 * the input method itself.
	 */
	public static int isSystemKeyboardVisible() {
		try {
			if(mEditTextForSystemKeyboard == null) {
				return 0;
			} else {
				if(mEditTextForSystemKeyboard.isShown()) {
					return 1;
				} else {
					return 0;
				}
			}
		} catch(Exception ex) {
			Log.e("RRR", "isSystemKeyboardVisible");
		}
		
		return 0;
	}

	public static void setSystemKeyboardText(String aText) {
		try {
			if(mEditTextForSystemKeyboard == null) {
				return;
			} else {
				mEditTextForSystemKeyboard.setText(aText);
			}
		} catch(Exception ex) {
			Log.e("RRR", "setSystemKeyboardText");
		}
	}

	/*
	 * keyboard type:
	 * 	0 - text
	 * 	1 - numeric
	 * 	2 - numeric/decimal
	 */
	public static void showSystemKeyboard(final String aCurrentText, final int aKeyboardType) {
		try {
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					if(mEditTextForSystemKeyboard == null) {
						mEditTextForSystemKeyboard = new EditText(mContext);
						mEditTextForSystemKeyboard.setMaxLines(1);
						mContext.mMainContainer.addView(mEditTextForSystemKeyboard,0);
						mEditTextForSystemKeyboard.setVisibility(View.GONE);
						mEditTextForSystemKeyboard.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
					}

					mEditTextForSystemKeyboard.setVisibility(View.VISIBLE);
					mEditTextForSystemKeyboard.setText(aCurrentText);
					mEditTextForSystemKeyboard.setFocusableInTouchMode(true);
					mEditTextForSystemKeyboard.requestFocus();
					Log.e("RRR", "showSystemKeyboard " + Integer.toString(aKeyboardType));
					// Any other type value keeps whatever input type the field had before.
					if(aKeyboardType == 0) {
						mEditTextForSystemKeyboard.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);	
					} else if(aKeyboardType == 1) {
						mEditTextForSystemKeyboard.setInputType(InputType.TYPE_CLASS_NUMBER);
					} else if(aKeyboardType == 2) {
						mEditTextForSystemKeyboard.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);						
					}
					InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					// SHOW_FORCED asks the input method to show even though the request was not
					// made by a user touch.
					imm.showSoftInput(mEditTextForSystemKeyboard, InputMethodManager.SHOW_FORCED);

					try {
						// Puts the cursor after the current text; an exception here, e.g. from a
						// null aCurrentText, is ignored.
						mEditTextForSystemKeyboard.setSelection(aCurrentText.length());
					} catch(Exception e) {};
					// Each show installs a new listener; an editor action appends a newline to the
					// text, and returning false leaves the default action handling in place.
					mEditTextForSystemKeyboard.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
							mEditTextForSystemKeyboard.setText(mEditTextForSystemKeyboard.getText() + "\n");
							return false;
						}
					});
				}
			});
		} catch(Exception ex) {
			Log.e("RRR", "showSystemKeybaord", ex);
		}
	}
}
