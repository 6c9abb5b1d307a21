package com.norbelia.uninstallmaster.dao;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.norbelia.common.root.RootManager;
import com.norbelia.uninstallmaster.common.AppSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Copies the system apps back under /system/app/ as root and hands the user apps to the
 * installer; with the restore choice on, their trash copies go.
 */
public final class RestoreTask extends AsyncTask {

	private final Context context;
	private final List userApps;
	private final List systemApps;

	public RestoreTask(Context context, List userApps, List systemApps) {
		this.context = context;
		this.userApps = userApps;
		this.systemApps = systemApps;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		boolean delTrash = new AppSettings(context).isRestoreDelTrash();
		List commands = new ArrayList();
		commands.add("mount -o remount,rw /system");
		for (Object app : systemApps) {
			String target = "/system/app/" + ((AppInfo) app).pkgName + ".apk";
			commands.add("cat " + ((AppInfo) app).srcFile + " > " + target);
			commands.add("chmod 644 " + target);
		}
		if (!systemApps.isEmpty() && RootManager.getInstance(context).runCommands(commands)
				.success() && delTrash) {
			for (Object app : systemApps)
				new File(((AppInfo) app).srcFile).delete();
		}
		// A user app's copy leaves the trash for a folder the installer can still read.
		List files = new ArrayList();
		for (Object app : userApps) {
			File file = new File(((AppInfo) app).srcFile);
			File out = new File(context.getExternalCacheDir(), file.getName());
			files.add(delTrash && file.renameTo(out) ? out : file);
		}
		return files;
	}

	@Override
	protected final void onPostExecute(Object files) {
		for (Object file : (List) files) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile((File) file),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
		}
	}
}
