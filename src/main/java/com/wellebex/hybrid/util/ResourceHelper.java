package com.wellebex.hybrid.util;

import android.content.Context;

/**
 * Finds an application resource by its name as written in code, "R.type.name"; 0 when the
 * application has no such resource.
 */
public class ResourceHelper {

	public static int getResourceId(Context context, String name) {
		String[] parts = name.split("\\.");
		if (parts.length != 3) {
			return 0;
		}
		return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
	}
}
