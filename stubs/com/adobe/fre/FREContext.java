/*
 * Stand-in for the Adobe AIR runtime's Java API (com.adobe.fre), which no registry serves:
 * only the members this project calls. The AIR host stand-in (AirHost) gives the context its
 * activity and receives its status events, as the runtime does.
 */
package com.adobe.fre;

import android.app.Activity;

import java.util.Map;

public abstract class FREContext {
	/** The host's side of dispatchStatusEventAsync. */
	public interface StatusListener {
		void onStatusEvent(String code, String level);
	}

	Activity activity;
	StatusListener statusListener;

	public Activity getActivity() {
		return activity;
	}

	/** "type.name", e.g. "layout.splash", resolved in the app's resources. */
	public int getResourceId(String name) {
		int dot = name.indexOf('.');
		return activity.getResources().getIdentifier(name.substring(dot + 1), name.substring(0, dot), activity.getPackageName());
	}

	public void dispatchStatusEventAsync(String code, String level) {
		statusListener.onStatusEvent(code, level);
	}

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();
}
