/*
 * Lets other code drive the host activity's embedded web view, video view, calendar and loading
 * spinner, and launch system screens for contacts, camera, browser, video playback and calendar
 * events. The methods that change views post their work through mContext.runOnUiThread, so they
 * can be called from any thread, but mContext and the layout fields imported from TroikaActivity
 * must be assigned before the first call. Dialog results arrive later and are handed back through
 * shared state: showTextAlert stores the typed text in mAlertText, which is read with
 * getTextAlertText and reset with clearAlertText. showSystemSelectionBox passes the chosen entry
 * to the native injectSelectionBoxValue. The positioning methods size a widget with RelativeLayout
 * parameters, use the left and top margins as x and y offsets, and then bring it to front.
 */
package com.valnezo.troika;

import static com.valnezo.troika.TroikaActivity.mCalendar;
import static com.valnezo.troika.TroikaActivity.mCalendarLayout;
import static com.valnezo.troika.TroikaActivity.mLoadingSpinnerLayout;
import static com.valnezo.troika.TroikaActivity.mVideoView;
import static com.valnezo.troika.TroikaActivity.mVideoViewLayout;
import static com.valnezo.troika.TroikaActivity.mWebView;
import static com.valnezo.troika.TroikaActivity.mWebViewLayout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class Utils {
	public static GLSurfaceView mView;
	/**
	 * Activity used for every intent, system service lookup, dialog and UI-thread post in this
	 * class; most methods dereference it without a null check.
	 */
	public static TroikaActivity mContext;

	/**
	 * Result of the last showTextAlert dialog: the typed text after OK, empty after Cancel or
	 * clearAlertText. The dialog runs asynchronously, so a read made right after showTextAlert
	 * still sees the previous value.
	 */
	public static String mAlertText = "";
	/**
	 * Set by launchCameraForPhoto together with mPicturePath, so later code can find the file the
	 * camera was asked to write.
	 */
	public static Uri imageUri= null;
	public static String mPicturePath=null;

	/**
	 * Opens the system insert-contact screen with the four fields prefilled. Any exception from
	 * building or starting the intent is logged and dropped, so the caller gets no failure signal.
	 */
	public static void addNewContact(String name, String phone, String email, String postal) {
		try {
			Intent intent = new Intent(Intent.ACTION_INSERT);
			intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
			intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
			intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
			intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
			intent.putExtra(ContactsContract.Intents.Insert.POSTAL, postal);
			mContext.startActivity(intent);
		} catch (Exception e) {
			Log.e("RRR","RRR: Failed to add new contact",e);
		}
	}

	public static void clearAlertText() {
		mAlertText = "";
	}

	/**
	 * Only hides the layout; playback is not paused here, unlike setVideoViewVisibility(0).
	 */
	static void closeVideoView() {
		Log.w("RRR","close VideoView");
		mContext.runOnUiThread(new Runnable() {
			public void run() {
				mVideoViewLayout.setVisibility(RelativeLayout.INVISIBLE);
			}
		});
	}

	/**
	 * Only hides the layout; the page is not paused, unlike setWebViewVisibility(0), which also
	 * calls onPause.
	 */
	static void closeWebView() {
		mContext.runOnUiThread(new Runnable() {
			public void run() {
				mWebViewLayout.setVisibility(RelativeLayout.INVISIBLE);
			}
		});
	}

	@SuppressLint("NewApi")
	public static String getCalendarDate() {
		// Reads mCalendar on the calling thread, not the UI thread, and formats its milliseconds
		// in the default time zone with the same yyyy-MM-dd pattern that setCalendarDate parses,
		// so the two round-trip.
		Date d = new Date(mCalendar.getDate());
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
		return fmt.format(d);
	}

	@SuppressLint("SimpleDateFormat")
	public static String getCurrentDate() {
		// Yields 14 digits from year down to seconds on a 24-hour clock with no separators, so the
		// strings sort in time order.
		SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
		Date now = Calendar.getInstance().getTime();
		return fmt.format(now).toString();
	}

	/**
	 * The device's first IPv4 address that is not loopback, or "" where it has none.
	 */
	public static String getMyIp() {
		try {
			// The first match in the order getNetworkInterfaces reports wins; IPv6 addresses are
			// skipped by the instanceof test.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (address instanceof Inet4Address && !address.isLoopbackAddress())
						return address.getHostAddress();
				}
			}
		} catch (Exception e) {
			Log.e("RRR","RRR: getMyIp",e);
		}
		return "";
	}

	/**
	 * The language code of the default locale, such as "en" or "pl".
	 */
	public static String getSystemLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public static String getTextAlertText() {
		return mAlertText;
	}

	public static void hideLoadingSpinner() {
		mContext.runOnUiThread(new Runnable() {
			public void run() {
				mLoadingSpinnerLayout.setVisibility(View.GONE);
			}
		});
	}

	public static native void injectSelectionBoxValue(String value);

	/**
	 * Returns 1 only when an active network exists and reports connected, and 0 otherwise,
	 * including when there is no active network at all.
	 */
	public static int isNetworkAvailable() {
	    ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();
		Log.w("RRR","isNetworkAvailable here");
	    if (activeNetInfo != null)
	    {
		boolean is_connected = activeNetInfo.isConnected();
		if ((activeNetInfo != null) && (is_connected))
		    return 1;
		else
		    Log.w("RRR","is_connected false");
	    }
	    else
		Log.w("RRR","activeNEtworkInfo null");
	    return 0;
	}

	/**
	 * Asks the camera app to write the photo to picturePath through EXTRA_OUTPUT and to prefer the
	 * front camera. The path and its file URI are kept in static fields so that later code can
	 * find the image.
	 */
	public static void launchCameraForPhoto(String picturePath,int requestCode){
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		File f = new File(picturePath);
		intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT); //setting front camera
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		mPicturePath = picturePath;
		mContext.setResult(Activity.RESULT_OK, intent);
		imageUri= Uri.fromFile(f);
		mContext.startActivity(intent);
	}
	public static void playFullscreenVideo(String url) {
		try {
			Log.w("RRR","playFullscreenVideo("+url+")");
			// setDataAndType on the next line replaces this data and adds the video/mp4 type, so a
			// player app rather than a browser is chosen.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.setDataAndType(Uri.parse(url), "video/mp4");
			mContext.startActivity(intent);
		} catch (Exception e) {
			Log.e("RRR","RRR: Failed to invoke call",e);
		}
	}

	/**
	 * Width and height are LayoutParams pixels, and the margins place the top-left corner in the
	 * parent. For example, (url, 640, 360, 20, 40) gives a 640x360 box at x=20, y=40. Playback
	 * starts immediately.
	 */
	public static void popupVideoView(final String url,final int width,final int height,final int l_margin,final int t_margin) {
			mContext.runOnUiThread(new Runnable() {
				public void run() {
					Log.v("RRR Java", "otwieram page:"+url);
					RelativeLayout.LayoutParams new_params =
							new RelativeLayout.LayoutParams(width, height);
					new_params.leftMargin = l_margin;
					new_params.topMargin = t_margin;
					mVideoViewLayout.setLayoutParams(new_params);
					mVideoViewLayout.setBackgroundColor(Color.WHITE);
					mVideoView.setBackgroundColor(Color.WHITE);
					mVideoViewLayout.setVisibility(RelativeLayout.VISIBLE);
					mVideoViewLayout.bringToFront();
					Uri uri = Uri.parse(url);
					mVideoView.setVideoURI(uri);
					mVideoView.start();
				}
			});
		}

		/**
		 * Same placement as popupVideoView, but the web view loads the URL instead of playing a
		 * video.
		 */
		public static void popupWebView(final String url,final int width,final int height,final int l_margin,final int t_margin) {
			mContext.runOnUiThread(new Runnable() {
				public void run() {
					Log.v("RRR Java", "otwieram page:"+url);
					RelativeLayout.LayoutParams new_params =
							new RelativeLayout.LayoutParams(width, height);
					new_params.leftMargin = l_margin;
					new_params.topMargin = t_margin;
					mWebViewLayout.setLayoutParams(new_params);
					mWebViewLayout.setBackgroundColor(Color.WHITE);
					mWebView.setBackgroundColor(Color.WHITE);
					mWebViewLayout.setVisibility(RelativeLayout.VISIBLE);
					mWebViewLayout.bringToFront();
					mWebView.loadUrl(url);
				}
			});
		}

	public static void setCalendarDate(final String date) {
		Log.w("RRR","setCalendarDate: "+date);
		mContext.runOnUiThread(new Runnable() {
			@SuppressLint("NewApi") public void run() {
				try {
					SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
					// Parsed as midnight in the default time zone. On malformed input the error is
					// logged and the calendar keeps its current date.
					Date d = fmt.parse(date);
					mCalendar.setDate(d.getTime());
				} catch(Exception e) {
					Log.e("RRR","Date parse error:",e);
				}
			}
		});
	}

	/**
	 * Builds an insert/edit calendar event intent. Both times use the "yyyy-MM-dd HH:mm:ss"
	 * pattern, a 24-hour clock. If parsing fails, the stack trace is printed and the affected Calendar keeps the
	 * current time, so the intent is still sent.
	 */
	public static void setCalendarEvent(String startTime,
			String endTime,String name) {

		Calendar startDate = Calendar.getInstance();
		Calendar endDate = Calendar.getInstance();
		try {
			startDate.setTime((new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss")).parse(startTime));
			// If startTime fails to parse, this line is skipped and endDate keeps the current
			// time. An empty endTime makes endDate the same object as startDate.
			if(endTime.length()>0)
			endDate.setTime(new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss").parse(endTime));
			else
				endDate=startDate;

		} catch (ParseException e) {
			e.printStackTrace();
		}

		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setType("vnd.android.cursor.item/event");
		intent.putExtra("beginTime", startDate.getTimeInMillis());
	    intent.putExtra("allDay", false);
	    // The event is sent with a yearly repeat rule.
	    intent.putExtra("rrule", "FREQ=YEARLY");
		// With no endTime the event lasts one hour: 60*60*1000 = 3,600,000 ms after the start, so
		// a start of 10:00 ends at 11:00.
		if(endTime.length()>0)
			intent.putExtra("endTime", endDate.getTimeInMillis());
		else
			intent.putExtra("endTime", endDate.getTimeInMillis()+60*60*1000);
	    intent.putExtra("title", name);
		mContext.startActivity(intent);

	}

	/**
	 * Applies only while the calendar layout is visible; on a hidden calendar the call does
	 * nothing. Call setCalendarVisibility(1) first.
	 */
	public static void setCalendarPositionAndSize(String name,
			final int x,final int y,final int width,final int height) {
		mContext.runOnUiThread(new Runnable() {
			@SuppressLint("NewApi") public void run() {
				if(mCalendarLayout.getVisibility()==RelativeLayout.VISIBLE)
				{
					RelativeLayout.LayoutParams new_params =
							new RelativeLayout.LayoutParams(width, height);
					new_params.leftMargin=x;
					new_params.topMargin=y;
					mCalendarLayout.setLayoutParams(new_params);
					mCalendarLayout.bringToFront();
				}
			}
		});
	}

	public static void setCalendarVisibility(final int visibility) {
		Log.w("RRR","setCalendarVisibility: "+visibility);
		mContext.runOnUiThread(new Runnable() {
			public void run() {
				// Only 1 shows the calendar; any other value hides it with INVISIBLE, which keeps
				// its layout space.
				mCalendarLayout.setVisibility((visibility==1) ? RelativeLayout.VISIBLE : RelativeLayout.INVISIBLE);
				if(visibility==1)
					mCalendarLayout.bringToFront();
			}
		});
	}

	/**
	 * Unlike the calendar version, this applies whether or not the video view is visible.
	 */
	public static void setVideoViewPositionAndSize(String name,
			final int x,final int y,final int width,final int height) {
		mContext.runOnUiThread(new Runnable() {
			public void run() {
				RelativeLayout.LayoutParams new_params =
						new RelativeLayout.LayoutParams(width, height);
				new_params.leftMargin=x;
				new_params.topMargin=y;
				mVideoViewLayout.setLayoutParams(new_params);
				mVideoViewLayout.bringToFront();
			}
		});
	}

	/**
	 * Only sets the source. Playback begins after startVideoView or setVideoViewVisibility(1).
	 */
	public static void setVideoViewUrl(final String url) {
		Log.w("RRR","setVideoViewUrl: "+url);
		mContext.runOnUiThread(new Runnable() {
			public void run() {
				Uri uri = Uri.parse(url);
				mVideoView.setVideoURI(uri);
			}
		});
	}

	public static void setVideoViewVisibility(final int visibility) {
		Log.w("RRR","setVideoViewVisibility: "+visibility);
		mContext.runOnUiThread(new Runnable() {
			public void run() {
				mVideoViewLayout.setVisibility(
						(visibility==1) ? RelativeLayout.VISIBLE : RelativeLayout.INVISIBLE
						);
				mVideoView.setVisibility(
						(visibility==1) ? RelativeLayout.VISIBLE : RelativeLayout.INVISIBLE
						);
				// Runs on hide as well as show, so a hidden layout is also moved to the top.
				mVideoViewLayout.bringToFront();
				try {
					// Only 0 calls pause; every other value calls start. A call with 2 therefore
					// hides the view, because only 1 shows it, yet still starts playback.
					Class.forName("android.widget.VideoView").getMethod((visibility==0) ? "pause" : "start").invoke(mVideoView,(Object[])null);
				} catch(Exception e) {
					// reflective pause/resume failure is ignored
				}
			}
		});
	}

	public static void setWebViewPositionAndSize(String name,
			final int x,final int y,final int width,final int height) {
		mContext.runOnUiThread(new Runnable() {
			public void run() {
					RelativeLayout.LayoutParams new_params =
							new RelativeLayout.LayoutParams(width, height);
					new_params.leftMargin=x;
					new_params.topMargin=y;
					mWebViewLayout.setLayoutParams(new_params);
					// Re-applies the white backgrounds on every reposition, as popupWebView does.
					mWebViewLayout.setBackgroundColor(Color.WHITE);
					mWebView.setBackgroundColor(Color.WHITE);
					mWebViewLayout.bringToFront();
			}
		});
	}

	public static void setWebViewUrl(final String url) {
		Log.w("RRR","setWebViewUrl: "+url);
		mContext.runOnUiThread(new Runnable() {
			public void run() {
				mWebView.loadUrl(url);
			}
		});
	}

	public static void setWebViewVisibility(final int visibility) {
		Log.w("RRR","setWebViewVisibility: "+visibility);
		// Changes the priority of the calling thread, not the UI thread: 0 raises it to the
		// maximum, any other value lowers it to the minimum.
		if(visibility==0) Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
		else Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

		mContext.runOnUiThread(new Runnable() {
			public void run() {
				mWebViewLayout.setVisibility(
						(visibility==1) ? RelativeLayout.VISIBLE : RelativeLayout.INVISIBLE
						);
				mWebView.setVisibility(
						(visibility==1) ? RelativeLayout.VISIBLE : RelativeLayout.INVISIBLE
						);
				mWebViewLayout.bringToFront();
				try {
					// Only 0 calls onPause, and any other value calls onResume. As with the video
					// view, the show and hide test uses 1 while this test uses 0.
					Class.forName("android.webkit.WebView").getMethod((visibility==0) ? "onPause" : "onResume").invoke(mWebView,(Object[])null);
				} catch(Exception e) {
					// reflective pause/resume failure is ignored
				}
			}
		});
	}

	public static void showLoadingSpinner(final String name,final int width,final int height,
			final int l_margin,final int t_margin) {
		mContext.runOnUiThread(new Runnable() {
		public void run() {
				RelativeLayout.LayoutParams new_params =
						new RelativeLayout.LayoutParams(width, height);
				new_params.leftMargin=l_margin;
				new_params.topMargin=t_margin;
				// The spinner appears in a sized box, and CENTER gravity keeps its contents in the
				// middle of that box. hideLoadingSpinner uses GONE, so the hidden spinner takes no
				// layout space.
				mLoadingSpinnerLayout.setLayoutParams(new_params);
				mLoadingSpinnerLayout.setVisibility(ProgressBar.VISIBLE);
				mLoadingSpinnerLayout.bringToFront();
				mLoadingSpinnerLayout.setGravity(Gravity.CENTER);
			}
		});
	}
	/**
	 * Returns at once without waiting for the user. OK only dismisses the dialog and sets no
	 * state.
	 */
	public static void showOkAlert(final String alertText,final String alertTitle)
	{
		mContext.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog alertDialog = new AlertDialog.Builder(mContext)
					.setMessage(alertText)
					.setTitle(alertTitle)
					.setPositiveButton(android.R.string.ok,
  						new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.setIcon(android.R.drawable.ic_dialog_alert)
					.show();
			}
		});
	}

	public static void showSystemSelectionBox(final String values,final String default_val) {
		mContext.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builderSingle = new AlertDialog.Builder(mContext);

				int selected_item=0;
				ArrayAdapter<String> list_adapter = 
					new ArrayAdapter<String>(mContext, android.R.layout.select_dialog_singlechoice);
				// values is a semicolon-separated list, and String.split drops trailing empty
				// entries, so "a;b;" gives two items. The default is matched exactly. With no
				// match, item 0 is preselected; with duplicates, the last match wins. For example,
				// "a;b;c" with default "b" preselects index 1.
				final String[] v=values.split(";");
				for(int i=0;i<v.length;i++)
				{
					list_adapter.add(v[i]);
					if(default_val.equals(v[i])) selected_item=i;
				}
				builderSingle.setSingleChoiceItems(list_adapter,selected_item,new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						// which indexes v directly because the adapter was filled in the same
						// order. Tapping "c" in the example above calls
						// injectSelectionBoxValue("c").
						injectSelectionBoxValue(v[which]);
						dialog.cancel();
					}
				});
				builderSingle.show();
			}
		});
	}

	public static void showTextAlert(final String alertTitle,final String defaultText,
					final String ok_caption,final String cancel_caption)
	{
		mContext.runOnUiThread(new Runnable() {
			public void run() {
				final EditText edittext = new EditText(mContext);
				edittext.setText(defaultText);
		        edittext.setSelectAllOnFocus(true);
		        // The whole default text is selected so that typing replaces it.
		        edittext.setSelection(0,defaultText.length());
				AlertDialog alertDialog = new AlertDialog.Builder(mContext)
					.setTitle(alertTitle)
					.setPositiveButton(ok_caption,
  						new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// OK stores the text and Cancel clears it. If the dialog is closed
							// with Back, neither listener runs and mAlertText keeps its earlier
							// value.
							mAlertText = edittext.getText().toString();
							dialog.dismiss();
						}
					})
					.setNegativeButton(cancel_caption,
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							mAlertText = "";
							dialog.dismiss();
						}
					})
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setView(edittext)
					.show();
			}
		});
	}

	public static void startVideoView() {
		Log.w("RRR","startVideoView");
		mContext.runOnUiThread(new Runnable() {
			public void run() {
				// Plays whatever URI was last given to setVideoViewUrl or popupVideoView.
				mVideoView.start();
			}
		});
	}

	/**
	 * Hands the URL to whichever app handles ACTION_VIEW for it. A failure, such as no matching
	 * app, is logged and not reported to the caller.
	 */
	public static void visitPage(String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			mContext.startActivity(intent);
		} catch (Exception e) {
			Log.e("RRR","RRR: Failed to visit page",e);
		}
	}
}
