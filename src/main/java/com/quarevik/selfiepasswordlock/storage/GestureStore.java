/*
 * A lazily created singleton around one file-backed GestureLibrary. Every caller gets the same
 * library object, so any load or save done through it is shared by all of them.
 */
package com.quarevik.selfiepasswordlock.storage;

import android.content.Context;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;

import java.io.File;

/**
 * The one gesture library of the app, kept in the private file "gestures": gesture setup saves
 * "tempGesture" and "lockGesture" into it, and every gesture check loads and recognizes against it.
 */
public class GestureStore {
	private static GestureStore instance;
	private final GestureLibrary library;

	private GestureStore(Context context) {
		library = GestureLibraries.fromFile(new File(context.getFilesDir(), "gestures"));
	}

	public static GestureStore getInstance(Context context) {
		if (instance == null) {
			// Keeps the application context, so the static instance never holds on to an activity.
			instance = new GestureStore(context.getApplicationContext());
		}
		return instance;
	}

	public GestureLibrary getLibrary() {
		return library;
	}
}
