package com.valnezo.engine;

import android.view.View;
import android.view.ViewGroup;

import com.valnezo.compressorapp.CompressorAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Host driver, Robolectric standing in for the device: starts CompressorApplication and
 * CompressorAppActivity, prints the view tree, the Android log and what the engine stand-in
 * received, then pauses and destroys the activity. The README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
	@Test
	public void start() {
		ActivityController<CompressorAppActivity> controller = Robolectric.buildActivity(CompressorAppActivity.class);
		controller.create().start().resume().visible();
		System.out.println("== view tree");
		print(controller.get().mMainContainer, "");
		System.out.println("== Android log");
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			System.out.println(item.tag + ": " + item.msg + (item.throwable != null ? " (" + item.throwable + ")" : ""));
		}
		System.out.println("== engine received");
		for (Engine.Call call : Engine.all()) {
			System.out.println(call);
		}
		controller.pause().stop().destroy();
		System.out.println("== after pause and destroy, engine received");
		for (Engine.Call call : Engine.all()) {
			System.out.println(call);
		}
	}

	private static void print(View view, String indent) {
		String visibility = view.getVisibility() == View.VISIBLE ? "visible" : view.getVisibility() == View.GONE ? "gone" : "invisible";
		System.out.println(indent + view.getClass().getName() + " " + visibility);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
