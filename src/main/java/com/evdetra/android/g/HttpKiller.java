/*
 * Wraps one mutable kill flag, false until setKilled changes it, read back through isKilled.
 */
package com.evdetra.android.g;

public class HttpKiller {
	private boolean isKill = false;
	public boolean isKilled(){
		return this.isKill;
	}
	public void setKilled(boolean kill){
		this.isKill = kill;
	}

	@Override
	public String toString() {
		return "HttpKiller{" +
				"isKill=" + isKill +
				'}';
	}
}
