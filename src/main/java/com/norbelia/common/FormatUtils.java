/*
 * Turns a byte count into the platform's localized, human-readable file size text.
 */
package com.norbelia.common;

import android.content.Context;
import android.text.format.Formatter;

public final class FormatUtils {

	public static String formatBytes(Context context, long bytes) {
		return Formatter.formatFileSize(context, bytes);
	}
}
