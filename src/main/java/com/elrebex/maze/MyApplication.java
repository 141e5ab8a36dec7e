/*
 * Runs the wrapper's own startup first, then loads native library megjb.
 */
package com.elrebex.maze;

import com.unicom.shield.UnicomApplicationWrapper;

public class MyApplication extends UnicomApplicationWrapper {

	@Override
	public void onCreate() {
		super.onCreate();
		System.loadLibrary("megjb");
	}

}
