package com.valnezo.engine;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the native engine, which is not part of this build: the shadows beside this class
 * take the place of every native method, and each call lands here, with its arguments and thread,
 * in one record that the tests and the host driver read.
 */
public class Engine {
	public static class Call {
		public final String name;
		public final Object[] args;
		public final String thread;

		Call(String name, Object[] args) {
			this.name = name;
			this.args = args;
			this.thread = Thread.currentThread().getName();
		}

		@Override
		public String toString() {
			return name + Arrays.deepToString(args) + " on " + thread;
		}
	}

	private static final List<Call> mCalls = new ArrayList<Call>();

	static synchronized void record(String name, Object... args) {
		Call call = new Call(name, args);
		mCalls.add(call);
		Log.i("Engine", call.toString());
	}

	public static synchronized List<Call> calls(String name) {
		List<Call> found = new ArrayList<Call>();
		for (Call call : mCalls) {
			if (call.name.equals(name)) {
				found.add(call);
			}
		}
		return found;
	}

	public static synchronized List<Call> all() {
		return new ArrayList<Call>(mCalls);
	}

	public static synchronized void clear() {
		mCalls.clear();
	}
}
