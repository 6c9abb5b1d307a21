/*
 * Logs at debug level under the simple class name of tag's object.
 */
package com.norbelia.common;

import android.util.Log;

public final class LogUtil {

	public static void d(Object tag, String msg) {
		Log.d(tag.getClass().getSimpleName(), msg);
	}
}
