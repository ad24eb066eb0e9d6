/*
 * Exercises the Utils and TroikaVideoView calls that place, load, show and close Android views on
 * the activity: a web view, an embedded video view, a standalone video, a calendar, alert dialogs,
 * a selection box and a loading spinner. Views are reached through TroikaActivity's static fields
 * and checked with Robolectric shadows. After a dialog click, idle runs posted work before the
 * result is read.
 */
package com.valnezo.troika;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.valnezo.engine.Engine;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.text.SimpleDateFormat;

public class ViewsTest extends AppTest {
	/**
	 * Takes width, height, left, top, matching the popup calls; the four values are packed into
	 * one array so a failure shows all of them.
	 */
	private static void assertLayout(View view, int width, int height, int left, int top) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		assertArrayEquals(new int[] { width, height, left, top }, new int[] { params.width, params.height, params.leftMargin, params.topMargin });
	}

	@Test
	public void webViewIsPlacedLoadedShownAndClosed() {
		// popupWebView takes width and height, then the left and top margins.
		Utils.popupWebView("http://example.com/a", 300, 200, 10, 20);
		assertLayout(TroikaActivity.mWebViewLayout, 300, 200, 10, 20);
		assertEquals("http://example.com/a", shadowOf(TroikaActivity.mWebView).getLastLoadedUrl());
		// The position-and-size setters take left and top first, then width and height, so 5, 6,
		// 100, 50 gives a 100 by 50 view at 5, 6.
		Utils.setWebViewPositionAndSize("web", 5, 6, 100, 50);
		assertLayout(TroikaActivity.mWebViewLayout, 100, 50, 5, 6);
		Utils.setWebViewUrl("http://example.com/b");
		assertEquals("http://example.com/b", shadowOf(TroikaActivity.mWebView).getLastLoadedUrl());
		// 0 hides the layout holding the web view, while 1 shows the web view itself.
		Utils.setWebViewVisibility(0);
		assertEquals(View.INVISIBLE, TroikaActivity.mWebViewLayout.getVisibility());
		Utils.setWebViewVisibility(1);
		assertEquals(View.VISIBLE, TroikaActivity.mWebView.getVisibility());
		Utils.closeWebView();
		assertEquals(View.INVISIBLE, TroikaActivity.mWebViewLayout.getVisibility());
	}

	@Test
	public void embeddedVideoIsPlacedPlayedAndClosed() {
		Utils.popupVideoView("http://example.com/v.mp4", 320, 240, 1, 2);
		assertLayout(TroikaActivity.mVideoViewLayout, 320, 240, 1, 2);
		assertEquals("http://example.com/v.mp4", shadowOf(TroikaActivity.mVideoView).getVideoURIString());
		// popupVideoView also starts playback.
		assertEquals(ShadowVideoView.START, shadowOf(TroikaActivity.mVideoView).getCurrentVideoState());
		Utils.setVideoViewPositionAndSize("video", 3, 4, 160, 120);
		assertLayout(TroikaActivity.mVideoViewLayout, 160, 120, 3, 4);
		Utils.setVideoViewUrl("http://example.com/w.mp4");
		assertEquals("http://example.com/w.mp4", shadowOf(TroikaActivity.mVideoView).getVideoURIString());
		// Hiding the embedded video pauses it, and showing it again starts it.
		Utils.setVideoViewVisibility(0);
		assertEquals(View.INVISIBLE, TroikaActivity.mVideoView.getVisibility());
		assertEquals(ShadowVideoView.PAUSE, shadowOf(TroikaActivity.mVideoView).getCurrentVideoState());
		Utils.setVideoViewVisibility(1);
		assertEquals(View.VISIBLE, TroikaActivity.mVideoViewLayout.getVisibility());
		assertEquals(ShadowVideoView.START, shadowOf(TroikaActivity.mVideoView).getCurrentVideoState());
		Utils.startVideoView();
		Utils.closeVideoView();
		assertEquals(View.INVISIBLE, TroikaActivity.mVideoViewLayout.getVisibility());

		String url = "http://example.com/stream.mp4";
		// setVideo only stores the URL; playVideo adds the view as the container's last child,
		// which the lookup below relies on.
		TroikaVideoView.setVideo(url);
		TroikaVideoView.playVideo();
		RelativeLayout container = activity.mMainContainer;
		TroikaVideoView video = (TroikaVideoView) container.getChildAt(container.getChildCount() - 1);
		assertEquals(url, shadowOf(video).getVideoURIString());
		TroikaVideoView.setSizeAndPosition(640, 360, 10, 20);
		assertLayout(video, 640, 360, 10, 20);
		// After a stop, playing again loads the same URL and starts it.
		TroikaVideoView.stopVideo();
		TroikaVideoView.playVideo();
		assertEquals(url, shadowOf(video).getVideoURIString());
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
		// hideVideo detaches the view from the container, and showVideo adds the same instance
		// back.
		TroikaVideoView.hideVideo();
		assertNull(video.getParent());
		TroikaVideoView.showVideo();
		assertSame(container, video.getParent());
		TroikaVideoView.stopVideo();
		TroikaVideoView.hideVideo();
		// playVideo re-attaches a video that was stopped and hidden.
		TroikaVideoView.playVideo();
		assertSame(container, video.getParent());
	}

	@Test
	public void calendarDatePositionAndEvent() throws Exception {
		// An unparsable date is ignored and the last valid one is kept.
		Utils.setCalendarDate("2024-05-17");
		Utils.setCalendarDate("not a date");
		assertEquals("2024-05-17", Utils.getCalendarDate());

		Utils.setCalendarPositionAndSize("cal", 1, 2, 300, 200);
		// While the calendar is hidden its size is not applied; the width stays MATCH_PARENT until
		// it has been made visible.
		assertEquals(RelativeLayout.LayoutParams.MATCH_PARENT, TroikaActivity.mCalendarLayout.getLayoutParams().width);
		Utils.setCalendarVisibility(1);
		Utils.setCalendarPositionAndSize("cal", 1, 2, 300, 200);
		assertLayout(TroikaActivity.mCalendarLayout, 300, 200, 1, 2);
		Utils.setCalendarVisibility(0);
		assertEquals(View.INVISIBLE, TroikaActivity.mCalendarLayout.getVisibility());

		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Times come with seconds and arrive as millisecond extras for the same minute in local
		// time.
		Utils.setCalendarEvent("2024-05-17 12:30:00", "2024-05-17 14:00:00", "Service");
		Intent event = shadowOf(activity).getNextStartedActivity();
		assertEquals("Service", event.getStringExtra("title"));
		assertEquals(fmt.parse("2024-05-17 12:30").getTime(), event.getLongExtra("beginTime", 0));
		assertEquals(fmt.parse("2024-05-17 14:00").getTime(), event.getLongExtra("endTime", 0));
		// An empty end time makes the event last one hour from its start, so 12:30 gives 13:30.
		Utils.setCalendarEvent("2024-05-17 12:30:00", "", "Service");
		assertEquals(fmt.parse("2024-05-17 13:30").getTime(), shadowOf(activity).getNextStartedActivity().getLongExtra("endTime", 0));
	}

	@Test
	public void dialogsAndSpinner() {
		Utils.showOkAlert("Pressure low", "Warning");
		ShadowAlertDialog ok = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Pressure low", ok.getMessage());
		assertEquals("Warning", ok.getTitle());

		Utils.showTextAlert("Name", "default", "OK", "Cancel");
		AlertDialog text = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(text).getView()).setText("typed");
		// The dialog's view is the EditText, and the positive button keeps the text typed into it.
		text.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("typed", Utils.getTextAlertText());
		Utils.showTextAlert("Name", "default", "OK", "Cancel");
		// The negative button leaves the stored text empty.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("", Utils.getTextAlertText());

		// Options are separated by ';', and the preselected value "b" checks index 1.
		Utils.showSystemSelectionBox("a;b;c", "b");
		AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(1, box.getListView().getCheckedItemPosition());
		// Picking an item hands its text to the engine through injectSelectionBoxValue.
		shadowOf(box).clickOnItem(2);
		assertArrayEquals(new Object[] { "c" }, Engine.calls("injectSelectionBoxValue").get(0).args);

		Utils.showLoadingSpinner("spinner", 100, 80, 5, 6);
		assertEquals(View.VISIBLE, TroikaActivity.mLoadingSpinnerLayout.getVisibility());
		assertLayout(TroikaActivity.mLoadingSpinnerLayout, 100, 80, 5, 6);
		// Hiding the spinner uses GONE, unlike the INVISIBLE used by the other close and
		// visibility calls.
		Utils.hideLoadingSpinner();
		assertEquals(View.GONE, TroikaActivity.mLoadingSpinnerLayout.getVisibility());
	}
}
