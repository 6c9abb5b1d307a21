/*
 * Deletes each selected trash APK off the main thread, then tells the loader that its content
 * changed so the trash tab reloads.
 */
package com.norbelia.uninstallmaster.dao;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.content.Loader;

import java.io.File;
import java.util.List;

/**
 * Deletes the trash APKs, then has the loader load the trash again.
 */
public final class DeleteTask extends AsyncTask {

	private final Loader loader;
	private final List apps;

	public DeleteTask(Context context, Loader loader, List apps) {
		this.loader = loader;
		this.apps = apps;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		for (Object app : apps)
			new File(((AppInfo) app).srcFile).delete();
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		// Deleting a file sends no package broadcast, so the reload has to be requested here.
		loader.onContentChanged();
	}
}
