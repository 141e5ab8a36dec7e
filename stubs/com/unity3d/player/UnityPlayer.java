package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity engine's player view, which can't be had: it draws nothing and logs each
 * call under the tag "Unity", so what the game would receive can be read.
 */
public class UnityPlayer extends FrameLayout {
	public UnityPlayer(Context context) {
		super(context);
	}

	private static void log(String call) {
		Log.i("Unity", call);
	}

	/**
	 * Unlike Unity, which calls the named method on the named GameObject, this stub only logs the
	 * call.
	 */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		log("UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
	}

	public void quit() {
		log("quit");
	}

	public void pause() {
		log("pause");
	}

	public void resume() {
		log("resume");
	}

	public void lowMemory() {
		log("lowMemory");
	}

	public void configurationChanged(Configuration newConfig) {
		log("configurationChanged");
	}

	public void windowFocusChanged(boolean hasFocus) {
		log("windowFocusChanged " + hasFocus);
	}

	public boolean injectEvent(InputEvent event) {
		log("injectEvent " + event.getClass().getSimpleName());
		return true;
	}
}
