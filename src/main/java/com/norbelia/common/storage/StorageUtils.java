/*
 * Reports the bytes available to this app on the filesystem that holds path.
 */
package com.norbelia.common.storage;

import android.os.StatFs;

import java.io.File;

public final class StorageUtils {

	public static long getStoreSize(StoreSizeType type, File path) {
		return new StatFs(path.getPath()).getAvailableBytes();
	}
}
