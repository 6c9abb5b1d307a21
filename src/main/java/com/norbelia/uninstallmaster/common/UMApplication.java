/*
 * Starts one background HandlerThread named slow when the app is created, and checks whether the
 * unlocker package is installed. The holder is null until onCreate runs. Its thread is never quit,
 * so it serves every caller of getSlowHandler for the life of the process.
 */
package com.norbelia.uninstallmaster.common;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;

public final class UMApplication extends Application {

	private HandlerHolder handler;

	@Override
	public final void onCreate() {
		super.onCreate();
		handler = new HandlerHolder();
	}

	public final HandlerHolder getHandler() {
		return handler;
	}

	// The purchase check: the unlocker app from the market is installed.
	public final boolean isUnlockAllow() {
		try {
			// Only whether the package is present matters; NameNotFoundException means it is not
			// installed.
			getPackageManager().getPackageInfo("com.xiezaiapp.masteruninstaller", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static final class HandlerHolder {

		private final Handler slowHandler;

		HandlerHolder() {
			HandlerThread thread = new HandlerThread("slow");
			thread.start();
			slowHandler = new Handler(thread.getLooper());
		}

		public final Handler getSlowHandler() {
			return slowHandler;
		}
	}
}
