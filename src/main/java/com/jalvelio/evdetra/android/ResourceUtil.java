/*
 * Each getter passes a name and a resource type to getIdentifier for this package, so
 * getLayoutId(ctx, "main") looks up layout/main; an unknown name gives 0.
 */
package com.jalvelio.evdetra.android;

import android.content.Context;

/**
 * Looks resources up by name in the running package, so a library can use the app's resources
 * without its R class.
 */
public class ResourceUtil {

	public static int getLayoutId(Context context, String name) {
		return getId(context, name, "layout");
	}

	public static int getViewId(Context context, String name) {
		return getId(context, name, "id");
	}

	public static int getDrawableId(Context context, String name) {
		return getId(context, name, "drawable");
	}

	public static int getColor(Context context, String name) {
		// With an unknown name the id is 0, and getColor then throws Resources.NotFoundException.
		return context.getResources().getColor(getId(context, name, "color"));
	}

	private static int getId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
