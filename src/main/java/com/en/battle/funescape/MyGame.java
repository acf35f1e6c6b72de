package com.en.battle.funescape;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * The game's launcher activity. The game engine, loaded from the native library, draws the game
 * and calls NativeCall's static methods.
 */
public class MyGame extends Activity {

	public static MyGame activity;

	static {
		// Loads the engine library before any native method, such as ChannelCall's, can be called.
		// A missing library fails class initialisation with UnsatisfiedLinkError.
		System.loadLibrary("game");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null until the first onCreate, so getContext returns null before that.
		activity = this;
	}

	public static Context getContext() {
		return activity;
	}
}
