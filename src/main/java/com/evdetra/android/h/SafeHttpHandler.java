/*
 * AsyncHandler subclass declaring start and stop hooks that each take any object.
 */
package com.evdetra.android.h;

public class SafeHttpHandler extends AsyncHandler{

	public void handleStart(Object what){
		throw null;
	}

	public void handleStop(Object what){
		throw null;
	}
}
