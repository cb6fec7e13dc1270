/*
 * Looks up a resource id by type and name in the host app's package; Android returns 0 when none
 * matches.
 */
package com.game.sdk.util;

import android.content.Context;

/**
 * 按名字查找资源id（SDK不带R类）
 */
public class MResource {

	public static int getIdentifier(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
