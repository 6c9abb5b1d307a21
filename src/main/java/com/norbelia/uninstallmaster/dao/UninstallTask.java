/*
 * Uninstalls in two phases. The background step saves APK copies into the trash and removes the
 * system apps through one su session, then onPostExecute opens the system uninstall screen for
 * each user app. Copying happens before the root command, so a system APK is saved before rm
 * deletes it.
 */
package com.norbelia.uninstallmaster.dao;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.norbelia.common.root.RootManager;
import com.norbelia.uninstallmaster.common.AppSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Copies each APK into the trash when asked, removes the system apps as root and hands the user
 * apps to the system uninstaller.
 */
public final class UninstallTask extends AsyncTask {

	private final Context context;
	private final List apps;
	private final boolean moveToTrash;

	public UninstallTask(Context context, List apps, boolean moveToTrash) {
		this.context = context;
		this.apps = apps;
		this.moveToTrash = moveToTrash;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		AppSettings settings = new AppSettings(context);
		List commands = new ArrayList();
		commands.add("mount -o remount,rw /system");
		for (Object o : apps) {
			AppInfo app = (AppInfo) o;
			// Copies are named by package, so a second copy of the same package overwrites the
			// first.
			if (moveToTrash)
				copy(new File(app.srcFile),
						new File(settings.getTrashDir(app.isSystemApp), app.pkgName + ".apk"));
			if (app.isSystemApp)
				commands.add("rm " + app.srcFile);
		}
		// If only the mount line is present, no system app was chosen and su is not started.
		if (commands.size() > 1)
			RootManager.getInstance(context).runCommands(commands);
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		for (Object o : apps) {
			AppInfo app = (AppInfo) o;
			// Each user app gets its own uninstall screen, which the user confirms.
			if (!app.isSystemApp)
				context.startActivity(new Intent(Intent.ACTION_DELETE,
						Uri.parse("package:" + app.pkgName)));
		}
	}

	/**
	 * A file that cannot be copied is left out.
	 */
	static void copy(File from, File to) {
		try (InputStream in = new FileInputStream(from);
				OutputStream out = new FileOutputStream(to)) {
			byte[] buffer = new byte[8192];
			// read returns -1 at end of file, which ends the loop.
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
		} catch (IOException e) {
		}
	}
}
